package com.zx.utils.permission;

import android.content.pm.PackageManager;

import androidx.fragment.app.Fragment;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Asks for permissions and reports the answer through a PermissionCallBack: onGranted when every
 * one is granted, onDenied otherwise. The fragment that asks forwards onRequestPermissionsResult
 * here.
 */
public class SimplePermissionUtil {
    private static SimplePermissionUtil instance;
    private final Map<Integer, PermissionCallBack> callBacks = new HashMap<>();

    public static SimplePermissionUtil init() {
        if (instance == null) {
            instance = new SimplePermissionUtil();
        }
        return instance;
    }

    /**
     * Calls onGranted at once when all are held already; otherwise asks and waits for the result.
     */
    public void request(Fragment fragment, int requestCode, String[] permissions, PermissionCallBack callBack) {
        List<String> missing = new ArrayList<>();
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(fragment.requireContext(), p) != PackageManager.PERMISSION_GRANTED) {
                missing.add(p);
            }
        }
        if (missing.isEmpty()) {
            callBack.onGranted();
        } else {
            callBacks.put(requestCode, callBack);
            fragment.requestPermissions(missing.toArray(new String[0]), requestCode);
        }
    }

    /**
     * An answer to a request not made here is left alone. An empty answer (a cancelled request)
     * counts as denied.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionCallBack callBack = callBacks.remove(requestCode);
        if (callBack == null) {
            return;
        }
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                granted = false;
                break;
            }
        }
        if (granted) {
            callBack.onGranted();
        } else {
            callBack.onDenied();
        }
    }
}
