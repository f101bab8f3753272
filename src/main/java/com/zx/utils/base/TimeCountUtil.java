/*
 * Drives a countdown label for verification-code and recording screens. This CountDownTimer
 * rewrites a TextView on each tick and resets or hides it when time runs out. The typenum given at
 * construction picks the behaviour. REGIS, FORGET_PWD and ATTEN_PHONE_CODE show a
 * remaining-seconds message and re-enable the view; RECORD_CODE shows a bare number and then hides
 * the view. An optional listener is notified after the view is updated, and getHoursMinSec
 * separately formats a duration.
 */
package com.zx.utils.base;

import android.os.Build;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

public class TimeCountUtil extends CountDownTimer {
    private TextView tv;
    private int typenum;
    public final static int REGIS = 1;//注册
    public final static int FORGET_PWD = 2; //忘记密码
    public final static int ATTEN_PHONE_CODE = 3;//关注手机号码验证码
    public final static int RECORD_CODE = 4;

    private OnTimeCountFinshListener onTimeCountFinshListener;

    public void setOnTimeCountFinshListener(OnTimeCountFinshListener l) {
        this.onTimeCountFinshListener = l;
    }

    /**
     * 参数 millisInFuture:     表示以「毫秒」为单位倒计时的总数
     * 例如 millisInFuture=1000 表示1秒
     * <p>
     * <p>
     * 参数 countDownInterval:  表示 间隔「毫秒」
     * 例如 countDownInterval=1000 表示每1000毫秒调用一次 onTick()
     */
    public TimeCountUtil(long millisInFuture, long countDownInterval, TextView tv, int typenum) {
        super(millisInFuture, countDownInterval);
        this.tv = tv;
        this.typenum = typenum;
        // The view is disabled here, before start() is called, and stays disabled until onFinish
        // re-enables it.
        tv.setEnabled(false);
    }


    @Override
    public void onTick(long millisUntilFinished) {
        // Seconds come from integer division, so 59500 ms shows 59. A typenum outside the four
        // constants leaves the view untouched here and in onFinish.
        switch (typenum) {
            case REGIS:
                tv.setText("剩余" + millisUntilFinished / 1000 + "秒");
                break;
            case FORGET_PWD:
                tv.setText("剩余" + millisUntilFinished / 1000 + "秒");
                break;
            case ATTEN_PHONE_CODE:
                tv.setText("剩余" + millisUntilFinished / 1000 + "秒");
                break;
            case RECORD_CODE:
                long seconds;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) { // Android 8.0 及以上多加 1 秒显示
                     // For example, 4999 ms left shows 5 on API 26 and above and 4 below it.
                     seconds = millisUntilFinished / 1000 + 1 ;
                }else seconds = millisUntilFinished / 1000 ;
                Log.e("Time",   "millisUntilFinished="+millisUntilFinished+",Time="+seconds);
                tv.setText(seconds+"");
                break;
        }

    }

    @Override
    public void onFinish() {

        switch (typenum) {
            case REGIS:
                tv.setText("重新获取");
                tv.setEnabled(true);
                if (onTimeCountFinshListener != null) {
                    onTimeCountFinshListener.onTimeCountFinsh();
                }
                break;
            case FORGET_PWD:
                tv.setText("重新获取");
                tv.setEnabled(true);
                if (onTimeCountFinshListener != null) {
                    onTimeCountFinshListener.onTimeCountFinsh();
                }
                break;
            case ATTEN_PHONE_CODE:
                tv.setText("重新获取");
                tv.setEnabled(true);
                if (onTimeCountFinshListener != null) {
                    onTimeCountFinshListener.onTimeCountFinsh();
                }
                break;
            case RECORD_CODE:
                // Unlike the other types, the view is hidden and cleared but left disabled.
                tv.setVisibility(View.GONE);
                tv.setText("");
                if (onTimeCountFinshListener != null) {
                    onTimeCountFinshListener.onTimeCountFinsh();
                }
                break;
        }
    }

    public static String getHoursMinSec(long time) {
        StringBuilder sb = new StringBuilder();

        // Zero or negative durations return a fixed message instead of a time.
        if (time <= 0) {
            return "挑战已结束或还未开始";
        }
        long sec = time / 1000;

        long H = (sec / 60) / 60;
        // For example, 3725000 ms gives sec 3725, H 1, M (3725 - 3600) / 60 = 2 and S 5, producing
        // 01:02:05. Each field is padded to two digits; hours above 99 print in full.
        long M = (sec - (H * 60) * 60) / 60;
        long S = sec - (H * 60) * 60 - M * 60;

        if (H < 10)
            sb.append("0" + H);
        else
            sb.append(H + "");
        sb.append(":");
        if (M < 10)
            sb.append("0" + M);
        else
            sb.append(M + "");
        sb.append(":");
        if (S < 10)
            sb.append("0" + S);
        else
            sb.append(S + "");
        return sb.toString();
    }

    public interface OnTimeCountFinshListener {
         void onTimeCountFinsh();
    }

}
