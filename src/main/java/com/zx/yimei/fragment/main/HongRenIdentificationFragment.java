/*
 * Sends a certification request once the user has accepted an agreement. initDatas renders the
 * agreement line with a link to the agreement page. The confirm button sends the request only
 * while the checkbox is checked. A successful response shows a toast and pops this page.
 */
package com.zx.yimei.fragment.main;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zx.utils.base.ToastUtil;
import com.zx.utils.http.OkHttpCallBack;
import com.zx.utils.http.OkHttpUtil;
import com.zx.utils.links.UrlsUtil;
import com.zx.yimei.R;
import com.zx.yimei.fragment.base.BaseViewFragment;
import com.zx.yimei.fragment.common.AgreementFragment;
import com.zx.yimei.helper.FromHtmlHelper;

/**
 * 红人认证
 */
public class HongRenIdentificationFragment extends BaseViewFragment {
    Button btn_sure;
    CheckBox cb_accept;
    TextView tv_agreement;

    public static HongRenIdentificationFragment newInstance() {
        return new HongRenIdentificationFragment();
    }

    @Override
    public void bindView(View view) {
        btn_sure = view.findViewById(R.id.btn_sure);
        cb_accept = view.findViewById(R.id.cb_accept);
        tv_agreement = view.findViewById(R.id.tv_agreement);
        // Only the confirm button gets the click listener, and onClick checks for it.
        btn_sure.setOnClickListener(this);
    }

    @Override
    public void initDatas() {
        agreementHtml();
    }

    private void agreementHtml() {
        String topTxt = "我已阅读红人协议，并确认同意相关条例，点击查看\t";
        String bottomTxt = "红人协议";
        // The first text is gray and the second is the link colour; the link opens the agreement
        // page of kind TERN_HR.
        FromHtmlHelper.initAgreement(this, tv_agreement, topTxt, bottomTxt, "#666666", "#CB865D", AgreementFragment.TERN_HR);
    }

    private void identification() {
        // The request takes no params. Any success callback shows the toast and pops, without
        // reading the body.
        OkHttpUtil.postData(appContext, UrlsUtil.url_userinfo_HongApply, null, new OkHttpCallBack() {
            @Override
            public void success(String response) {
                ToastUtil.showToast(appContext, "已提交认证");
                pop();
            }

            @Override
            public void fail(int errorCode) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.equals(btn_sure)) {
            //已同意协议
            // The request is sent only after the agreement box is checked.
            if (cb_accept.isChecked()) {
                identification();
            } else {
                ToastUtil.showToast(appContext, "请先同意红人协议");
            }
        }
    }

    @Override
    public int bindViewId() {
        return R.layout.fragment_hongren_identification;
    }
}
