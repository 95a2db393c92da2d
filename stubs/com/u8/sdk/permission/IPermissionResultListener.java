// Stand-in for the U8 SDK host: the result of U8Permission.requestPermissions.
package com.u8.sdk.permission;

public interface IPermissionResultListener {
    void onPermissionSuccess();

    void onPermissionFailed(String[] failedPermission, String[] foreverDeniedPermissions);

    void onPermissionCanceled();
}
