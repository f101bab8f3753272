/*
 * Home fragment hosting the bottom navigation bar. On each tab switch it shows the child fragment
 * at the new position in mFragments and hides the one at the previous position. Every time this
 * fragment becomes visible, it also asks the server whether an app update is available. The
 * server's answer is parsed into UpdateAppBean and, when an update applies, shown with
 * UpdateDialog.
 */
package com.zx.yimei.fragment.base;

import android.text.TextUtils;
import android.view.View;

import com.zx.utils.base.SystemUtil;
import com.zx.utils.base.ToastUtil;
import com.zx.utils.http.OkHttpCallBack;
import com.zx.utils.http.OkHttpUtil;
import com.zx.utils.http.RequestParams;
import com.zx.utils.json.JsonParseUtils;
import com.zx.utils.links.UrlsUtil;
import com.zx.yimei.R;
import com.zx.yimei.bean.UpdateAppBean;
import com.zx.yimei.fragment.dialog.UpdateDialog;
import com.zx.yimei.view.BottomBar;

import me.yokeyword.fragmentation.SupportFragment;

import org.json.JSONObject;

/**
 * 主fragment
 */
public class BaseHomeFragment extends BaseFragment {
    protected static final int REQ_MSG = 16;
    /**
     * Tab indices into mFragments, matching BottomBar positions.
     */
    public static final int FIRST = 0;
    public static final int SECOND = 1;
    public static final int THIRD = 2;
    public static final int FOURTH = 3;
    /**
     * Indexed by both BottomBar positions in onTabSelected, so it must hold a fragment for every
     * tab before the first switch.
     */
    protected SupportFragment[] mFragments;
    /**
     * bottom导航条
     */
    protected BottomBar mBottomBar;

    @Override
    public int bindViewId() {
        return R.layout.fragment_main;
    }

    @Override
    public void bindView(View view) {
        mBottomBar = view.findViewById(R.id.bottomBar);
        mBottomBar.setOnTabFilterListener(new BottomBar.OnTabFilterListener() {
            @Override
            public boolean onTabFilter(int position) {
                return false;
            }
        });
        mBottomBar.setOnTabSelectedListener(new BottomBar.OnTabSelectedListener() {
            @Override
            public void onTabSelected(int position, int prePosition) {
                showHideFragment(mFragments[position], mFragments[prePosition]);
            }

            @Override
            public void onTabUnselected(int position) {

            }

            @Override
            public void onTabReselected(int position) {

            }
        });
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // Runs on every change to visible, so returning from another screen repeats the update
        // request.
        checkAppUpdate();
    }

    @Override
    public void onSupportInvisible() {
        super.onSupportInvisible();

    }

    /**
     * 检查app更新
     */
    public void checkAppUpdate() {
        // UpdateAppBean.isIsUpdateApp() gates the whole check; when it is false no request is
        // sent.
        if (!UpdateAppBean.isIsUpdateApp()) return;
        String imei = SystemUtil.getSerialNumber(appContext);
        final String versionCodeStr = SystemUtil.getVersionCodeStr(_mActivity);
        // Sends os 0, the device serial number under the key imei, and the local version code
        // string.
        RequestParams params = RequestParams.init()
                .add("os", 0)
                .add("imei", imei)
                .add("vercode", versionCodeStr);
        OkHttpUtil.postData(appContext, UrlsUtil.url_appUpdate, params, new OkHttpCallBack() {
            @Override
            public void success(String result) {
                if (TextUtils.isEmpty(result)) return;
                JSONObject jsonObject = JsonParseUtils.getJSONObject(result);
                if (jsonObject.has("res")) {
                    JSONObject resJson = JsonParseUtils.getJSONObject(jsonObject, "res");
                    JsonParseUtils.getInstance().parseJson2(resJson, UpdateAppBean.class, new JsonParseUtils.OnJsonParseCallBack2<UpdateAppBean>() {
                        @Override
                        public void onSuccess(UpdateAppBean data) {
                            // A dialog appears only when need_update is set, url is non-empty and
                            // the server's vercode differs from the local one; for example, local
                            // "12" and server "12" show nothing even with need_update true. Force
                            // mode comes from getForce() == 1, and an update flagged without a url
                            // only produces a toast.
                            if (data.isNeed_update()) {
                                if (!TextUtils.isEmpty(data.getUrl())) {
                                    if (TextUtils.isEmpty(data.getSummary())) {
                                        data.setSummary("增加新功能，修复若干bug");
                                    }
                                    if (!versionCodeStr.equals(data.getVercode())) {
                                        boolean force = data.getForce() == 1;
                                        UpdateDialog.show(_mActivity, force, data.getSummary(), data.getVername(), data.getUrl());
                                    }
                                } else {
                                    ToastUtil.showToast(appContext, "需要更新的版本链接不存在");
                                }
                            }
                        }

                        @Override
                        public void onFail() {

                        }
                    });
                }
            }

            // Network and parse failures are ignored, so the user is not told that the check
            // failed.
            @Override
            public void fail(int status) {

            }
        });
    }
}
