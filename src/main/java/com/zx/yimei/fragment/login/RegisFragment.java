/*
 * Registers a new account with a phone number, an SMS code and a password, then stores the
 * returned uid and token and opens the next activity. onClick sends the confirm and code buttons
 * through onValidText before any request is made. The password is sent as a lowercase MD5 hash,
 * and the phone field is locked while the registration request is running. Sending a code uses an
 * activated, unclickable button and a 60-second TimeCountUtil, which onDestroy cancels.
 * isBussness, set by the factory methods, picks the toolbar title, the is_bussness parameter, the
 * stored user type and the activity opened on success.
 */
package com.zx.yimei.fragment.login;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.widget.AppCompatEditText;

import com.zx.utils.base.RegexMatchesUrlUtil;
import com.zx.utils.base.SoftInputUtil;
import com.zx.utils.base.TimeCountUtil;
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
import com.zx.yimei.fragment.base.BaseViewFragment;
import com.zx.yimei.listener.OnValidTextListener;
import com.zx.yimei.view.NormalToolBar;

import org.json.JSONObject;

/***********************************************************
 * 描述：手机号码注册
 ***********************************************************/
public class RegisFragment extends BaseViewFragment implements OnValidTextListener {

    AppCompatEditText edit_phone;
    AppCompatEditText edit_code;
    AppCompatEditText edit_paw;
    Button btn_code;
    Button btn_sure;
    NormalToolBar normalToolBar;

    /**
     * With isBussness 0, the title is 红人注册, is_bussness 0 is sent and a successful registration
     * opens MainActivity.
     */
    public static RegisFragment newInstance() {
        RegisFragment f = new RegisFragment();
        f.setIsBussness(0);
        return f;
    }

    //商家版
    public static RegisFragment newShopInstance() {
        // With isBussness 1, the title is 商家注册, is_bussness 1 is sent and a successful
        // registration opens HomeActivity.
        RegisFragment f = new RegisFragment();
        f.setIsBussness(1);
        return f;
    }

    /**
     * Defaults to 0; only the value 1 is tested anywhere in this class.
     */
    private int isBussness;

    public void setIsBussness(int isBussness) {
        this.isBussness = isBussness;
    }

    @Override
    public int bindViewId() {
        return R.layout.fragment_regis;
    }

    @Override
    public void bindView(View rootView) {
        // initDatas reads normalToolBar to set the title, so it depends on this lookup having run
        // first.
        normalToolBar = rootView.findViewById(R.id.normalToolBar);
        edit_phone = rootView.findViewById(R.id.edit_phone);
        edit_code = rootView.findViewById(R.id.edit_code);
        edit_paw = rootView.findViewById(R.id.edit_paw);
        btn_code = rootView.findViewById(R.id.btn_code);
        btn_code.setOnClickListener(this);
        btn_sure = rootView.findViewById(R.id.btn_sure);
        btn_sure.setOnClickListener(this);
    }

    @Override
    public void initDatas() {
        normalToolBar.getToolBarTvTitle().setText(isBussness == 1 ? "商家注册" : "红人注册");
    }


    private void regis() {
        // The phone and code are sent as typed, the password only as its lowercase MD5 hash, and
        // softid is always 0.
        RequestParams params = RequestParams.init()
                .add("phone", edit_phone.getText().toString())
                .add("pass", MD5Util.getMD5ForLowerCase(edit_paw.getText().toString()))
                .add("code", edit_code.getText().toString())
                .add("softid", 0)
                .add("is_bussness", isBussness);
        // Locking the phone field keeps the number saved by setBindPhone on success equal to the
        // number that was sent; both callbacks unlock it.
        edit_phone.setEnabled(false);
        OkHttpUtil.postData(appContext, UrlsUtil.url_userinfo_AppPhoneReg, params, new OkHttpCallBack() {
            @Override
            public void success(String result) {
                edit_phone.setEnabled(true);
                JSONObject jsonObject = JsonParseUtils.getJSONObject(result);
                // A response with no res key is dropped without a toast, though the phone field
                // has already been re-enabled.
                if (jsonObject.has("res")) {
                    JSONObject res = JsonParseUtils.getJSONObject(jsonObject, "res");
                    if (res != null && res.has("uid") && res.has("token")) {
                        int uid = JsonParseUtils.getInt(res, "uid");
                        // uid, token, phone and isBussness are all stored before the next activity
                        // starts, and a success toast is shown first.
                        fragmentPref.setUid(uid);
                        String token = JsonParseUtils.getString(res, "token");
                        fragmentPref.setAuth(token);
                        fragmentPref.setBindPhone(edit_phone.getText().toString());
                        fragmentPref.setUserType(isBussness);
                        ToastUtil.showToast(appContext, "注册成功");
                        if (isBussness == 1) {
                            startActivity(new Intent(appContext, HomeActivity.class));
                        } else {
                            startActivity(new Intent(appContext, MainActivity.class));
                        }
                        // Finishing the host activity takes the registration screen out of the
                        // back stack.
                        _mActivity.finish();
                    } else {
                        ToastUtil.showToast(appContext, "缺乏特定数据！");
                    }
                }
            }

            @Override
            public void fail(int code) {
                // The field is re-enabled on failure too, so the user can correct the number and
                // try again; the failure code is ignored.
                edit_phone.setEnabled(true);
                ToastUtil.showToast(appContext, "注册失败！");
            }
        });
    }

    //发送验证码
    private void sendCode() {
        // Only the phone is sent, and onValidText has already checked its format.
        RequestParams params = RequestParams.init()
                .add("phone", edit_phone.getText().toString());
        OkHttpUtil.postData(appContext, UrlsUtil.url_AppSendCode, params, new OkHttpCallBack() {
            @Override
            public void success(String result) {
                ToastUtil.showToast(appContext, "验证码已发送！");
            }

            @Override
            public void fail(int code) {
                ToastUtil.showToast(appContext, "验证码发送失败，请重试！");
            }
        });
    }

    @Override
    public boolean onValidText(View view) {
        // The empty and format checks on the phone run for both buttons, so a code cannot be
        // requested for a malformed number.
        String phone = edit_phone.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.showToast(appContext, "手机号不可为空！");
            return false;
        }
        if (!RegexMatchesUrlUtil.isPhone(phone)) {
            ToastUtil.showToast(appContext, "不是手机号！");
            return false;
        }

        // The code and password are required only for btn_sure, and the code is checked first, so
        // if both are empty only the code toast appears.
        if (btn_sure.equals(view)) {
            String code = edit_code.getText().toString();
            String paw = edit_paw.getText().toString();
            if (TextUtils.isEmpty(code)) {
                ToastUtil.showToast(appContext, "验证码不可为空！");
                return false;
            }
            if (TextUtils.isEmpty(paw)) {
                ToastUtil.showToast(appContext, "密码不可为空！");
                return false;
            }
        }
        // The keyboard is hidden only when every check has passed.
        SoftInputUtil.HideKeyboard(edit_phone);
        return true;
    }

    /**
     * Holds the current countdown so it can be cancelled before a replacement starts and when the
     * fragment is destroyed.
     */
    TimeCountUtil countDownTimer;

    @Override
    public void onClick(View view) {
        if (view.equals(btn_sure)) {
            if (onValidText(view)) {
                regis();
            }
        } else if (view.equals(btn_code)) {
            if (onValidText(view)) {
                // An activated button marks a running countdown; this branch only resets
                // activation and colour and sends no code.
                if (btn_code.isActivated()) {
                    btn_code.setActivated(false);
                    btn_code.setTextColor(getResources().getColor(android.R.color.white));
                } else {
                    btn_code.setActivated(true);
                    btn_code.setTextColor(getResources().getColor(R.color.color_code_selected));
                    // Clicks are disabled before sendCode so repeated taps cannot send more codes
                    // until the finish callback turns clicks back on.
                    btn_code.setClickable(false);
                    sendCode();
                    long futureTime = System.currentTimeMillis() + 60 * 1000;
                    cancelCountDownTimer();
                    // The duration is about 60000 ms, futureTime minus a fresh clock reading, with
                    // a tick every 1000 ms; TimeCountUtil.REGIS is passed through unchanged.
                    countDownTimer = new TimeCountUtil(futureTime - System.currentTimeMillis(), 1000, btn_code, TimeCountUtil.REGIS);
                    countDownTimer.setOnTimeCountFinshListener(new TimeCountUtil.OnTimeCountFinshListener() {
                        @Override
                        public void onTimeCountFinsh() {
                            // Puts the button back in its pre-tap state: not activated, clickable,
                            // white text.
                            btn_code.setActivated(false);
                            btn_code.setClickable(true);
                            btn_code.setTextColor(appContext.getResources().getColor(android.R.color.white));
                        }
                    });
                    countDownTimer.start();
                }
            }
        }
    }

    /**
     * The null check and the reset to null make extra calls do nothing.
     */
    private void cancelCountDownTimer() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the countdown so its finish callback does not touch btn_code after the fragment is
        // destroyed.
        cancelCountDownTimer();
    }
}
