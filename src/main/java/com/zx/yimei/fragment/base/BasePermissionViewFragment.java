/*
 * Base for screens that need runtime permissions. Once the view exists, it runs
 * initDatasNoPermission and then requests whichever entries of permissionArray are not yet
 * granted, calling initDatas only when all are granted. A denial opens a non-cancelable dialog
 * whose buttons either ask again or pop the fragment. Because isLogin returns false, a third-party
 * authorization completed through BindBaseFragment goes to the bind request.
 */
package com.zx.yimei.fragment.base;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public abstract class BasePermissionViewFragment extends BindBaseFragment implements View.OnClickListener {
    /*6.0以上需要请求权限*/
    public static final int PERMISSION_REQUESTCODE = 100;

    /*请求结果requestCode*/
    public static final int REQUEST_CODE_CHOOSE = 200;


    /**
     * 需要请求的权限，子类实现
     */
    public abstract String[] permissionArray();

    /**
     * 权限获取成功后，进行初始化
     */
    public abstract void initDatas();

    /**
     * 拒绝，获取不到权限下，可进行的操作
     */
    public abstract void initDatasNoPermission();

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // super.onViewCreated in BindBaseFragment has already called initDatas, so when
        // permissions are granted initDatas runs a second time.
        initDatasNoPermission();
        appRequestPermissions();
    }

    protected void appRequestPermissions() {
        List<String> permissionsList = new ArrayList<>();
        // Below API 23 permissions are granted at install, so initDatas runs directly.
        if (Build.VERSION.SDK_INT >= 23) {
            for (String p : permissionArray()) {
                if (getActivity().checkSelfPermission(p) != PackageManager.PERMISSION_GRANTED) {
                    permissionsList.add(p);
                }
            }
            if (permissionsList.size() == 0) {
                initDatas();
            } else {
                requestPermissions(permissionsList.toArray(new String[permissionsList.size()]), PERMISSION_REQUESTCODE);
            }
        } else {
            initDatas();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == PERMISSION_REQUESTCODE) {
            // An empty result array, which the platform delivers when the request is interrupted,
            // counts as a denial, and a single non-granted entry is enough to fail.
            boolean success = grantResults.length != 0;
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    success = false;
                    break;
                }
            }
            if (success) {
                initDatas();
            } else {
                new AlertDialog.Builder(_mActivity)
                        .setTitle("提示")
                        .setMessage("应用需要必要权限\n否则，您将无法正常使用该应用部分功能")
                        .setPositiveButton("立即开启", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Re-checks and requests again, so the dialog can repeat until the
                                // user grants or cancels.
                                appRequestPermissions();
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Cancel leaves the screen entirely via pop.
                        pop();
                    }
                })
                        .setCancelable(false)
                        .show();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public boolean isLogin() {
        return false;
    }

    @Override
    public void bindResult(boolean success, String result) {

    }

    @Override
    public void onClick(View v) {

    }
}
