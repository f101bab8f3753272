/*
 * Shows a withdrawal screen where the user converts a balance into money. initDatas loads the
 * profile, the agreement text, the WEIXIN binding state, the stored agreement choice and the
 * current balance. Typing an amount updates count and asks the server for an estimate shown in
 * tv_get_money_desc. Pressing btn_sure runs onValidText and, if it passes, posts the withdrawal.
 * The fields count and ljzCount are the shared state: count follows the text field, and ljzCount
 * holds the latest balance from either the balance response or the withdrawal response.
 */
package com.zx.yimei.fragment.main;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.zx.utils.base.SoftInputUtil;
import com.zx.utils.base.ToastUtil;
import com.zx.utils.glide.GlideImgManager;
import com.zx.utils.http.OkHttpCallBack;
import com.zx.utils.http.OkHttpUtil;
import com.zx.utils.http.RequestParams;
import com.zx.utils.json.JsonParseUtils;
import com.zx.utils.links.UrlsUtil;
import com.zx.yimei.R;
import com.zx.yimei.bean.WalletBean;
import com.zx.yimei.bean.YiWoBean;
import com.zx.yimei.fragment.base.BindBaseFragment;
import com.zx.yimei.fragment.common.AgreementFragment;
import com.zx.yimei.helper.FromHtmlHelper;
import com.zx.yimei.listener.OnValidTextListener;
import com.zx.yimei.listener.OnViewCallBack;

import org.json.JSONObject;

/**
 * The fragment is its own listener for the checkbox, the text field and clicks, so every UI event
 * is routed back into the callbacks below.
 */
public class WithdrawMoneyFragment extends BindBaseFragment implements OnValidTextListener, CompoundButton.OnCheckedChangeListener, TextWatcher {

    TextView tv_agreement,tv_sr, tv_nick, tv_get_money_desc;
    EditText edit_count;
    CheckBox cb_accept;
    Button btn_bind_wx, btn_sure;
    ImageView image_avatar;

    public static WithdrawMoneyFragment newInstance() {
        return new WithdrawMoneyFragment();
    }

    @Override
    public int bindViewId() {
        return R.layout.fragment_withdraw_money;
    }

    @Override
    public boolean isLogin() {
        return false;
    }

    @Override
    public void bindView(View view) {
        tv_sr = view.findViewById(R.id.tv_sr);
        btn_bind_wx = view.findViewById(R.id.btn_bind_wx);
        cb_accept = view.findViewById(R.id.cb_accept);
        tv_agreement = view.findViewById(R.id.tv_agreement);
        tv_nick = view.findViewById(R.id.tv_nick);
        image_avatar = view.findViewById(R.id.image_avatar);
        edit_count = view.findViewById(R.id.edit_count);
        tv_get_money_desc = view.findViewById(R.id.tv_get_money_desc);
        btn_sure = view.findViewById(R.id.btn_sure);

        // Each registration points at this instance, so the checkbox, text and button events reach
        // onCheckedChanged, afterTextChanged and onClick below.
        cb_accept.setOnCheckedChangeListener(this);
        edit_count.addTextChangedListener(this);
        btn_bind_wx.setOnClickListener(this);
        btn_sure.setOnClickListener(this);
    }


    @Override
    public void initDatas() {
        getMyProfile();
        agreementHtml();
        // Binding state comes from preferences; when already bound, the button is disabled so the
        // bind flow cannot be started again.
        if(fragmentPref.wxIsBinding()){
            btn_bind_wx.setClickable(false);
            btn_bind_wx.setEnabled(false);
            btn_bind_wx.setText("已绑定");
        }else {
            btn_bind_wx.setClickable(true);
            btn_bind_wx.setEnabled(true);
            btn_bind_wx.setText("去绑定");
        }
        // setChecked fires onCheckedChanged only when the state actually changes, and that
        // callback writes the same value back to preferences.
        cb_accept.setChecked(fragmentPref.isSelectedWithdrawMoneyAgreement());
        // Balance request with no parameters; the "res" object is parsed into a WalletBean, and a
        // missing "res" or a failed request leaves the displayed balance unchanged.
        OkHttpUtil.postData(appContext, UrlsUtil.url_userinfo_UserBlance, null, new OkHttpCallBack() {
            @Override
            public void success(String res) {
                if (TextUtils.isEmpty(res)) {
                    return;
                }

                JSONObject json = JsonParseUtils.getJSONObject(res);
                if (json.has("res")) {
                    JSONObject jsonObject = JsonParseUtils.getJSONObject(json, "res");
                    if (jsonObject != null) {
                       JsonParseUtils.getInstance().parseJson2(jsonObject, WalletBean.class, new JsonParseUtils.OnJsonParseCallBack2<WalletBean>() {
                            @Override
                            public void onSuccess(WalletBean entity) {
                                entity.getCoin_blance();
                                // zi_blance becomes ljzCount, the upper limit that onValidText
                                // compares the typed amount against.
                                ljzCount = entity.getZi_blance();
                                tv_sr.setText(String.valueOf(ljzCount));
                            }

                            @Override
                            public void onFail() {

                            }
                        });
                    }
                }
            }

            @Override
            public void fail(int code) {

            }
        });
    }

    @Override
    public void bindResult(boolean success, String msg) {
        if (success) {
            btn_bind_wx.setClickable(false);
            btn_bind_wx.setEnabled(false);
            btn_bind_wx.setText("已绑定");
            ToastUtil.showToast(appContext,"微信绑定成功！");
        }
    }

    private void getMyProfile() {
        YiWoBean.initUserInfo(appContext, new OnViewCallBack<YiWoBean>() {
            @Override
            public void onCall(YiWoBean bean) {
                tv_nick.setText(bean.getNick());
                // The default head icon serves as both the placeholder and the error image for the
                // avatar.
                GlideImgManager.glideLoader(appContext, bean.getAvatar(), R.mipmap.icon_head_default, R.mipmap.icon_head_default, image_avatar, 0);
            }
        });
    }

    /**
     * Both start at 0, so onValidText rejects a withdrawal until an amount is typed and the
     * balance response has set ljzCount.
     */
    int count,ljzCount;

    /**
     * Called on every non-empty text change, so each keystroke sends one estimate request; each
     * response simply overwrites the label, so the last response to arrive wins.
     */
    private void ziMoney(final int count) {
        RequestParams params = RequestParams.init().add("zi", count);

        OkHttpUtil.postData(appContext, UrlsUtil.url_userinfo_ZiMoney, params, new OkHttpCallBack() {
            @Override
            public void success(String res) {
                if (TextUtils.isEmpty(res)) {
                    return;
                }

                JSONObject json = JsonParseUtils.getJSONObject(res);
                JSONObject jsonObject = JsonParseUtils.getJSONObject(json, "res");
                if (jsonObject != null) {
                    if (jsonObject.has("money")) {
                        // money arrives in cents and is converted here; for example 1234 divided
                        // by 100 as a float formats as "12.34".
                        float money = JsonParseUtils.getInt(jsonObject, "money");
                        if (tv_get_money_desc != null) {
                            tv_get_money_desc.setText(String.format("预计到账：%.2f元", (money / 100)));
                        }
                    }
                }

            }

            @Override
            public void fail(int code) {
                if (tv_get_money_desc != null) {
                    // A failed estimate request resets the label to zero instead of leaving a
                    // stale amount.
                    tv_get_money_desc.setText(String.format("预计到账：0元"));
                }
            }
        });

    }

    private void agreementHtml() {
        // The lead-in text, the link text and the two colours are passed together with
        // AgreementFragment.TERN_WITHDRAW_MONEY, which identifies the agreement page to open.
        FromHtmlHelper.initAgreement(this, tv_agreement, "我已阅读并同意", "《蚂媒提现服务协议》", "#666666", "#67CCF1", AgreementFragment.TERN_WITHDRAW_MONEY);
    }

    private void withdraw() {
        // The request sends the current count, not a re-read of the text field, and always sends
        // softid 0.
        RequestParams params = RequestParams.init().add("zi", count).add("softid",0);
        OkHttpUtil.postData(appContext, UrlsUtil.url_userinfo_Withdraw, params, new OkHttpCallBack() {
            @Override
            public void success(String res) {
                // Clearing the field triggers afterTextChanged with empty text, which resets count
                // to 0 and the estimate label.
                edit_count.setText("");
                SoftInputUtil.HideKeyboard(edit_count);
                ToastUtil.showLongToast(appContext,"您的提现申请已提交，将于7个工作日内进行处理");
                JSONObject jsonObject = JsonParseUtils.getJSONObject(res);
                if (jsonObject.has("res")) {
                    JSONObject json = JsonParseUtils.getJSONObject(jsonObject, "res");
                    // The shown balance is updated only when the response carries both zi_blance
                    // and money.
                    if (json != null && json.has("zi_blance") && json.has("money")) {
                        JsonParseUtils.getInt(json, "money");
                        ljzCount = JsonParseUtils.getInt(json, "zi_blance");
                        tv_sr.setText(String.valueOf(ljzCount));
                    }

                }
            }

            @Override
            public void fail(int code) {

            }
        });
    }


    @Override
    public void onClick(View v) {
        if (v.equals(btn_sure)) {
            if (onValidText(v)) {
                withdraw();
            }
        } else if (v.equals(btn_bind_wx)) {
            // Starts the share-library login/bind flow for the WEIXIN platform.
            uShareLoginOrBind(SHARE_MEDIA.WEIXIN);
        }

    }

    @Override
    public boolean onValidText(View v) {

        if (!fragmentPref.wxIsBinding()) {
            ToastUtil.showToast(appContext, "请先绑定微信账号");
            return false;
        }

        if (!cb_accept.isChecked()) {
            ToastUtil.showToast(appContext, "请先认真阅读《蚂媒提现服务协议》并勾选同意");
            return false;
        }

        if(count==0){
            ToastUtil.showToast(appContext, "请输入要提现的辣椒籽数量");
            return false;
        }

         if(ljzCount==0){
            ToastUtil.showToast(appContext, "没有可提现的辣椒籽");
            return false;
        }

        // For example, an amount of 50 against a balance of 30 is rejected here, while 30 against
        // 30 passes.
        if(count>ljzCount){
            ToastUtil.showToast(appContext, "请正确输入辣椒籽数量");
            return false;
        }


        return true;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // An empty field maps count to 0 without a request; any other text is parsed as an int and
        // sent for an estimate.
        if (!TextUtils.isEmpty(s)) {
            count = Integer.parseInt(s.toString());
            ziMoney(count);
        } else {
            count = 0;
            if (tv_get_money_desc != null) {
                tv_get_money_desc.setText(String.format("预计到账：0元"));
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The agreement choice is persisted on every change, so initDatas can restore it next
        // time.
        fragmentPref.isSelectedWithdrawMoneyAgreement(isChecked);
    }
}
