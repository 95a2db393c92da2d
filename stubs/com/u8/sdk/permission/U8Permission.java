// Stand-in for the U8 SDK host: runtime permissions; granted ones pass at once, the rest are asked
// of the system and answered through onRequestPermissionsResult.
package com.u8.sdk.permission;

import android.app.Activity;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds one pending request: a later request that has to ask the system replaces it, and a result
 * with another code, or one that arrives twice, is dropped. An empty result counts as canceled,
 * and a denial without rationale is also reported as forever denied.
 */
public class U8Permission {
    private static U8Permission instance;
    private int pendingCode = -1;
    private IPermissionResultListener pendingListener;

    public static U8Permission getInstance() {
        if (instance == null) instance = new U8Permission();
        return instance;
    }

    public void requestPermissions(Activity activity, int requestCode, String[] permissions, IPermissionResultListener listener) {
        List<String> missing = new ArrayList<String>();
        for (String p : permissions) {
            if (activity.checkSelfPermission(p) != PackageManager.PERMISSION_GRANTED) missing.add(p);
        }
        if (missing.isEmpty()) {
            if (listener != null) listener.onPermissionSuccess();
            return;
        }
        pendingCode = requestCode;
        pendingListener = listener;
        activity.requestPermissions(missing.toArray(new String[0]), requestCode);
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != pendingCode || pendingListener == null) return;
        IPermissionResultListener listener = pendingListener;
        pendingListener = null;
        pendingCode = -1;
        if (permissions == null || permissions.length == 0) {
            listener.onPermissionCanceled();
            return;
        }
        List<String> failed = new ArrayList<String>();
        List<String> forever = new ArrayList<String>();
        for (int i = 0; i < permissions.length; i++) {
            if (i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED) continue;
            failed.add(permissions[i]);
            if (!activity.shouldShowRequestPermissionRationale(permissions[i])) forever.add(permissions[i]);
        }
        if (failed.isEmpty()) {
            listener.onPermissionSuccess();
        } else {
            listener.onPermissionFailed(failed.toArray(new String[0]), forever.toArray(new String[0]));
        }
    }
}
