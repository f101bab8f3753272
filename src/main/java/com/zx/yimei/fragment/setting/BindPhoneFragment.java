/*
 * Binds a phone number through an SMS code. btn_code checks the phone, sends a code and starts a
 * 60-second countdown on itself. btn_bind checks the phone and the code, posts both, and on
 * success saves the phone to fragmentPref and closes the page. onValidText serves both buttons and
 * asks for the code only when btn_bind is pressed. Starting a new countdown and onDestroy both
 * cancel the running timer.
 */
package com.zx.yimei.fragment.setting;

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
import com.zx.utils.links.UrlsUtil;
import com.zx.yimei.R;
import com.zx.yimei.fragment.base.BaseViewFragment;
import com.zx.yimei.listener.OnValidTextListener;

public class BindPhoneFragment extends BaseViewFragment implements OnValidTextListener {

    public static BindPhoneFragment newInstance() {
        return new BindPhoneFragment();
    }

    @Override
    public int bindViewId() {
        return R.layout.fragment_bind_phone;
    }

    @Override
    public void bindView(View view) {
        edit_phone = view.findViewById(R.id.edit_phone);
        edit_code = view.findViewById(R.id.edit_code);
        btn_code = view.findViewById(R.id.btn_code);
        btn_bind = view.findViewById(R.id.btn_bind);

        btn_code.setOnClickListener(this);
        btn_bind.setOnClickListener(this);
    }

    @Override
    public void initDatas() {

    }

    /**
     * Posts only the phone and reports either outcome with a toast; the button state is handled in
     * onClick, not here.
     */
    private void sendCode() {
        String phone = edit_phone.getText().toString();
        RequestParams requestParams = RequestParams.init().add("phone", phone);
        OkHttpUtil.postData(appContext, UrlsUtil.url_AppSendCode, requestParams, new OkHttpCallBack() {
            @Override
            public void success(String response) {
                ToastUtil.showToast(appContext, "验证码已发送！");
            }

            @Override
            public void fail(int errorCode) {
                ToastUtil.showToast(appContext, "验证码发送失败，请重试！");
            }
        });
    }

    /**
     * The phone field is locked during the request so the number posted cannot change underneath
     * it. It is unlocked on both outcomes, and a failure shows no message here.
     */
    private void bindPhone() {
        String code = edit_code.getText().toString();
        String phone = edit_phone.getText().toString();
        edit_phone.setEnabled(false);
        RequestParams requestParams = RequestParams.init().add("code", code).add("phone", phone);
        OkHttpUtil.postData(appContext, UrlsUtil.url_userinfo_PhoneBind, requestParams, new OkHttpCallBack() {
            @Override
            public void success(String response) {
                edit_phone.setEnabled(true);
                ToastUtil.showToast(appContext, "绑定手机号成功");
                // Once a phone is stored, AccountSecurityFragment sends later taps to the
                // change-binding page.
                fragmentPref.setBindPhone(phone);
                pop();
            }

            @Override
            public void fail(int errorCode) {
                edit_phone.setEnabled(true);
            }
        });
    }

    AppCompatEditText edit_phone;
    AppCompatEditText edit_code;
    Button btn_code;
    Button btn_bind;

    /**
     * The keyboard is hidden only when every check passes.
     */
    @Override
    public boolean onValidText(View v) {
        if (TextUtils.isEmpty(edit_phone.getText())) {
            ToastUtil.showToast(appContext, "请输入手机号");
            return false;
        }
        if (!RegexMatchesUrlUtil.isPhone(edit_phone.getText().toString())) {
            ToastUtil.showToast(appContext, "手机号格式不正确");
            return false;
        }

        // The code is required only for binding; sending a code needs just a valid phone.
        if (v.equals(btn_bind)) {
            if (TextUtils.isEmpty(edit_code.getText())) {
                ToastUtil.showToast(appContext, "请输入验证码");
                return false;
            }
        }
        SoftInputUtil.HideKeyboard(edit_phone);
        return true;
    }

    TimeCountUtil countDownTimer;

    @Override
    public void onClick(View v) {
        if (v.equals(btn_bind)) {
            if (onValidText(v)) {
                bindPhone();
            }

        } else if (v.equals(btn_code)) {
            if (!onValidText(v)) {
                return;
            }
            // An already activated button is reset to inactive with white text, and no code is
            // sent.
            if (btn_code.isActivated()) {
                btn_code.setActivated(false);
                btn_code.setTextColor(getResources().getColor(android.R.color.white));
                return;
            }

            // Clicks stay off until the timer's finish listener restores the button and its
            // colour.
            btn_code.setActivated(true);
            btn_code.setTextColor(getResources().getColor(R.color.color_code_selected));
            btn_code.setClickable(false);
            sendCode();

            // futureTime minus the current time gives roughly 60000 ms, counted down in 1000 ms steps.
            long futureTime = System.currentTimeMillis() + (60 * 1000);
            // Cancelling first keeps only one countdown attached to the button.
            cancelCountDownTimer();
            countDownTimer = new TimeCountUtil(futureTime - System.currentTimeMillis(), 1000, btn_code, 1);
            countDownTimer.setOnTimeCountFinshListener(new TimeCountUtil.OnTimeCountFinshListener() {
                @Override
                public void onTimeCountFinsh() {
                    btn_code.setActivated(false);
                    btn_code.setClickable(true);
                    btn_code.setTextColor(appContext.getResources().getColor(android.R.color.white));
                }
            });
            countDownTimer.start();
        }
    }

    /**
     * Clears the reference after cancelling, so repeated calls do nothing.
     */
    private void cancelCountDownTimer() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * Cancels the countdown so it does not outlive the fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        cancelCountDownTimer();
    }
}
