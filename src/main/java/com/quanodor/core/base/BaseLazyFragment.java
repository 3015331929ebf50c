package com.quanodor.core.base;

/**
 * 懒加载：界面第一次显示(onResume)时才调用initData；视图重建后再次显示会重新加载
 */
public abstract class BaseLazyFragment extends XBaseFragment {

    private boolean dataLoaded = false;

    protected abstract void initData();

    @Override
    public void onResume() {
        super.onResume();
        if (!dataLoaded) {
            dataLoaded = true;
            initData();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        dataLoaded = false;
    }
}
