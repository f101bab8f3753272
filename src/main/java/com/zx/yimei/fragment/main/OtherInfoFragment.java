/*
 * Shows another user's profile page: the user's id comes from one of the factories, the profile is
 * fetched from the server, and the result fills the header, the interest and platform rows, the
 * level card and a three-column grid of the user's works. bindView looks up the views and makes
 * this fragment their click and app-bar listener; initDatas then starts the request, whose
 * response writes into those views. A tap on the follow button changes the follow state through
 * the loaded OtherInfoBean. The new state then goes back out through EventBus on whichever event
 * object the fragment was built from. Collapsing the app bar shows a tinted toolbar whose alpha is
 * computed from the scroll offset.
 */
package com.zx.yimei.fragment.main;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.zx.utils.base.DisplayUtil;
import com.zx.utils.base.NumberUtil;
import com.zx.utils.glide.GlideImgManager;
import com.zx.utils.http.OkHttpCallBack;
import com.zx.utils.http.OkHttpUtil;
import com.zx.utils.http.RequestParams;
import com.zx.utils.json.JsonParseUtils;
import com.zx.utils.links.UrlsUtil;
import com.zx.yimei.R;
import com.zx.yimei.adapters.YiWoOtherWorkAdapter;
import com.zx.yimei.bean.AttentionBean;
import com.zx.yimei.bean.OtherInfoBean;
import com.zx.yimei.bean.WorkBean;
import com.zx.yimei.bean.event.AttentionBeanEvent;
import com.zx.yimei.bean.event.WorkBeanEvent;
import com.zx.yimei.bean.event.WorkDetailsBeanEvent;
import com.zx.yimei.fragment.base.BaseTabFragment;
import com.zx.yimei.fragment.common.ShowImageFragment;
import com.zx.yimei.fragment.dialog.DescDialog;
import com.zx.yimei.helper.ActionTypeEnum;
import com.zx.yimei.helper.FragmentHelper;
import com.zx.yimei.helper.LayoutParamsUtil;
import com.zx.yimei.listener.OnViewCallBack;
import com.zx.yimei.view.LevelView;
import com.zx.yimei.view.decoration.RecyclerDecoration;

import java.util.List;

import me.yokeyword.fragmentation.SupportFragment;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * The fragment is passed to setOnClickListener for several views in bindView, and onClick tells
 * them apart by comparing the clicked view against the stored fields.
 */
public class OtherInfoFragment extends BaseTabFragment implements AppBarLayout.OnOffsetChangedListener {

    TextView tv_address;
    Button btn_attention;
    TextView tv_tag1;
    TextView tv_tag2;
    TextView tv_tag3;
    TextView tv_attention;
    TextView tv_fans;
    TextView tv_value;
    TextView tv_platform1;
    TextView tv_platform2;
    TextView tv_platform3;
    RecyclerView workRecyclerView;
    GridLayoutManager manager;
    YiWoOtherWorkAdapter yiWoOtherWorkAdapter;
    /**
     * At most one of these three events is set by a factory; updateWork checks them in this order
     * and posts only the first non-null one.
     */
    private WorkBeanEvent workBeanEvent;
    private WorkDetailsBeanEvent workDetailsBeanEvent;
    private AttentionBeanEvent attentionBeanEvent;
    /**
     * Sent as the "uid" parameter of the profile request; it stays 0 if no factory or setter
     * assigned it.
     */
    private int userId;
    /**
     * Stays null until a profile has been parsed, and until then a tap on the follow button does
     * nothing.
     */
    private OtherInfoBean otherInfoBean;
    /**
     * Saved from the profile so that a tap on either avatar can open the image viewer; an empty
     * value disables that.
     */
    private String avatarUrl;

    /**
     * No event is stored, so a later follow change updates the button here but updateWork has
     * nothing to post.
     */
    public static OtherInfoFragment newInstance(int uid) {
        OtherInfoFragment fragment = new OtherInfoFragment();
        fragment.setUserId(uid);
        return fragment;
    }

    /**
     * The uid is read from the event's WorkBean, and updateWork later writes the new follow state
     * back into that same bean before reposting the event.
     */
    public static OtherInfoFragment newInstance(WorkBeanEvent beanEvent) {
        OtherInfoFragment infoFragment = new OtherInfoFragment();
        WorkBean workBean = beanEvent.getWorkBean();
        infoFragment.setWorkBeanEvent(beanEvent);
        infoFragment.setUserId(workBean.getUid());
        return infoFragment;
    }

    public static OtherInfoFragment newInstance(WorkDetailsBeanEvent beanEvent) {
        OtherInfoFragment infoFragment = new OtherInfoFragment();
        WorkBean workBean = beanEvent.getWorkBean();
        infoFragment.setWorkDetailsBeanEvent(beanEvent);
        infoFragment.setUserId(workBean.getUid());
        return infoFragment;
    }

    /**
     * The uid comes from the AttentionBean; on a follow change only the event's action type is
     * updated, not the bean.
     */
    public static OtherInfoFragment newInstance(AttentionBeanEvent beanEvent) {
        OtherInfoFragment infoFragment = new OtherInfoFragment();
        AttentionBean attentionBean = beanEvent.getAttentionBean();
        infoFragment.setAttentionBeanEvent(beanEvent);
        infoFragment.setUserId(attentionBean.getUid());
        return infoFragment;
    }


    public void setWorkBeanEvent(WorkBeanEvent workBeanEvent) {
        this.workBeanEvent = workBeanEvent;
    }

    public void setWorkDetailsBeanEvent(WorkDetailsBeanEvent workDetailsBeanEvent) {
        this.workDetailsBeanEvent = workDetailsBeanEvent;
    }

    public void setAttentionBeanEvent(AttentionBeanEvent attentionBeanEvent) {
        this.attentionBeanEvent = attentionBeanEvent;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    TextView tv_title;
    Toolbar yw_toolBar;
    ImageView image_avatar;
    ImageView image_avatar2;
    ImageView image_empty;
    AppBarLayout user_appBar;
    ImageView image_question;
    CardView levelCardView;
    LevelView levelView;
    ConstraintLayout closeLayout;
    TextView tv_attention_desc;
    TextView tv_nick;

    @Override
    public int bindViewId() {
        return R.layout.fragment_other_info;
    }

    @Override
    public void bindView(View view) {
        tv_title = view.findViewById(R.id.tv_title);
        image_avatar2 = view.findViewById(R.id.image_avatar2);
        image_avatar2.setOnClickListener(this);
        btn_attention = view.findViewById(R.id.btn_attention);
        btn_attention.setOnClickListener(this);
        user_appBar = view.findViewById(R.id.user_appBar);
        user_appBar.addOnOffsetChangedListener(this);
        closeLayout = view.findViewById(R.id.closeLayout);
        // Both the close layout and the avatar are adjusted by the status bar height so they line
        // up with the area below it.
        new LayoutParamsUtil<>().adjustPaddingTop(closeLayout, getStatusBarHeight());
        yw_toolBar = view.findViewById(R.id.yw_toolBar);
        image_avatar = view.findViewById(R.id.image_avatar);
        image_avatar.setOnClickListener(this);
        new LayoutParamsUtil<>().layoutParams(image_avatar, getStatusBarHeight());
        tv_attention_desc = view.findViewById(R.id.tv_attention_desc);
        tv_attention_desc.setOnClickListener(this);
        image_question = view.findViewById(R.id.image_question);
        image_question.setOnClickListener(this);
        image_empty = view.findViewById(R.id.image_empty);
        levelView = view.findViewById(R.id.levelView);
        levelCardView = view.findViewById(R.id.levelCardView);
        tv_nick = view.findViewById(R.id.tv_nick);
        tv_address = view.findViewById(R.id.tv_address);
        tv_tag1 = view.findViewById(R.id.tv_tag1);
        tv_tag2 = view.findViewById(R.id.tv_tag2);
        tv_tag3 = view.findViewById(R.id.tv_tag3);
        tv_attention = view.findViewById(R.id.tv_attention);
        tv_attention.setOnClickListener(this);
        tv_fans = view.findViewById(R.id.tv_fans);
        tv_fans.setOnClickListener(this);
        tv_value = view.findViewById(R.id.tv_value);
        tv_platform1 = view.findViewById(R.id.tv_platform1);
        tv_platform2 = view.findViewById(R.id.tv_platform2);
        tv_platform3 = view.findViewById(R.id.tv_platform3);
        workRecyclerView = view.findViewById(R.id.workRecyclerView);
        // Works are laid out three per row; the adapter starts empty and is filled when the
        // profile response arrives.
        manager = new GridLayoutManager(_mActivity, 3);
        workRecyclerView.setLayoutManager(manager);
        workRecyclerView.setHasFixedSize(true);
        workRecyclerView.setItemAnimator(new DefaultItemAnimator());
        workRecyclerView.addItemDecoration(new RecyclerDecoration(_mActivity, 2, android.R.color.white));
        yiWoOtherWorkAdapter = new YiWoOtherWorkAdapter(_mActivity);
        workRecyclerView.setAdapter(yiWoOtherWorkAdapter);
    }

    @Override
    public void initDatas() {
        getUserProfile();
    }

    /**
     * Posts the uid and, on a non-empty response holding a "res" object, parses it into an
     * OtherInfoBean. An empty body, a missing "res", a parse failure or an HTTP failure leaves
     * every view unchanged.
     */
    private void getUserProfile() {
        RequestParams params = RequestParams.init().add("uid", userId);
        OkHttpUtil.postData(appContext, UrlsUtil.url_userinfo_UserInfo, params, new OkHttpCallBack() {
            @Override
            public void success(String result) {
                if (TextUtils.isEmpty(result)) return;
                JSONObject object = JsonParseUtils.getJSONObject(result);
                if (object.has("res")) {
                    JSONObject objectRes = JsonParseUtils.getJSONObject(object, "res");
                    JsonParseUtils.getInstance().parseJson2(objectRes, OtherInfoBean.class, new JsonParseUtils.OnJsonParseCallBack2<OtherInfoBean>() {
                        @Override
                        public void onSuccess(OtherInfoBean other) {
                            if (other != null) {
                                initProfile(other);
                                //加载数据列表
                                boolean hasWork = false;
                                // Works are appended to the adapter. The empty image shows when
                                // the profile has no writings object or when its list is empty,
                                // and hides when at least one work arrived.
                                if (yiWoOtherWorkAdapter != null && other.getWritings() != null) {
                                    List<OtherInfoBean.WritingsBean.ListBean> datas = other.getWritings().getList();
                                    yiWoOtherWorkAdapter.addList(datas);
                                    hasWork = !datas.isEmpty();
                                }
                                image_empty.setVisibility(hasWork ? View.GONE : View.VISIBLE);
                            }
                        }

                        @Override
                        public void onFail() {

                        }
                    });
                }
            }

            @Override
            public void fail(int code) {

            }
        });
    }

    /**
     * Shows and tints the toolbar from the collapse offset, which the app bar reports as zero or
     * negative and which is made positive first. With a scroll range of 400 the limit is 200: an
     * offset of 100 hides the toolbar. An offset of 300 gives scale (400 - 300) / 200 = 0.5 and
     * alpha 127, and a full collapse of 400 gives alpha 0. The close layout is set visible here
     * and is never hidden by this method.
     */
    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        verticalOffset = Math.abs(verticalOffset);
        int totalScrollRange;
        int limit; //中间值
        if (verticalOffset <= (limit = ((totalScrollRange = appBarLayout.getTotalScrollRange()) / 2))) {
            yw_toolBar.setVisibility(View.GONE);
        } else {
            closeLayout.setVisibility(View.VISIBLE);
            yw_toolBar.setVisibility(View.VISIBLE);
            float scale = (float) (totalScrollRange - verticalOffset) / limit;
            yw_toolBar.setBackgroundColor(Color.argb((int) (scale * 255), 0xF2, 0xD4, 0x5F));
        }
    }

    /**
     * Keeps the bean for later follow taps and writes its fields into the header. The title reads
     * "<nick>的主页" and the address reads "<province>|<city>".
     */
    private void initProfile(OtherInfoBean other) {
        otherInfoBean = other;
        tv_nick.setText(other.getNick());
        tv_title.setText(String.format("%s的主页", other.getNick()));
        tv_address.setText(String.format("%s|%s", other.getProvince(), other.getCity()));
        // Only an iffollow of 1 counts as followed; any other value shows the plain follow label
        // with the button unselected.
        if (other.getIffollow() == 1) {
            btn_attention.setText("已关注");
            btn_attention.setSelected(true);
        } else {
            btn_attention.setText("关注");
            btn_attention.setSelected(false);
        }
        // Fills at most three tag slots in list order and ignores any further entries. Each step
        // hides the slots after it with INVISIBLE, which keeps their space. For ["a", "b"], tag1
        // shows "a", tag2 shows "b" and tag3 stays invisible. A null or empty list hides all
        // three.
        boolean isInterest = false;
        List<String> interests = other.getInterest();
        if (interests != null && !interests.isEmpty()) {
            isInterest = true;
            for (int i = 0; i < interests.size(); i++) {
                String tag = interests.get(i);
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
        }
        if (!isInterest) {
            tv_tag1.setVisibility(View.INVISIBLE);
            tv_tag2.setVisibility(View.INVISIBLE);
            tv_tag3.setVisibility(View.INVISIBLE);
        }
        // When the hongren object is null, the score, the platform rows and the level card keep
        // whatever state the layout gave them.
        if (other.getHongren() != null) {
            tv_value.setText(String.format("%s", (other.getHongren().getBussiness_fen())));
            List<OtherInfoBean.HongrenBean.PlatformFenBean> platform_fen = other.getHongren().getPlatform_fen();
            if (platform_fen != null && !platform_fen.isEmpty()) {
                // The first entry hides rows two and three with GONE, and later entries reveal
                // them one by one, so only as many rows appear as there are entries, up to three.
                // Each row reads "<name>粉丝量 <formatted count>+". An empty or null list instead
                // hides all three rows with INVISIBLE.
                for (int i = 0; i < platform_fen.size(); i++) {
                    OtherInfoBean.HongrenBean.PlatformFenBean item = platform_fen.get(i);
                    if (i == 0) {
                        tv_platform2.setVisibility(View.GONE);
                        tv_platform3.setVisibility(View.GONE);
                        tv_platform1.setVisibility(View.VISIBLE);
                        tv_platform1.setText(String.format("%s粉丝量 %s+", item.getPlat_name(), NumberUtil.formatNum(item.getPlat_fen())));
                    } else if (i == 1) {
                        tv_platform2.setVisibility(View.VISIBLE);
                        tv_platform2.setText(String.format("%s粉丝量 %s+", item.getPlat_name(), NumberUtil.formatNum(item.getPlat_fen())));
                    } else if (i == 2) {
                        tv_platform3.setVisibility(View.VISIBLE);
                        tv_platform3.setText(String.format("%s粉丝量 %s+", item.getPlat_name(), NumberUtil.formatNum(item.getPlat_fen())));
                    }
                }
            } else {
                tv_platform1.setVisibility(View.INVISIBLE);
                tv_platform2.setVisibility(View.INVISIBLE);
                tv_platform3.setVisibility(View.INVISIBLE);
            }
            // Only a status of 1 shows the level card, after giving the attention description a
            // 10dp bottom margin. Statuses 0 and 2 hide the card, and any other value leaves it as
            // it was.
            int userRenzheng = other.getHongren().getVerfy_status();
            if (userRenzheng == 0) {
                levelCardView.setVisibility(View.GONE);
            } else if (userRenzheng == 1) {
                int margin = DisplayUtil.dip2px(appContext, 10f);
                new LayoutParamsUtil<>().layoutParamsBottomMargin(tv_attention_desc, margin);
                levelCardView.setVisibility(View.VISIBLE);
                OtherInfoBean.HongrenBean hongrenBean = other.getHongren();
                // The level view is filled from the hongren fields: service count, business score,
                // level, and complete_count passed as the finish value.
                LevelView.LevelBean levelBean = new LevelView.LevelBean();
                levelBean.setServiceCount(hongrenBean.getSvcount());
                levelBean.setScore(hongrenBean.getBussiness_fen());
                levelBean.setLevel(hongrenBean.getHonglevel());
                levelBean.setFinishPercent(hongrenBean.getComplete_count());
                levelView.initData(levelBean);
            } else if (userRenzheng == 2) {
                levelCardView.setVisibility(View.GONE);
            } else if (userRenzheng == 0) {
                levelCardView.setVisibility(View.GONE);
            }
        }
        // The follow and fan counts are shown as plain numbers through %s.
        tv_attention.setText(String.format("%s", (other.getFollow_count())));
        tv_fans.setText(String.format("%s", (other.getFen_count())));
        // Both avatar views load the same URL and fall back to the default head image while
        // loading and on error.
        avatarUrl = other.getAvatar();
        GlideImgManager.glideLoader(appContext, other.getAvatar(), R.mipmap.icon_head_default, R.mipmap.icon_head_default, image_avatar, 0);
        GlideImgManager.glideLoader(appContext, other.getAvatar(), R.mipmap.icon_head_default, R.mipmap.icon_head_default, image_avatar2, 0);
    }

    /**
     * Writes the new follow state and action into the event the fragment was built from and posts
     * that same object again. For the two WorkBean events the bean's iffollow is updated first.
     * For the attention event only the action type changes.
     */
    private void updateWork(ActionTypeEnum action, int followState) {
        if (workBeanEvent != null) {
            WorkBean workBean = workBeanEvent.getWorkBean();
            workBean.setIffollow(followState);
            workBeanEvent.setTypeEnum(action);
            workBeanEvent.setWorkBean(workBean);
            EventBus.getDefault().post(workBeanEvent);
        } else if (workDetailsBeanEvent != null) {
            WorkBean workBean = workDetailsBeanEvent.getWorkBean();
            workBean.setIffollow(followState);
            workDetailsBeanEvent.setTypeEnum(action);
            workDetailsBeanEvent.setWorkBean(workBean);
            EventBus.getDefault().post(workDetailsBeanEvent);
        } else if (attentionBeanEvent != null) {
            attentionBeanEvent.setTypeEnum(action);
            EventBus.getDefault().post(attentionBeanEvent);
        }
    }

    @Override
    public void onClick(View v) {
        // The follow count and its label both open the follow/fans list, started with the parent
        // fragment as host and with false as its flag.
        if (v.equals(tv_attention) || v.equals(tv_attention_desc)) {
            FragmentHelper.startFragment((SupportFragment) getParentFragment(), this, AttentionFansFragment.newInstance(false));
        } else if (v.equals(btn_attention)) {
            if (otherInfoBean != null) {
                // The callback receives the state after the change; 1 selects the followed label
                // and the ATTENTION action, and any other value selects UNATTENTION. The bean's
                // own iffollow is updated before the event is posted.
                otherInfoBean.follow(appContext, new OnViewCallBack<Integer>() {
                    @Override
                    public void onCall(Integer followState) {
                        otherInfoBean.setIffollow(followState);
                        ActionTypeEnum typeEnum;
                        if (followState == 1) {
                            typeEnum = ActionTypeEnum.ATTENTION;
                            btn_attention.setText("已关注");
                            btn_attention.setSelected(true);
                        } else {
                            typeEnum = ActionTypeEnum.UNATTENTION;
                            btn_attention.setText("关注");
                            btn_attention.setSelected(false);
                        }
                        updateWork(typeEnum, followState);
                    }
                });
            }
        } else if (v.equals(image_question)) {
            // The question icon opens a dialog whose title and text come from string resources.
            DescDialog.open(_mActivity, getString(R.string.priceTitle), getString(R.string.priceDesc));
        } else if (v.equals(image_avatar) || v.equals(image_avatar2)) {
            // The viewer gets a one-element array holding the avatar URL from the last loaded
            // profile.
            if (!TextUtils.isEmpty(avatarUrl)) {
                FragmentHelper.startFragment(this, ShowImageFragment.newInstance(new String[]{avatarUrl}));
            }
        }
    }
}
