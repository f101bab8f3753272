/*
 * Lets a user reset a password by phone. A code button asks the server for a verification code and
 * starts a 60-second countdown, and a confirm button posts the phone, the code and the hashed new
 * password. Both buttons go through onValidText first. The countdown is kept in a field so a new
 * send, or destroying the fragment, can cancel it. The phone field is disabled while the reset
 * request is in flight.
 */
package com.zx.yimei.fragment.login;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

import com.zx.utils.base.RegexMatchesUrlUtil;
import com.zx.utils.base.SoftInputUtil;
import com.zx.utils.base.TimeCountUtil;
import com.zx.utils.base.ToastUtil;
import com.zx.utils.http.OkHttpCallBack;
import com.zx.utils.http.OkHttpUtil;
import com.zx.utils.http.RequestParams;
import com.zx.utils.links.UrlsUtil;
import com.zx.utils.links.encryptDecrypt.md5.MD5Util;
import com.zx.yimei.R;
import com.zx.yimei.fragment.base.BaseViewFragment;
import com.zx.yimei.fragment.common.AgreementFragment;
import com.zx.yimei.helper.FragmentHelper;
import com.zx.yimei.helper.FromHtmlHelper;
import com.zx.yimei.listener.OnValidTextListener;

public class ForgetPawFragment extends BaseViewFragment implements OnValidTextListener {

    Button btn_code, btn_sure;
    AppCompatEditText edit_code, edit_phone, edit_newPaw;
    /**
     * Holds the running countdown, or null when none runs; cancelCountDownTimer clears it so at
     * most one timer drives btn_code.
     */
    TimeCountUtil countDownTimer;
    TextView tv_login_agreement;

    public static ForgetPawFragment newInstance() {
        return new ForgetPawFragment();
    }


    @Override
    public int bindViewId() {
        return R.layout.fragment_forget_paw;
    }

    @Override
    public void bindView(View v) {
        btn_code = v.findViewById(R.id.btn_code);
        btn_code.setOnClickListener(this);
        btn_sure = v.findViewById(R.id.btn_sure);
        btn_sure.setOnClickListener(this);
        edit_phone = v.findViewById(R.id.edit_phone);
        edit_code = v.findViewById(R.id.edit_code);
        edit_newPaw = v.findViewById(R.id.edit_newPaw);
        tv_login_agreement = v.findViewById(R.id.tv_login_agreement);
        tv_login_agreement.setOnClickListener(this);
        // The agreement line is built by FromHtmlHelper, and tapping it opens AgreementFragment
        // through onClick.
        tv_login_agreement.setText(FromHtmlHelper.agreementHtml());
    }

    @Override
    public void initDatas() {

    }

    private void forgetPaw() {
        // The new password goes out as a lowercase MD5 digest, while the phone and code are sent
        // as typed.
        RequestParams requestParams = RequestParams.init()
                .add("phone", edit_phone.getText().toString())
                .add("code", edit_code.getText().toString())
                .add("newpass", MD5Util.getMD5ForLowerCase(edit_newPaw.getText().toString()));
        // The phone field is locked so it can't change mid-request; both the success and fail
        // callbacks unlock it again.
        edit_phone.setEnabled(false);
        OkHttpUtil.postData(appContext, UrlsUtil.url_userinfo_ChangePassByPhone, requestParams, new OkHttpCallBack() {
            @Override
            public void success(String response) {
                edit_phone.setEnabled(true);
                ToastUtil.showToast(appContext, "修改密码成功");
                // After a successful change this screen is popped, returning the user to the
                // fragment beneath it.
                pop();
            }

            @Override
            public void fail(int status) {
                edit_phone.setEnabled(true);
                ToastUtil.showToast(appContext, "修改密码失败");
            }
        });


    }

    /**
     * Only the phone number is posted, and the result is reported just by a toast; onClick starts
     * the countdown whether or not this request succeeds.
     */
    private void sendCode() {
        RequestParams requestParams = RequestParams.init()
                .add("phone", edit_phone.getText().toString());
        OkHttpUtil.postData(appContext, UrlsUtil.url_AppSendCode, requestParams, new OkHttpCallBack() {

            @Override
            public void success(String response) {
                ToastUtil.showToast(appContext, "验证码已发送！");
            }

            @Override
            public void fail(int status) {
                ToastUtil.showToast(appContext, "验证码发送失败，请重试！");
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
        // The code and new-password checks apply only to the confirm button; the code button needs
        // only a non-empty phone that passes RegexMatchesUrlUtil.isPhone.
        if (btn_sure.equals(view)) {
            String code = edit_code.getText().toString();
            String newPaw = edit_newPaw.getText().toString();
            if (TextUtils.isEmpty(code)) {
                ToastUtil.showToast(appContext, "验证码不可为空！");
                return false;
            } else if (TextUtils.isEmpty(newPaw)) {
                ToastUtil.showToast(appContext, "新密码不可为空！");
                return false;
            }

        }
        // The keyboard is hidden only once every check has passed, so a failed check leaves it
        // open for correction.
        SoftInputUtil.HideKeyboard(edit_phone);
        return true;
    }

    @Override
    public void onClick(View v) {
        if (v.equals(btn_sure)) {
            if (onValidText(v)) {
                forgetPaw();
            }

        } else if (v.equals(tv_login_agreement)) {
            FragmentHelper.startFragment(this, AgreementFragment.newInstance(AgreementFragment.TERN_USER));
        } else if (v.equals(btn_code)) {
            if (onValidText(v)) {
                // An activated button marks a running countdown; in that case it is reset to white
                // text and no code is sent.
                if (btn_code.isActivated()) {
                    btn_code.setActivated(false);
                    btn_code.setTextColor(getResources().getColor(android.R.color.white));
                } else {
                    btn_code.setActivated(true);
                    btn_code.setTextColor(getResources().getColor(R.color.color_code_selected));
                    // Making the button unclickable blocks repeat sends until the finish listener
                    // makes it clickable again.
                    btn_code.setClickable(false);
                    sendCode();
                    // The duration is futureTime minus a second clock read, so it comes to about
                    // 60000 ms; with a 1000 ms tick that is roughly 60 ticks.
                    long futureTime = System.currentTimeMillis() + 60000;
                    // Any earlier timer is cancelled before the new one is created, so two timers
                    // never update btn_code at once.
                    cancelCountDownTimer();
                    countDownTimer = new TimeCountUtil(futureTime - System.currentTimeMillis(), 1000, btn_code, 1);
                    countDownTimer.setOnTimeCountFinshListener(new TimeCountUtil.OnTimeCountFinshListener() {
                        @Override
                        public void onTimeCountFinsh() {
                            // When the countdown ends, the button gets back its inactive state,
                            // its clickability and its white text.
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

    private void cancelCountDownTimer() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling here stops a pending countdown from touching btn_code after the fragment is
        // gone.
        cancelCountDownTimer();
    }
}
