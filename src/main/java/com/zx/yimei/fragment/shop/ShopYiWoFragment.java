/*
 * Shows the signed-in shop account's profile (nickname, location and trade line, up to three
 * interest tags, verification icon, round avatar) and links to wallet, orders, messages, profile
 * editing, verification and logout. initDatas asks ShopYiWoBean.initUserInfo for the account and
 * fills the views in its callback, also saving the phone number and the wx bind flag to
 * fragmentPref. That callback sets verifyStat and avatarUrl, which keep the verification and
 * avatar clicks inactive until data has arrived. retDatas clears the interest tags before a
 * reload. Closing the activity takes two back presses within two seconds, and logout wipes prefs
 * and cookies before opening the login screen.
 */
package com.zx.yimei.fragment.shop;

import android.content.Intent;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;

import com.zx.utils.base.ActivityUtil;
import com.zx.utils.glide.GlideImgManager;
import com.zx.utils.http.CookieStore;
import com.zx.yimei.R;
import com.zx.yimei.activity.LoginActivity;
import com.zx.yimei.bean.ShopYiWoBean;
import com.zx.yimei.fragment.base.BaseRefressFragment;
import com.zx.yimei.fragment.base.dialog.BaseNiceDialog;
import com.zx.yimei.fragment.base.dialog.NiceDialog;
import com.zx.yimei.fragment.common.ShowImageFragment;
import com.zx.yimei.fragment.main.MessageFragment;
import com.zx.yimei.helper.FragmentHelper;
import com.zx.yimei.listener.OnViewCallBack;
import com.zx.yimei.listener.ViewConvertListener;
import com.zx.yimei.view.TextCanRemoveView;

import java.util.List;

import me.yokeyword.fragmentation.SupportFragment;

public class ShopYiWoFragment extends BaseRefressFragment {
    ImageView btn_platform;
    ImageView image_avatar;
    TextView tv_wallet;
    TextView tv_order;
    TextView tv_message;
    TextView tv_profile;
    AppCompatTextView tv_quit;
    TextView tv_nick;
    TextView tv_address_work;
    LinearLayout layout_interest;

    /**
     * -1 means no profile has loaded yet; onClick ignores the platform button while it holds -1.
     */
    private int verifyStat = -1;//认证阶段
    /**
     * Time of the last back press that showed the exit toast; starting at 0 makes the first press
     * always take the toast branch.
     */
    private long TOUCH_TIME = 0;
    private static final long WAIT_TIME = 2000L;
    /**
     * Stays null until the profile loads, and while it is null or empty, tapping the avatar opens
     * nothing.
     */
    private String avatarUrl;

    public static ShopYiWoFragment newInstance() {
        return new ShopYiWoFragment();
    }

    @Override
    public int bindViewId() {
        return R.layout.fragment_shop_yiwo;
    }

    @Override
    public void bindView(View view) {
        image_avatar = view.findViewById(R.id.image_avatar);
        tv_nick = view.findViewById(R.id.tv_nick);
        tv_address_work = view.findViewById(R.id.tv_address_work);
        layout_interest = view.findViewById(R.id.layout_interest);
        btn_platform = view.findViewById(R.id.btn_platform);
        tv_wallet = view.findViewById(R.id.tv_wallet);
        tv_order = view.findViewById(R.id.tv_order);
        tv_message = view.findViewById(R.id.tv_message);
        tv_profile = view.findViewById(R.id.tv_profile);
        tv_quit = view.findViewById(R.id.tv_quit);
        image_avatar.setOnClickListener(this);
        tv_quit.setOnClickListener(this);
        btn_platform.setOnClickListener(this);
        tv_wallet.setOnClickListener(this);
        tv_order.setOnClickListener(this);
        tv_message.setOnClickListener(this);
        tv_profile.setOnClickListener(this);
    }

    @Override
    public void retDatas() {
        // layout_interest is null until bindView has run, hence the check.
        if (layout_interest != null) {
            layout_interest.removeAllViews();
        }
    }

    @Override
    public void initDatas() {
        ShopYiWoBean.initUserInfo(appContext, new OnViewCallBack<ShopYiWoBean>() {
            @Override
            public void onCall(ShopYiWoBean shopYiWoBean) {

                // Saved to preferences so other screens can read the bind state without reloading
                // the profile.
                fragmentPref.setBindPhone(shopYiWoBean.getPhone());
                fragmentPref.wxIsBinding(shopYiWoBean.isWxbind());

                //设置昵称
                tv_nick.setText(shopYiWoBean.getNick());

                //设置地址  行业
                StringBuffer buffer = new StringBuffer();
                // Province, city and trade are joined with " | " and trade gets the 行业 suffix;
                // "A", "B", "C" gives "A | B | C行业", and a province alone gives just "A".
                if (!TextUtils.isEmpty(shopYiWoBean.getProvince())) {
                    buffer.append(shopYiWoBean.getProvince());
                }
                if (!TextUtils.isEmpty(shopYiWoBean.getCity())) {
                    buffer.append(" | ");
                    buffer.append(shopYiWoBean.getCity());
                }
                if (!TextUtils.isEmpty(shopYiWoBean.getTrade())) {
                    buffer.append(" | ");
                    buffer.append(shopYiWoBean.getTrade());
                    buffer.append("行业");
                }
                tv_address_work.setText(String.format("%s", buffer));

                // 设置兴趣
                List<String> interest = shopYiWoBean.getInterest();
                // A null or empty list hides the row with INVISIBLE, so its space in the layout is
                // kept.
                if (interest != null && !interest.isEmpty()) {
                    TextCanRemoveView textCanRemoveView;
                    // Clears tags from an earlier load so repeated callbacks do not stack
                    // duplicates.
                    layout_interest.removeAllViews();
                    layout_interest.setVisibility(View.VISIBLE);
                    for (int i = 0; i < interest.size(); i++) {
                        // At most the first 3 tags are shown.
                        if (i < 3) {
                            textCanRemoveView = new TextCanRemoveView(_mActivity);
                            textCanRemoveView.setRemark(interest.get(i));
                            textCanRemoveView.getTvRemark().setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0f);
                            // The remove button is hidden, so the tags here are display-only.
                            textCanRemoveView.getIbtnRemove().setVisibility(View.GONE);
                            layout_interest.addView(textCanRemoveView);
                        }
                    }
                } else {
                    layout_interest.setVisibility(View.INVISIBLE);
                }

                //认证阶段设置图标
                verifyStat = shopYiWoBean.getVerify_stat();
                // Only status 1 gets the coloured icon; any other value shows the plain one.
                if (shopYiWoBean.getVerify_stat() == 1) {
                    btn_platform.setImageResource(R.mipmap.icon_platform_color_back);
                } else {
                    btn_platform.setImageResource(R.mipmap.icon_platform_back);
                }
                avatarUrl = shopYiWoBean.getAvatar();
                // The default head icon serves as both placeholder and error image, and the
                // picture is drawn as a circle.
                GlideImgManager.glideLoader(appContext, shopYiWoBean.getAvatar(), R.mipmap.icon_head_default, R.mipmap.icon_head_default, image_avatar, GlideImgManager.CIRCLE);
            }
        });
    }

    /**
     * 退出登录确认框
     */
    private void finishAppDialog() {
        // Bottom-anchored dialog, 180 high with 0.3 dim, hosted in this fragment's child fragment
        // manager.
        NiceDialog.init()
                .setLayoutId(R.layout.dialog_setting_logout)
                .setConvertListener(new ViewConvertListener() {
                    @Override
                    public void convertView(BaseNiceDialog.ViewHolder holder, final BaseNiceDialog dialog) {
                        holder.setOnClickListener(R.id.iv_close, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        holder.setOnClickListener(R.id.btn_sure, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Logout runs before the dialog is dismissed.
                                quitApp();
                                dialog.dismiss();
                            }
                        });
                    }
                })
                .setDimAmount(0.3f)
                .setMargin(0)
                .setHeight(180)
                .setShowBottom(true)
                .show(getChildFragmentManager());
    }

    private void quitApp() {
        // Preferences and cookies are wiped first; then LoginActivity is started and
        // ActivityUtil.exitOtherActivity is called with LoginActivity's class.
        fragmentPref.clear();
        CookieStore.getInstance(appContext).clearAllCookie();
        _mActivity.startActivity(new Intent(_mActivity.getApplicationContext(), LoginActivity.class));
        ActivityUtil.init().exitOtherActivity(LoginActivity.class);
    }

    @Override
    public void onClick(View v) {
        if (v.equals(tv_quit)) {
            finishAppDialog();
        } else if (v.equals(btn_platform) && verifyStat != -1) {
            FragmentHelper.startFragment(this, ShopAssureFragment.newInstance());
        } else if (v.equals(image_avatar)) {  //查看图片
            if (!TextUtils.isEmpty(avatarUrl)) {
                FragmentHelper.startFragment(this, ShowImageFragment.newInstance(new String[]{avatarUrl}));
            }
        } else if (v.equals(tv_message)) {//跳转到消息界面
            // Messages and profile editing are started through the parent fragment, which must be
            // a SupportFragment or the cast throws.
            FragmentHelper.startFragment((SupportFragment) getParentFragment(), this, MessageFragment.newInstance());
        } else if (v.equals(tv_profile)) {//跳转到修改信息页面
            FragmentHelper.startFragment((SupportFragment) getParentFragment(), this, ModifyShopInfoFragment.newInstance());
        } else if (v.equals(tv_order)) {//商家跳转到订单页面
            FragmentHelper.startFragment(this, MyShopOrderFragment.newInstance());
        } else if (v.equals(tv_wallet)) {//商家跳转到钱包
            FragmentHelper.startFragment(this, MyShopWalletFragment.newInstance());
        }
    }

    @Override
    public boolean onBackPressedSupport() {
        // Example: a press at 10000 ms stores the time and shows the toast; a second press at
        // 11500 ms is within 2000 ms and finishes the activity, while one at 12500 ms would show
        // the toast again.
        if (System.currentTimeMillis() - TOUCH_TIME < WAIT_TIME) {
            _mActivity.finish();
        } else {
            TOUCH_TIME = System.currentTimeMillis();
            Toast.makeText(appContext, R.string.press_again_exit, Toast.LENGTH_SHORT).show();
        }

        // Returns true on both branches, so the back press is always consumed here.
        return true;
    }
}
