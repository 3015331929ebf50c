package com.quanodor.core.base;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.quanodor.core.dialog.CustomWeiboDialogUtils;

/**
 * Fragment基类：setBaseContentView给出布局，init里初始化界面
 */
public abstract class XBaseFragment extends Fragment {

    protected View mRootView;
    private Dialog loadingDialog;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(setBaseContentView(), container, false);
        return mRootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init();
    }

    public abstract int setBaseContentView();

    public abstract void init();

    @SuppressWarnings("unchecked")
    public <T extends View> T findViewById(int id) {
        return (T) mRootView.findViewById(id);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findViewById(View parent, int id) {
        return (T) parent.findViewById(id);
    }

    public View findViewWithClick(int id, View.OnClickListener listener) {
        View view = findViewById(id);
        view.setOnClickListener(listener);
        return view;
    }

    public void toast(String msg) {
        if (getContext() != null) {
            Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
        }
    }

    public void showLoadingDialog(String msg) {
        Activity activity = getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        closeLoadingDialog();
        loadingDialog = CustomWeiboDialogUtils.createLoadingDialog(activity, msg);
    }

    public void closeLoadingDialog() {
        CustomWeiboDialogUtils.closeDialog(loadingDialog);
        loadingDialog = null;
    }

    public void finish() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    /**
     * @return true 已处理返回键
     */
    public boolean onBackPressed() {
        return false;
    }

    /**
     * 所在的导航tab被双击
     */
    public void OnParentDoubleClick() {
    }

    @Override
    public void onDestroyView() {
        closeLoadingDialog();
        super.onDestroyView();
    }
}
