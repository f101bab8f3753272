/*
 * Shows the settings screen. Five text rows, handled in onClick, open account security, the
 * privacy agreement, the about page, a feedback dialog or a logout confirmation. Logout runs
 * finishAppDialog, then quitLogin, then quitApp. When the stored platform is 1, 2 or 3 (WeChat, QQ
 * or Weibo), the Umeng authorization is revoked first, and the session is cleared only when that
 * call completes. A platform of 0 clears the session at once. The static quitApp performs the same
 * clearing for other fragments, taking the preferences and activity as arguments.
 */
package com.zx.yimei.fragment.setting;

import android.content.Intent;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.zx.utils.base.ActivityUtil;
import com.zx.utils.base.ToastUtil;
import com.zx.utils.http.CookieStore;
import com.zx.utils.http.OKHttpPreferences;
import com.zx.yimei.R;
import com.zx.yimei.activity.LoginActivity;
import com.zx.yimei.fragment.base.BaseViewFragment;
import com.zx.yimei.fragment.base.dialog.BaseNiceDialog;
import com.zx.yimei.fragment.base.dialog.NiceDialog;
import com.zx.yimei.fragment.common.AgreementFragment;
import com.zx.yimei.fragment.dialog.FeedBackDialog;
import com.zx.yimei.helper.FragmentHelper;
import com.zx.yimei.listener.ViewConvertListener;

import java.util.Map;

import me.yokeyword.fragmentation.SupportActivity;

/**
 * 功能：设置Fragment
 */
public class SettingFragment extends BaseViewFragment{
//tv_about:关于
//tv_feedback：意见反馈
//tv_quit：退出登录
//tv_secret：隐私
//tv_security：账号与安全

    AppCompatTextView tv_about,tv_feedback,tv_quit,tv_secret,tv_security;

    public static SettingFragment newInstance() {
        return new SettingFragment();
    }
    @Override
    public int bindViewId() {
        return R.layout.fragment_setting;
    }

    @Override
    public void bindView(View view) {
        tv_security=view.findViewById(R.id.tv_security);
        tv_secret=view.findViewById(R.id.tv_secret);
        tv_feedback=view.findViewById(R.id.tv_feedback);
        tv_about=view.findViewById(R.id.tv_about);
        tv_quit=view.findViewById(R.id.tv_quit);

        tv_security.setOnClickListener(this);
        tv_secret.setOnClickListener(this);
        tv_feedback.setOnClickListener(this);
        tv_about.setOnClickListener(this);
        tv_quit.setOnClickListener(this);
    }

    @Override
    public void initDatas() {

    }
    //退出应用弹框
    private void finishAppDialog() {
        // The confirmation dialog is shown at the bottom through the child fragment manager.
        // iv_close only dismisses it, and btn_sure starts the logout.
        NiceDialog.init()
                .setLayoutId(R.layout.dialog_setting_logout)
                .setConvertListener(new ViewConvertListener() {
                    @Override
                    public void convertView(BaseNiceDialog.ViewHolder holder, BaseNiceDialog dialog) {

                        holder.setOnClickListener(R.id.iv_close, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                            }

                        });
                        holder.setOnClickListener(R.id.btn_sure, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // quitLogin runs before dismiss, and its revoke is asynchronous,
                                // so the dialog may close before the logout finishes.
                                quitLogin();
                                dialog.dismiss();
                            }

                        });
                    }
                })
                .setDimAmount(0.3f)//背景透明度
                .setMargin(0)//左右边距
                .setHeight(180)//弹框高度
                .setShowBottom(true)
                .show(getChildFragmentManager());
    }

    //退出登录
    private void quitLogin(){
        // 0 marks a normal account login, and any nonzero value is treated as a third-party login.
        int platForm=fragmentPref.getPlatForm();//第三方登录类型
        if(platForm!=0){
            SHARE_MEDIA platform=null;
            if(platForm==1){//微信
                platform=SHARE_MEDIA.WEIXIN;
            }else if(platForm==2){//qq
                platform=SHARE_MEDIA.QQ;
            }else if(platForm==3){//微博
                platform=SHARE_MEDIA.SINA;
            }
            if(platform!=null)
            UMShareAPI.get(appContext).deleteOauth(_mActivity, platform, new UMAuthListener() {
                @Override
                public void onStart(SHARE_MEDIA share_media) {

                }

                @Override
                public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {

                    quitApp();
                }

                @Override
                public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                    ToastUtil.showToast(_mActivity,"退出登录失败");
                }

                @Override
                public void onCancel(SHARE_MEDIA share_media, int i) {
                    ToastUtil.showToast(_mActivity,"取消退出登录");
                }
            });
        }else{
            quitApp();
        }
    }
    /**
     * Clears the stored preferences and all cookies, starts LoginActivity, and then closes every
     * activity except LoginActivity.
     */
    private void quitApp(){
        //清前的数据
        fragmentPref.clear();
        CookieStore.getInstance(appContext).clearAllCookie();
        _mActivity.startActivity(new Intent(_mActivity.getApplicationContext(), LoginActivity.class));
        ActivityUtil.init().exitOtherActivity(LoginActivity.class);//除了LoginActivity关闭其他Activiy
    }
    //工具类使用
    public static void quitApp(OKHttpPreferences fragmentPref,SupportActivity activity){
        //清前的数据
        fragmentPref.clear();
        CookieStore.getInstance(activity).clearAllCookie();
        activity.startActivity(new Intent(activity.getApplicationContext(), LoginActivity.class));
        ActivityUtil.init().exitOtherActivity(LoginActivity.class);//除了LoginActivity关闭其他Activiy
    }

    @Override
    public void onClick(View v) {
        if(v.equals(tv_security)){//账户与安全
            FragmentHelper.startFragment(this, AccountSecurityFragment.newInstance());
        }else if(v.equals(tv_secret)){//隐私声明
            // The AgreementFragment.TERN_PROVACY argument picks which agreement page
            // AgreementFragment shows.
            FragmentHelper.startFragment(this, AgreementFragment.newInstance(AgreementFragment.TERN_PROVACY));
        }else if(v.equals(tv_feedback)){//意见反馈
            // Feedback opens as a dialog over the activity, not as a new fragment.
            FeedBackDialog.open(_mActivity);//打开意见反馈的Dialog
        }else if(v.equals(tv_about)){//关于我们
            FragmentHelper.startFragment(this, AboutFragment.newInstance());
        }else if(v.equals(tv_quit)){//退出登录
            // Logout first asks for confirmation, and nothing is cleared until btn_sure is
            // pressed.
            finishAppDialog();
        }
    }



}
