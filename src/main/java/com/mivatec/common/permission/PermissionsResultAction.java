package com.mivatec.common.permission;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * 一次权限申请的结果：全部允许时 onGranted，有一项被拒时 onDenied(该权限)，只回调一次
 */
public abstract class PermissionsResultAction {

    private final Set<String> mPermissions = new HashSet<String>();

    public abstract void onGranted();

    public abstract void onDenied(String permission);

    synchronized void registerPermissions(String[] permissions) {
        Collections.addAll(mPermissions, permissions);
    }

    /**
     * @return 是否已结束
     */
    synchronized boolean onResult(String permission, Permissions result) {
        if (!mPermissions.remove(permission)) {
            return false;
        }
        if (result == Permissions.DENIED) {
            mPermissions.clear();
            onDenied(permission);
            return true;
        }
        if (mPermissions.isEmpty()) {
            onGranted();
            return true;
        }
        return false;
    }
}
