package com.quanodor.core.base;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.quanodor.core.dialog.CustomWeiboDialogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity基类：setBaseContentView给出布局，init里初始化界面
 */
public abstract class XBaseActivity extends AppCompatActivity {

    private Dialog loadingDialog;
    private int permissionRequestCode = -1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(setBaseContentView());
        init();
    }

    public abstract int setBaseContentView();

    public abstract void init();

    public Context getContext() {
        return this;
    }

    public View findViewWithClick(int id, View.OnClickListener listener) {
        View view = findViewById(id);
        view.setOnClickListener(listener);
        return view;
    }

    public void toast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    public void showLoadingDialog(String msg) {
        if (isFinishing()) {
            return;
        }
        closeLoadingDialog();
        loadingDialog = CustomWeiboDialogUtils.createLoadingDialog(this, msg);
    }

    public void closeLoadingDialog() {
        CustomWeiboDialogUtils.closeDialog(loadingDialog);
        loadingDialog = null;
    }

    @Override
    protected void onDestroy() {
        closeLoadingDialog();
        super.onDestroy();
    }

    public boolean hasPermission(String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * 申请权限，结果回调onPermissionSuccess或onPermissionsDenied
     */
    public void requestPermissions(int requestCode, String[] permissions) {
        permissionRequestCode = requestCode;
        ActivityCompat.requestPermissions(this, permissions, requestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != permissionRequestCode) {
            return;
        }
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
            }
        }
        if (denied.isEmpty() && grantResults.length > 0) {
            onPermissionSuccess();
        } else {
            onPermissionsDenied(denied.toArray(new String[0]));
        }
    }

    public void onPermissionSuccess() {
    }

    public void onPermissionsDenied(String[] permissions) {
    }
}
