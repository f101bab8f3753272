/*
 * Signs a user in with phone and password in one of two modes chosen by isBussness: 1 selects the
 * shop variant, with shopGroup hidden, the shop title and HomeActivity, and 0 the default one. It
 * also routes to registration, phone-code login, password reset, the agreement and social sign-in.
 * login() posts the credentials once onValidText passes, and both its success callback and
 * bindResult read res.uid and res.token before start() saves them in fragmentPref and opens the
 * mode's activity. The phone field is disabled while a request or social sign-in is pending. The
 * switch button flips the mode by pushing a new instance or popping back.
 */
package com.zx.yimei.fragment.login;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.constraintlayout.widget.Group;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.zx.utils.base.RegexMatchesUrlUtil;
import com.zx.utils.base.SoftInputUtil;
import com.zx.utils.base.ToastUtil;
import com.zx.utils.http.OkHttpCallBack;
import com.zx.utils.http.OkHttpUtil;
import com.zx.utils.http.RequestParams;
import com.zx.utils.json.JsonParseUtils;
import com.zx.utils.links.UrlsUtil;
import com.zx.utils.links.encryptDecrypt.md5.MD5Util;
import com.zx.yimei.R;
import com.zx.yimei.activity.HomeActivity;
import com.zx.yimei.activity.MainActivity;
import com.zx.yimei.fragment.base.BindBaseFragment;
import com.zx.yimei.fragment.common.AgreementFragment;
import com.zx.yimei.helper.FragmentHelper;
import com.zx.yimei.helper.FromHtmlHelper;
import com.zx.yimei.listener.OnValidTextListener;
import com.zx.yimei.view.NormalToolBar;

import org.json.JSONObject;

public class LoginFragment extends BindBaseFragment implements OnValidTextListener {

    AppCompatEditText edit_paw, edit_phone;
    ImageView image_qq, image_wx, image_wb;
    Button btn_login, btn_switch;
    TextView tv_forget_paw, tv_regis, tv_login_agreement;
    /**
     * A fail status equal to this value is shown as a wrong-password message; any other status
     * gets a generic login-failed toast.
     */
    private static int ERR_VCODE_ERROR = 2009;
    NormalToolBar normalToolBar;
    /**
     * Read in bindView, login, start and onClick; newInstance sets it before the view is built, so
     * the layout matches the mode.
     */
    private int isBussness;
    Group shopGroup;



    public static LoginFragment newInstance(int isBussness){
        LoginFragment loginFragment = new LoginFragment();
        loginFragment.setIsBussness(isBussness);
        return loginFragment;
    }

    public void setIsBussness(int isBussness){
        this.isBussness=isBussness;
    }

    @Override
    public int bindViewId() {
        return R.layout.fragment_login;
    }


    @Override
    public void bindView(View v) {
        shopGroup = v.findViewById(R.id.shopGroup);
        shopGroup.setVisibility(isBussness==1?View.GONE:View.VISIBLE);
        btn_switch = v.findViewById(R.id.btn_switch);
        btn_switch.setOnClickListener(this);
        btn_switch.setText(isBussness==1?"返回红人登录":"切换到商家端登录");
        btn_login = v.findViewById(R.id.btn_login);
        btn_login.setOnClickListener(this);
        tv_regis = v.findViewById(R.id.tv_regis);
        tv_regis.setOnClickListener(this);
        tv_forget_paw = v.findViewById(R.id.tv_forget_paw);
        tv_forget_paw.setOnClickListener(this);
        edit_paw = v.findViewById(R.id.edit_paw);
        edit_phone = v.findViewById(R.id.edit_phone);
        tv_login_agreement = v.findViewById(R.id.tv_login_agreement);
        tv_login_agreement.setOnClickListener(this);
        tv_login_agreement.setText(FromHtmlHelper.agreementHtml());

        normalToolBar = v.findViewById(R.id.normalToolBar);
        normalToolBar.getToolBarTvEdit().setOnClickListener(this);
        normalToolBar.getToolBarTvTitle().setText(isBussness==1?"商家登录":"红人登录");
        image_wx = v.findViewById(R.id.image_wx);
        image_qq = v.findViewById(R.id.image_qq);
        image_wb = v.findViewById(R.id.image_wb);
        image_wx.setOnClickListener(this);
        image_qq.setOnClickListener(this);
        image_wb.setOnClickListener(this);
    }


    @Override
    public void initDatas() {
        // Stored user data is cleared whenever this fragment initializes its data, so a fresh
        // login starts with no old uid or token.
        fragmentPref.clear();
    }


    @Override
    public void onFinish() {
        // Re-enables the phone field that the social-login clicks disabled.
        edit_phone.setEnabled(true);
    }

    @Override
    public void bindResult(boolean success, String response) {
        if (success){
            if (TextUtils.isEmpty(response))return;
            JSONObject jsonObject = JsonParseUtils.getJSONObject(response);
            if (jsonObject.has("res")) {
                JSONObject res = JsonParseUtils.getJSONObject(jsonObject, "res");
                if (res!=null && res.has("uid") && res.has("token")) {
                    int uid = JsonParseUtils.getInt(res, "uid");
                    String token = JsonParseUtils.getString(res, "token");
                    start(uid, token);
                } else {
                    ToastUtil.showToast(appContext, "缺乏特定数据！");
                }
            }
        }
    }

    /**
     * The uid, token, phone and mode are saved before the next activity starts. Popping this
     * fragment and finishing the host activity keeps back navigation from returning to the login
     * screen.
     */
    private void start(int uid, String token) {
        fragmentPref.setUid(uid);
        fragmentPref.setAuth(token);
        fragmentPref.setBindPhone(edit_phone.getText().toString());
        fragmentPref.setUserType(isBussness);
        // Mode 1 goes to HomeActivity and any other value goes to MainActivity.
        if(isBussness==1){
            startActivity(new Intent(appContext, HomeActivity.class));
        }else{
            startActivity(new Intent(appContext, MainActivity.class));
        }
        pop();
        _mActivity.finish();
    }

    private void login() {
        // The password is sent as a lowercase MD5 digest. softid is always 0, and is_bussness
        // carries the current mode so the server can tell the two logins apart.
        RequestParams requestParams = RequestParams.init()
                .add("phone", edit_phone.getText().toString())
                .add("pass", MD5Util.getMD5ForLowerCase(edit_paw.getText().toString()))
                .add("softid", 0)
                .add("is_bussness",isBussness)
                ;
        edit_phone.setEnabled(false);
        OkHttpUtil.postData(appContext, UrlsUtil.url_userinfo_AppPhonePassLogin, requestParams, new OkHttpCallBack() {
            @Override
            public void success(String response) {
                edit_phone.setEnabled(true);
                JSONObject jsonObject = JsonParseUtils.getJSONObject(response);
                // A reply with no "res" key produces no toast and no navigation; the phone field
                // was already re-enabled above.
                if (jsonObject.has("res")) {
                    JSONObject res = JsonParseUtils.getJSONObject(jsonObject, "res");
                    if (res!=null && res.has("uid") && res.has("token")) {
                        int uid = JsonParseUtils.getInt(res, "uid");
                        String token = JsonParseUtils.getString(res, "token");
                        start(uid, token);
                    } else {
                        ToastUtil.showToast(appContext, "缺乏特定数据！");
                    }
                }

            }

            @Override
            public void fail(int status) {
                edit_phone.setEnabled(true);
                ToastUtil.showToast(appContext, status == ERR_VCODE_ERROR ? "密码错误！" : "登录失败！");
            }
        });
    }

    @Override
    public boolean onValidText(View view) {
        String phone = edit_phone.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.showToast(appContext, "手机号不可为空！");
            return false;
        } else if (!RegexMatchesUrlUtil.isPhone(phone)) {
            ToastUtil.showToast(appContext, "不是手机号！");
            return false;
        }
        // Only the login button also requires a password; other views passed in need just a valid
        // phone.
        if (btn_login.equals(view)) {
            //登录
            String paw = edit_paw.getText().toString();
            if (TextUtils.isEmpty(paw)) {
                ToastUtil.showToast(appContext, "密码不可为空！");
                return false;
            }
        }

        SoftInputUtil.HideKeyboard(edit_phone);

        return true;
    }

    @Override
    public void onClick(View v) {
        if (v.equals(btn_login)) {
            if (onValidText(v)) {
                login();
            }
        } else if (v.equals(tv_login_agreement)) {
            FragmentHelper.startFragment(this, AgreementFragment.newInstance(AgreementFragment.TERN_USER));
        } else if (v.equals(normalToolBar.getToolBarTvEdit())) {
            // Mode 0 opens the default phone-code login, and any other mode opens the shop
            // variant.
            if(isBussness==0){
               FragmentHelper.startFragment(this, PhoneLoginFragment.newInstance());
            }else{
                FragmentHelper.startFragment(this, PhoneLoginFragment.newShopInstance());
            }

        } else if (v.equals(tv_forget_paw)) {
            FragmentHelper.startFragment(this, ForgetPawFragment.newInstance());
        } else if (v.equals(tv_regis)) {
            // The same split applies to registration: 0 gets the default form, anything else the
            // shop form.
            if(isBussness==0){
                FragmentHelper.startFragment(this, RegisFragment.newInstance());
            }else{
                FragmentHelper.startFragment(this, RegisFragment.newShopInstance());
            }


        } else if (v.equals(image_wx)) {
            // Each social icon passes its platform constant to uShareLoginOrBind and locks the
            // phone field until onFinish unlocks it.
            uShareLoginOrBind(SHARE_MEDIA.WEIXIN);
            edit_phone.setEnabled(false);
        } else if (v.equals(image_qq)) {
            uShareLoginOrBind(SHARE_MEDIA.QQ);
            edit_phone.setEnabled(false);
        } else if (v.equals(image_wb)) {
            uShareLoginOrBind(SHARE_MEDIA.SINA);
            edit_phone.setEnabled(false);
        }else if(v.equals(btn_switch)){
            // With one back-stack entry or none, a new instance for the opposite mode is pushed,
            // so 0 pushes newInstance(1). With more entries this fragment is popped instead,
            // returning to the login beneath.
            int backStackEntryCount = getActivity().getSupportFragmentManager().getBackStackEntryCount();
            int bussness=isBussness==0?1:0;
            if(backStackEntryCount<=1){
                FragmentHelper.startFragment(this, newInstance(bussness));
            }else{
                pop();
            }
        }

    }

    @Override
    public boolean isLogin() {
        return true;
    }


}
