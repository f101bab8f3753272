/*
 * Lets the user change the bound phone number. It shows the stored bound number, sends a
 * verification code to that stored number, and posts the code together with a newly typed number.
 * Both buttons go through onClick, which calls onValidText first. The code button also starts a
 * 60-second countdown held in countDownTimer; that timer is cancelled before it is replaced and
 * again in onDestroy. A successful change calls SettingFragment.quitApp, which clears stored data
 * and cookies and returns to LoginActivity.
 */
package com.zx.yimei.fragment.setting;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;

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

/**
 * 功能：修改绑定手机号
 */
public class ModifyBindPhoneFragment extends BaseViewFragment implements OnValidTextListener{

//tv_bind_phone:当前绑定手机号显示view
//edit_phone:手机号输入框
//edit_code:验证码输入框
//btn_code:发送验证码Button
//btn_modify:确定修改Button

    AppCompatTextView tv_bind_phone;
    AppCompatEditText edit_phone,edit_code;
    Button btn_code,btn_modify;
    public static ModifyBindPhoneFragment newInstance() {
        return new ModifyBindPhoneFragment();
    }

    @Override
    public void bindView(View view) {
        tv_bind_phone=view.findViewById(R.id.tv_bind_phone);
        edit_phone=view.findViewById(R.id.edit_phone);
        edit_code=view.findViewById(R.id.edit_code);
        btn_code=view.findViewById(R.id.btn_code);
        btn_modify=view.findViewById(R.id.btn_modify);

        // Both buttons use this fragment as their listener, and onClick tells them apart by view
        // identity.
        btn_code.setOnClickListener(this);
        btn_modify.setOnClickListener(this);
    }

    @Override
    public int bindViewId() {
        return R.layout.fragment_modify_bind_phone;
    }

    @Override
    public void initDatas() {
        // The shown number comes from stored preferences, not from edit_phone, so it shows the
        // binding held before any change.
        tv_bind_phone.setText(RegexMatchesUrlUtil.hiddenPhone(fragmentPref.getBindPhone()));//隐藏部分手机号显示
    }

    //更换绑定
    private void modifyBindPhone(){
        String code=edit_code.getText().toString();
        String phone=edit_phone.getText().toString();
        // old_code is the code that sendCode delivered to the currently bound number, and
        // new_phone is the typed number that onValidText has already checked.
        RequestParams params=RequestParams.init().add("old_code",code).add("new_phone",phone);
        OkHttpUtil.postData(appContext, UrlsUtil.url_userinfo_ChangePhoneBind, params, new OkHttpCallBack() {
            @Override
            public void success(String result) {
                ToastUtil.showToast(appContext,"更换绑定手机号成功");
                // A successful change forces a logout, so the user must sign in again.
                SettingFragment.quitApp(fragmentPref,_mActivity);
            }

            @Override
            public void fail(int errorCode) {

            }
        });
    }

    //发送验证码
    private void sendCode(){
        // The code goes to the stored bound phone, not to the number in edit_phone, yet
        // onValidText still requires a valid edit_phone before this is called.
        RequestParams params=RequestParams.init().add("phone",fragmentPref.getBindPhone());//绑定手机号
        OkHttpUtil.postData(appContext, UrlsUtil.url_AppSendCode, params, new OkHttpCallBack() {
            @Override
            public void success(String result) {
                ToastUtil.showToast(appContext,"验证码已发送！");
            }

            @Override
            public void fail(int errorCode) {
                ToastUtil.showToast(appContext,"验证码发送失败，请重试！");
            }
        });
    }

    @Override
    public void onClick(View v) {
        if(v.equals(btn_modify)){//确定修改
            // For btn_modify, onValidText also requires a non-empty code, on top of the phone
            // checks.
            if(onValidText(v)){
                modifyBindPhone();
            }
        }else if(v.equals(btn_code)){//发送验证码
            // For btn_code, onValidText checks only the phone field, so the code field may still
            // be empty here.
            if(onValidText(v)){
                // While activated, a click only resets the button's state and colour and sends
                // nothing.
                if(btn_code.isActivated()){
                    btn_code.setActivated(false);
                    btn_code.setTextColor(getResources().getColor(android.R.color.white));
                }else{
                    if(!TextUtils.isEmpty(fragmentPref.getBindPhone())){
                        btn_code.setActivated(true);
                        btn_code.setTextColor(getResources().getColor(R.color.color_code_selected));
                        // Making the button unclickable blocks repeat sends until the finish
                        // listener below restores it.
                        btn_code.setClickable(false);
                        sendCode();
                        // futureTime minus the current time is about 60000 ms, so the timer runs
                        // about 60 seconds with 1000 ms ticks, which is roughly 60 ticks.
                        long futureTime = System.currentTimeMillis() + 1000 * 60;
                        // Cancelling any earlier timer first keeps only one countdown bound to
                        // btn_code.
                        cancelCountDownTimer();
                        countDownTimer = new TimeCountUtil(futureTime - System.currentTimeMillis(), 1000, btn_code, 1);
                        countDownTimer.setOnTimeCountFinshListener(new TimeCountUtil.OnTimeCountFinshListener() {
                            @Override
                            public void onTimeCountFinsh() {
                                // When the countdown ends, the button is restored to inactive,
                                // clickable and white text, so a new code can be requested.
                                btn_code.setActivated(false);
                                btn_code.setClickable(true);
                                btn_code.setTextColor(appContext.getResources().getColor(android.R.color.white));
                            }
                        });
                        countDownTimer.start();
                    }else{
                        ToastUtil.showToast(appContext,"手机号不可为空");
                    }
                }
            }
        }
    }

    @Override
    public boolean onValidText(View v) {
        // The checks run in order: empty phone, then phone format, then an empty code only for
        // btn_modify. The first failure shows a toast and returns false.
        if(TextUtils.isEmpty(edit_phone.getText())){
            ToastUtil.showToast(appContext,"请输入手机号");
            return false;
        }
        if(!RegexMatchesUrlUtil.isPhone(edit_phone.getText().toString())){
            ToastUtil.showToast(appContext,"手机号格式不正确");
            return false;
        }
        if(v.equals(btn_modify)){
            if(TextUtils.isEmpty(edit_code.getText())){
                ToastUtil.showToast(appContext,"请输入验证码");
                return false;
            }
        }
        // The keyboard is hidden only when every check passes.
        SoftInputUtil.HideKeyboard(edit_phone);//隐藏输入法
        return true;

    }
    /**
     * Holds the running countdown, or null when none is running.
     */
    TimeCountUtil countDownTimer;
    /**
     * Setting the field to null after cancel means later calls do nothing.
     */
    private void cancelCountDownTimer(){
        if(countDownTimer!=null) {
            countDownTimer.cancel();
            countDownTimer=null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the countdown so its finish listener does not fire after the fragment is
        // destroyed.
        cancelCountDownTimer();
    }
}
