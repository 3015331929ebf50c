/*
 * Base fragment that inflates the layout a subclass names and then runs the subclass's initView
 * and initData, in that order. By default the root view is kept across onCreateView calls, so both
 * hooks run only on the first creation. A subclass can return false from needReUsingView to get a
 * fresh view and fresh setup each time. The fragment also reports page start and end to analytics,
 * and it has typed findViewById helpers that work on the stored root.
 */
package com.mivatec.common.base.ui;

import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mivatec.common.umeng.UMengTools;

public abstract class BaseFragment extends Fragment {

    /**
     * 记录当前Fragment对应View的根布局
     */
    protected View mRootView;

    /**
     * 记录当前LayoutInflater对象
     */
    protected LayoutInflater mInflater;

    @Override
    public final View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // With reuse, view state such as visibility set earlier survives when the fragment's view
        // is recreated, for example after a back-stack pop.
        if (needReUsingView()) {
            /**
             * 是可复用View
             */
            mInflater = inflater; // 记录inflater对象
            // Only the first call inflates and initializes. Later calls return the same tree
            // without rerunning initView or initData.
            if (mRootView == null) {
                mRootView = inflater.inflate(getLayoutid(), null);
                initView(mRootView);
                initData();
            }
            // A kept view can still be attached to the old container. Android throws
            // IllegalStateException when a view with a parent is added again, so it is detached
            // first.
            ViewGroup parent = (ViewGroup) mRootView.getParent();
            if (parent != null) {
                parent.removeView(mRootView);
            }
            return mRootView;
        } else {
            /**
             * 非复用View
             */
            mRootView = inflater.inflate(getLayoutid(), null);
            initView(mRootView);
            initData();
            return mRootView;
        }

    }

    /**
     * Gets layout id.
     *
     * @return the layout id
     */
    protected abstract int getLayoutid();

    /**
     * 是否是可复用view，默认为TRUE 对于一些经常需要被动态判断setVisibility(View.VISIBLE)展现的Fragment ，
     * 需要复用，否则会出现一些问题，子类根据实际情况
     */
    protected boolean needReUsingView() {
        return true;
    }

    /**
     * Init view.
     *
     * @param rootView the root view
     */
    protected abstract void initView(View rootView);

    /**
     * Init data.
     */
    protected abstract void initData();

    /**
     *  Find view by id
     **/
    @SuppressWarnings("unchecked")
    public final <T extends View> T findViewById(int id) {
        // Returns null before onCreateView has stored a root view.
        if (mRootView == null)
            return null;

        try {
            // The cast to T is unchecked, so a wrong view type shows up as ClassCastException
            // where the caller assigns the result.
            return (T) mRootView.findViewById(id);
        } catch (ClassCastException ex) {
            throw ex;
        }
    }

    /**
     *  Find view by id
     **/
    @SuppressWarnings("unchecked")
    public final <T extends View> T findViewById(View view, int id) {
        if (view == null)
            return null;

        try {
            return (T) view.findViewById(id);
        } catch (ClassCastException ex) {
            throw ex;
        }
    }

    // //////////////////////////////////////
    // Fragment生命周期事件回调
    // //////////////////////////////////////
    @Override
    public void onResume() {
        super.onResume();

        // 友盟统计标记
        UMengTools.onPageStart(this.getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();

        // 友盟统计标记
        UMengTools.onPageEnd(this.getClass().getSimpleName());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     *  子类处理额外的事件
     **/
    public void onBackPressed() {
    }

}
