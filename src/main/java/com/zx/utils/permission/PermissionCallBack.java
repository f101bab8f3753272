/*
 * Receives the outcome of a permission request from SimplePermissionUtil.
 */
package com.zx.utils.permission;

public interface PermissionCallBack {
    void onGranted();

    void onDenied();
}
