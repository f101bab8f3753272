/*
 * Builds the user's own profile page: it binds the header, stats, tag, platform and works-grid
 * views, then fills them from two separate network results. initDatas starts both requests: the
 * profile request feeds initProfile and the works grid, and the fan-count request fills up to
 * three platform labels. The two callbacks touch different views, so their order does not matter.
 * Scrolling the app bar fades a coloured toolbar in the second half of the scroll range. Taps open
 * other fragments, and back presses need a double tap within two seconds to close the activity.
 */
package com.zx.yimei.fragment.main;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calreza.player.NiceVideoPlayerManager;
import com.google.android.material.appbar.AppBarLayout;
import com.zx.utils.base.NumberUtil;
import com.zx.utils.glide.GlideImgManager;
import com.zx.utils.http.OkHttpCallBack;
import com.zx.utils.http.OkHttpUtil;
import com.zx.utils.json.JsonParseUtils;
import com.zx.utils.links.UrlsUtil;
import com.zx.yimei.R;
import com.zx.yimei.adapters.YiWoWorkAdapter;
import com.zx.yimei.bean.PlatFormFansCountBean;
import com.zx.yimei.bean.YiWoBean;
import com.zx.yimei.fragment.base.BaseRefressFragment;
import com.zx.yimei.fragment.common.ShowImageFragment;
import com.zx.yimei.fragment.dialog.DescDialog;
import com.zx.yimei.fragment.publish.PublishFragment;
import com.zx.yimei.fragment.setting.SettingFragment;
import com.zx.yimei.helper.FragmentHelper;
import com.zx.yimei.helper.LayoutParamsUtil;
import com.zx.yimei.listener.OnViewCallBack;
import com.zx.yimei.view.LevelView;
import com.zx.yimei.view.decoration.RecyclerDecoration;

import java.util.List;

import me.yokeyword.fragmentation.SupportFragment;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的页面
 */

public class YiWoFragment extends BaseRefressFragment implements AppBarLayout.OnOffsetChangedListener {
    AppBarLayout user_appBar;//AppBarLayout
    AppCompatTextView tv_wallet;//我的钱包
    AppCompatTextView tv_order;//我的订单
    AppCompatTextView tv_message;//消息
    AppCompatTextView tv_profile;//个人简介
    ImageView image_question;//关于报价的问号
    ConstraintLayout closeLayout;//关闭悬浮状态的View
    ImageView image_empty;//我的创作空白时显示
    Toolbar yw_toolBar;

    ImageView image_avatar;//头像
    Button btn_renzhen;//认证按钮
    TextView tv_nick;//昵称
    TextView tv_address;//地址
    TextView tv_tag1;//tag1
    TextView tv_tag2;//tag2
    TextView tv_tag3;//tag3

    TextView tv_attention;//关注
    TextView tv_fans;//粉丝
    TextView tv_fans_desc;
    TextView tv_attention_desc;
    TextView tv_value;//商业分
    TextView tv_jifen;//积分
    TextView tv_addJifen;//新增积分
    TextView tv_platform1;//平台1
    TextView tv_platform2;//平台2
    TextView tv_platform3;//平台3

    CardView levelCardView;
    LevelView levelView;

    YiWoWorkAdapter yiWoWorkAdapter;//我的创作
    RecyclerView workRecyclerView;//我的创作
    GridLayoutManager manager;

    ImageView image_setting;//设置
    ImageView image_publish;//创作
    ImageView image_avatar2;//头像
    ImageView image_setting2;//设置
    ImageView image_publish2;//创作
    View view_unread;

    /**
     * Set from the profile result in initProfile and read in onClick; while it is null or empty,
     * tapping either avatar opens nothing.
     */
    private String avatarUrl;

    /**
     * Starts at 0, so the first back press is always far outside the window and only shows the
     * exit toast.
     */
    private long lastBackPressTime = 0;
    /**
     * Double-back-press window in milliseconds.
     */
    private static final long WAIT_TIME = 2000L;

    public static YiWoFragment newInstance() {
        return new YiWoFragment();
    }

    @Override
    public int bindViewId() {
        return R.layout.fragment_yiwo;
    }

    @Override
    public void bindView(View view) {
        image_publish = view.findViewById(R.id.image_publish);
        // This fragment is the click listener for every tappable view, and onClick tells them
        // apart by identity.
        image_publish.setOnClickListener(this);

        image_setting = view.findViewById(R.id.image_setting);
        image_setting.setOnClickListener(this);

        image_avatar2 = view.findViewById(R.id.image_avatar2);
        image_avatar2.setOnClickListener(this);

        image_publish2 = view.findViewById(R.id.image_publish2);
        image_publish2.setOnClickListener(this);

        image_setting2 = view.findViewById(R.id.image_setting2);
        image_setting2.setOnClickListener(this);

        view_unread = view.findViewById(R.id.view_unread);

        new LayoutParamsUtil<>().layoutParams(image_publish, getStatusBarHeight());

        new LayoutParamsUtil<>().layoutParams(image_setting, getStatusBarHeight());

        tv_wallet = view.findViewById(R.id.tv_wallet);
        tv_wallet.setOnClickListener(this);

        tv_order = view.findViewById(R.id.tv_order);
        tv_order.setOnClickListener(this);

        tv_message = view.findViewById(R.id.tv_message);
        tv_message.setOnClickListener(this);

        tv_profile = view.findViewById(R.id.tv_profile);
        tv_profile.setOnClickListener(this);

        user_appBar = view.findViewById(R.id.user_appBar);
        // Scroll offsets of the app bar drive the toolbar fade in onOffsetChanged.
        user_appBar.addOnOffsetChangedListener(this);

        image_question = view.findViewById(R.id.image_question);
        image_question.setOnClickListener(this);

        image_empty = view.findViewById(R.id.image_empty);//我的创作空白时显示

        closeLayout = view.findViewById(R.id.closeLayout);

        new LayoutParamsUtil<>().adjustPaddingTop(closeLayout, getStatusBarHeight());
        yw_toolBar = view.findViewById(R.id.yw_toolBar);

        image_avatar = view.findViewById(R.id.image_avatar);
        image_avatar.setOnClickListener(this);

        btn_renzhen = view.findViewById(R.id.btn_renzhen);
        btn_renzhen.setOnClickListener(this);

        levelView = view.findViewById(R.id.levelView);
        levelCardView = view.findViewById(R.id.levelCardView);

        tv_jifen = view.findViewById(R.id.tv_jifen);
        tv_addJifen = view.findViewById(R.id.tv_addJifen);

        tv_nick = view.findViewById(R.id.tv_nick);
        tv_address = view.findViewById(R.id.tv_address);
        tv_tag1 = view.findViewById(R.id.tv_tag1);
        tv_tag2 = view.findViewById(R.id.tv_tag2);
        tv_tag3 = view.findViewById(R.id.tv_tag3);

        tv_attention = view.findViewById(R.id.tv_attention);
        tv_attention.setOnClickListener(this);

        tv_fans = view.findViewById(R.id.tv_fans);
        tv_fans.setOnClickListener(this);
        tv_fans_desc= view.findViewById(R.id.tv_fans_desc);
        tv_fans_desc.setOnClickListener(this);

        tv_attention_desc= view.findViewById(R.id.tv_attention_desc);
        tv_attention_desc.setOnClickListener(this);

        tv_value = view.findViewById(R.id.tv_value);

        tv_platform1 = view.findViewById(R.id.tv_platform1);
        tv_platform2 = view.findViewById(R.id.tv_platform2);
        tv_platform3 = view.findViewById(R.id.tv_platform3);

        workRecyclerView = view.findViewById(R.id.workRecyclerView);
        // Three columns per row for the works grid.
        manager = new GridLayoutManager(_mActivity, 3);
        workRecyclerView.setLayoutManager(manager);
        workRecyclerView.setHasFixedSize(true);
        workRecyclerView.setItemAnimator(new DefaultItemAnimator());
        workRecyclerView.addItemDecoration(new RecyclerDecoration(_mActivity, 2, android.R.color.white));
        // The adapter exists only from here on, which is why retDatas and the profile callback
        // check it for null.
        yiWoWorkAdapter = new YiWoWorkAdapter(_mActivity);
        workRecyclerView.setAdapter(yiWoWorkAdapter);
    }

    @Override
    public void retDatas() {
        // Guard makes clearing a no-op if this runs before bindView has created the adapter.
        if (yiWoWorkAdapter != null) {
            yiWoWorkAdapter.clear();
        }
    }

    @Override
    public void initDatas() {
        // Both requests run independently, and each updates only its own views when it returns.
        getMyProfile();
        getFenCount();
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // Suspends all four named player instances so no video from another page keeps playing
        // while this page is shown.
        NiceVideoPlayerManager.instance(NiceVideoPlayerManager.YJ).suspendNiceVideoPlayer();
        NiceVideoPlayerManager.instance(NiceVideoPlayerManager.YQ).suspendNiceVideoPlayer();
        NiceVideoPlayerManager.instance(NiceVideoPlayerManager.DETAILS).suspendNiceVideoPlayer();
        NiceVideoPlayerManager.instance(NiceVideoPlayerManager.PREVIEW).suspendNiceVideoPlayer();
    }

    /**
     * 获取用户信息
     */
    private void getMyProfile() {
        YiWoBean.initUserInfo(appContext, new OnViewCallBack<YiWoBean>() {
            @Override
            public void onCall(YiWoBean yiWoBean) {
                // Header views are filled first, then the Taobao relation is stored in the shared
                // preferences, then the works grid is filled.
                initProfile(yiWoBean);
                fragmentPref.setTaobaoRelation(yiWoBean.getTaobao_relation());
                if (yiWoWorkAdapter != null) {
                    YiWoBean.WritingsBean writings = yiWoBean.getWritings();
                    // The grid is shown only for a non-null, non-empty works list; a null list or
                    // an empty one hides the grid and shows the empty image instead.
                    if (writings != null && writings.getList() != null && !writings.getList().isEmpty()) {
                        image_empty.setVisibility(View.GONE);
                        workRecyclerView.setVisibility(View.VISIBLE);
                        yiWoWorkAdapter.addList(yiWoBean.getWritings().getList());
                    } else {
                        workRecyclerView.setVisibility(View.GONE);
                        image_empty.setVisibility(View.VISIBLE);
                    }

                }

            }
        });
    }

    private void getFenCount() {
        OkHttpUtil.postNoParams(appContext, UrlsUtil.url_userinfo_GetFenCount, new OkHttpCallBack() {
            @Override
            public void success(String result) {
                // An empty body is ignored, and a failed request does nothing either, so in both
                // cases the platform labels keep whatever they showed before.
                if (TextUtils.isEmpty(result)) {
                    return;
                }
                JSONObject object = JsonParseUtils.getJSONObject(result);
                // The expected shape is an object with a "res" object holding a "list" array of
                // platform entries.
                if (object.has("res")) {
                    JSONObject data = JsonParseUtils.getJSONObject(object, "res");
                    if (data != null) {
                        JSONArray dataList = JsonParseUtils.getJSONArray(data, "list");
                        JsonParseUtils.getInstance().parseJsonArray(dataList, PlatFormFansCountBean.class, new JsonParseUtils.OnJsonArrayParseCallBack2<PlatFormFansCountBean>() {

                            @Override
                            public void onSuccess(List<PlatFormFansCountBean> list) {
                                // Only the first three entries are shown, and any further entries
                                // are skipped. Index 0 first hides labels 2 and 3, so a shorter
                                // list leaves the unused labels gone: with two entries, labels 1
                                // and 2 show and label 3 stays GONE. An empty list runs no
                                // iteration and leaves the labels as they were.
                                for (int i = 0; i < list.size(); i++) {
                                    PlatFormFansCountBean item = list.get(i);
                                    if (i == 0) {
                                        tv_platform2.setVisibility(View.GONE);
                                        tv_platform3.setVisibility(View.GONE);
                                        tv_platform1.setVisibility(View.VISIBLE);
                                        // Text is the platform name, then the fan count run
                                        // through NumberUtil.formatNum, then a trailing plus sign.
                                        tv_platform1.setText(String.format("%s粉丝量 %s+", item.getPlat_name(), NumberUtil.formatNum(item.getPlat_fen())));
                                    } else if (i == 1) {
                                        tv_platform2.setVisibility(View.VISIBLE);
                                        tv_platform2.setText(String.format("%s粉丝量 %s+", item.getPlat_name(), NumberUtil.formatNum(item.getPlat_fen())));
                                    } else if (i == 2) {
                                        tv_platform3.setVisibility(View.VISIBLE);
                                        tv_platform3.setText(String.format("%s粉丝量 %s+", item.getPlat_name(), NumberUtil.formatNum(item.getPlat_fen())));
                                    }
                                }

                            }

                            @Override
                            public void onFail() {
                                // INVISIBLE rather than GONE keeps the labels' space in the layout
                                // when parsing fails.
                                tv_platform1.setVisibility(View.INVISIBLE);
                                tv_platform2.setVisibility(View.INVISIBLE);
                                tv_platform3.setVisibility(View.INVISIBLE);
                            }
                        });


                    }
                }
            }

            @Override
            public void fail(int errorCode) {

            }
        });
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // The app bar reports 0 when fully expanded and a more negative value as it collapses, so
        // the absolute value is the distance scrolled.
        int offset = Math.abs(verticalOffset);
        int totalScrollRange = appBarLayout.getTotalScrollRange();
        // 超过一半滚动距离后，工具栏透明度随剩余距离变化
        float scale = (float) (totalScrollRange - offset) / (totalScrollRange / 2);
        // In the first half of the scroll the toolbar is removed entirely rather than drawn
        // transparent.
        if (offset <= totalScrollRange / 2) {
            yw_toolBar.setVisibility(View.GONE);
        } else {
            closeLayout.setVisibility(View.VISIBLE);
            yw_toolBar.setVisibility(View.VISIBLE);
            int resultA = (int) (scale * 255);
            int resultR = 242;
            int resultG = 212;
            int resultB = 95;
            // Only the alpha varies; the RGB part of the colour stays fixed.
            yw_toolBar.setBackgroundColor(Color.argb(resultA, resultR, resultG, resultB));
        }
    }

    private void initProfile(YiWoBean yiWoBean) {
        // The bound phone and the WeChat binding flag are stored in the preferences for use
        // outside this page.
        fragmentPref.setBindPhone(yiWoBean.getPhone());
        fragmentPref.wxIsBinding(yiWoBean.isWxbind());

        tv_nick.setText(yiWoBean.getNick());

        // Province and city are joined with a vertical bar, e.g. "A|B".
        tv_address.setText(String.format("%s|%s", yiWoBean.getProvince(), yiWoBean.getCity()));

        if (yiWoBean.isUnread()) {
            // The unread dot uses INVISIBLE when hidden, so the layout does not shift when it
            // toggles.
            view_unread.setVisibility(View.VISIBLE);
        } else {
            view_unread.setVisibility(View.INVISIBLE);
        }

        // This text is replaced at the end of initProfile with the space-separated form, so the
        // later format is what the user sees.
        tv_jifen.setText("积分" + "\t" + yiWoBean.getExp());
        int expAdd = yiWoBean.getExpadd();
        // Only a positive increment is shown, e.g. 5 becomes "+5"; zero or a negative value hides
        // the label but keeps its space.
        if (expAdd > 0) {
            tv_addJifen.setVisibility(View.VISIBLE);
            tv_addJifen.setText(String.format("+%s", expAdd));
        } else {
            tv_addJifen.setVisibility(View.INVISIBLE);
        }

        boolean isTag = false;
        List<String> tags = yiWoBean.getInterest();
        // Shows at most three interest tags. Index 0 hides tags 2 and 3 first, so ["a","b"] shows
        // a and b with tag 3 invisible. A null or empty list leaves isTag false and hides all
        // three.
        if (tags != null && !tags.isEmpty()) {
            for (int i = 0; i < tags.size(); i++) {
                String tag = tags.get(i);
                if (i == 0) {
                    tv_tag1.setText(tag);
                    tv_tag1.setVisibility(View.VISIBLE);
                    tv_tag2.setVisibility(View.INVISIBLE);
                    tv_tag3.setVisibility(View.INVISIBLE);
                } else if (i == 1) {
                    tv_tag2.setText(tag);
                    tv_tag2.setVisibility(View.VISIBLE);
                    tv_tag3.setVisibility(View.INVISIBLE);
                } else if (i == 2) {
                    tv_tag3.setText(tag);
                    tv_tag3.setVisibility(View.VISIBLE);
                }
            }
            isTag = true;
        }
        if (!isTag) {
            tv_tag1.setVisibility(View.INVISIBLE);
            tv_tag2.setVisibility(View.INVISIBLE);
            tv_tag3.setVisibility(View.INVISIBLE);
        }

        // Without a hongren object the business score, certification button and level card are
        // left untouched.
        if (yiWoBean.getHongren() != null) {
            tv_value.setText(String.format("%s", yiWoBean.getHongren().getBussiness_fen()));
            int verfyStatus = yiWoBean.getHongren().getVerfy_status();//认证状态
            // Status 0 and status 2 both offer a clickable apply button and hide the level card.
            if (verfyStatus == 0) {
                btn_renzhen.setText("申请认证");
                btn_renzhen.setClickable(true);
                btn_renzhen.setVisibility(View.VISIBLE);
                levelCardView.setVisibility(View.GONE);
            } else if (verfyStatus == 1) {
                btn_renzhen.setText("认证成功");
                // setClickable(false) stops taps on this button from reaching onClick, so the
                // identification page cannot be opened from here.
                btn_renzhen.setClickable(false);
                btn_renzhen.setVisibility(View.INVISIBLE);
                levelCardView.setVisibility(View.VISIBLE);
                YiWoBean.HongrenBean hongrenBean = yiWoBean.getHongren();
                LevelView.LevelBean bean = new LevelView.LevelBean();
                bean.setServiceCount(hongrenBean.getSvcount());
                bean.setScore(hongrenBean.getMain_fen());
                bean.setLevel(hongrenBean.getHonglevel());
                bean.setFinishPercent(hongrenBean.getComplete_count());
                levelView.initData(bean);
            } else if (verfyStatus == 2) {
                btn_renzhen.setText("申请认证");
                btn_renzhen.setClickable(true);
                btn_renzhen.setVisibility(View.VISIBLE);
                levelCardView.setVisibility(View.GONE);
            } else if (verfyStatus == 4) {
                btn_renzhen.setText("审核中");
                btn_renzhen.setClickable(false);
                btn_renzhen.setVisibility(View.VISIBLE);
                levelCardView.setVisibility(View.GONE);
            } else {
                btn_renzhen.setText("认证异常");
                btn_renzhen.setClickable(false);
                btn_renzhen.setVisibility(View.VISIBLE);
                levelCardView.setVisibility(View.GONE);
            }
        }
        tv_attention.setText(String.format("%s", yiWoBean.getFollow_count()));
        tv_fans.setText(String.format("%s", yiWoBean.getFen_count()));
        tv_jifen.setText(String.format("积分 %s", yiWoBean.getExp()));

        // Both avatar views load the same URL, with the default head icon used as both placeholder
        // and error image.
        avatarUrl = yiWoBean.getAvatar();
        GlideImgManager.glideLoader(appContext, yiWoBean.getAvatar(), R.mipmap.icon_head_default, R.mipmap.icon_head_default, image_avatar, 0);
        GlideImgManager.glideLoader(appContext, yiWoBean.getAvatar(), R.mipmap.icon_head_default, R.mipmap.icon_head_default, image_avatar2, 0);
    }


    @Override
    public void onClick(View v) {
        // Tapping a count opens the same page as tapping its caption. The boolean passed is true
        // only for the fans views.
        if (v.equals(tv_attention) || v.equals(tv_fans)) {
            // These pages are started through the parent fragment, which must be a SupportFragment
            // or the cast throws. The wallet, setting, publish and certification pages are started
            // from this fragment instead.
            FragmentHelper.startFragment((SupportFragment) getParentFragment(), this, AttentionFansFragment.newInstance(v.equals(tv_fans)));
        } else if (v.equals(tv_fans_desc) || v.equals(tv_attention_desc)) {
            FragmentHelper.startFragment((SupportFragment) getParentFragment(), this, AttentionFansFragment.newInstance(v.equals(tv_fans_desc)));
        } else if (v.equals(tv_message)) {
            FragmentHelper.startFragment((SupportFragment) getParentFragment(), this, MessageFragment.newInstance());
        } else if (v.equals(tv_profile)) {
            FragmentHelper.startFragment((SupportFragment) getParentFragment(), this, ModifyInfoFragment.newInstance());
        } else if (v.equals(tv_order)) {
            FragmentHelper.startFragment((SupportFragment) getParentFragment(), this, MyOrderFragment.newInstance());
        } else if (v.equals(tv_wallet)) {
            FragmentHelper.startFragment(this, MyWalletFragment.newInstance());
        } else if (v.equals(image_setting) || v.equals(image_setting2)) {
            FragmentHelper.startFragment(this, SettingFragment.newInstance());
        } else if (v.equals(image_publish) || v.equals(image_publish2)) {
            FragmentHelper.startFragment(this, PublishFragment.newInstance());
        } else if (v.equals(image_question)) {
            DescDialog.open(_mActivity, getString(R.string.priceTitle), getString(R.string.priceDesc));
        } else if (v.equals(btn_renzhen)) {
            FragmentHelper.startFragment(this, HongRenIdentificationFragment.newInstance());
        } else if (v.equals(image_avatar) || v.equals(image_avatar2)) {
            // The viewer gets the avatar as a one-element array, and only when a non-empty URL has
            // been loaded.
            if (!TextUtils.isEmpty(avatarUrl))
                FragmentHelper.startFragment(this, ShowImageFragment.newInstance(new String[]{avatarUrl}));
        }
    }

    @Override
    public boolean onBackPressedSupport() {
        // A second press within 2000 ms closes the activity. Otherwise the press time is recorded
        // and a toast is shown: presses at t and t+1500 finish, while a press at t+2500 only
        // restarts the window.
        if (System.currentTimeMillis() - lastBackPressTime < WAIT_TIME) {
            _mActivity.finish();
        } else {
            lastBackPressTime = System.currentTimeMillis();
            Toast.makeText(appContext, R.string.press_again_exit, Toast.LENGTH_SHORT).show();
        }
        // Always consumed, so the back press never falls through to the default handling.
        return true;
    }

}
