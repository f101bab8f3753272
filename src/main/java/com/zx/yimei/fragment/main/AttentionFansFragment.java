/*
 * Shows a one-shot list of the users someone follows, or of their fans, and reloads it after a
 * follow or unfollow. A userId of 0 means the signed-in user's own list; any other value lists
 * another user's follows, and that id is sent as "uid". The factory sets the mode fields, and
 * bindView then uses them to build the title and the adapter. initDatas posts one request and
 * appends the parsed beans to the adapter. EventBus is registered only once a detail page has been
 * opened, and it is unregistered in onDestroy.
 */
package com.zx.yimei.fragment.main;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zx.utils.http.OkHttpCallBack;
import com.zx.utils.http.OkHttpUtil;
import com.zx.utils.http.RequestParams;
import com.zx.utils.json.JsonParseUtils;
import com.zx.utils.links.UrlsUtil;
import com.zx.yimei.R;
import com.zx.yimei.adapters.AttentionFansAdapter;
import com.zx.yimei.bean.AttentionBean;
import com.zx.yimei.bean.FansBean;
import com.zx.yimei.bean.event.AttentionBeanEvent;
import com.zx.yimei.fragment.base.BaseViewFragment;
import com.zx.yimei.helper.ActionTypeEnum;
import com.zx.yimei.helper.FragmentHelper;
import com.zx.yimei.listener.OnAdapterAction;
import com.zx.yimei.view.NormalToolBar;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 也没有下拉刷新
 */
public class AttentionFansFragment extends BaseViewFragment implements OnAdapterAction<Object> {

    private ImageView image_empty;
    private NormalToolBar toolBar;
    private RecyclerView ymRecyclerView;
    private LinearLayoutManager manager;
    private AttentionFansAdapter attentionFansAdapter;

    /**
     * Picks fans (FansBean) or follows (AttentionBean), and with it the URL, title, parse class,
     * adapter mode and detail navigation.
     */
    private boolean isFansMode;
    /**
     * Set by updateAttentionEvent and consumed by the next onSupportVisible.
     */
    private boolean isNeedUpdate;
    private String nickName;
    private int userId;
    //新建实例

    public static AttentionFansFragment newInstance(boolean isFansMode) {
        AttentionFansFragment fans = new AttentionFansFragment();
        fans.setFansMode(isFansMode);
        return fans;
    }

    /**
     * All setters must run before bindView, because the title and the adapter mode are read there.
     */
    public static AttentionFansFragment newInstance(String nickName, int userId, boolean isFansMode) {
        AttentionFansFragment fans = new AttentionFansFragment();
        fans.setUserId(userId);
        fans.setNickName(nickName);
        fans.setFansMode(isFansMode);
        return fans;
    }

    //设置其他人用户ID
    public void setUserId(int userId) {
        this.userId = userId;
    }

    //设置其他人昵称
    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    //设置关注或者粉丝模式
    public void setFansMode(boolean isFansMode) {
        this.isFansMode = isFansMode;
    }

    //关注事件
    @Subscribe
    public void updateAttentionEvent(AttentionBeanEvent attention) {
        if (attention != null && (attention.getTypeEnum() == ActionTypeEnum.ATTENTION || attention.getTypeEnum() == ActionTypeEnum.UNATTENTION)) {
            isNeedUpdate = true;
        }
    }

    @Override
    public void bindView(View view) {
        toolBar = view.findViewById(R.id.toolBar);
        //标题
        String title = userId != 0 ? (isFansMode ? "" : String.format("%s的关注", nickName)) : (isFansMode ? "我的粉丝" : "我的关注");
        toolBar.getToolBarTvTitle().setText(title);
        image_empty = view.findViewById(R.id.image_empty);
        //列表
        ymRecyclerView = view.findViewById(R.id.ymRecyclerView);
        manager = new LinearLayoutManager(appContext);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        ymRecyclerView.setLayoutManager(manager);
        ymRecyclerView.setHasFixedSize(true);
        ymRecyclerView.setItemAnimator(new DefaultItemAnimator());

        attentionFansAdapter = new AttentionFansAdapter(_mActivity);
        attentionFansAdapter.setFansMode(isFansMode);
        // This fragment receives the adapter's REFRESS_PAGE and DETAILS actions through onAction.
        attentionFansAdapter.setOnAdapterAction(this);
        ymRecyclerView.setAdapter(attentionFansAdapter);
    }

    @Override
    public void initDatas() {
        // Uses the same userId/isFansMode rule as the title. Only another user's list sends a param,
        // that user's uid; the whole list comes back in one request.
        String url = userId != 0 ? (isFansMode ? "" : UrlsUtil.url_userinfo_OtherFollowUsers) : (isFansMode ? UrlsUtil.url_userinfo_MyFens : UrlsUtil.url_userinfo_IFollowUsers);
        RequestParams params = userId != 0 ? RequestParams.init().add("uid", userId) : null;
        OkHttpUtil.postData(appContext, url, params, new OkHttpCallBack() {
            @Override
            public void success(String response) {
                // An empty body changes nothing, and the empty image is not shown.
                if (TextUtils.isEmpty(response)) {
                    return;
                }
                //返回结果
                JSONObject object = JsonParseUtils.getJSONObject(response);
                // Without a "res" key the list and the empty image stay as they were.
                if (object.has("res")) {
                    JSONObject jn = JsonParseUtils.getJSONObject(object, "res");
                    if (jn == null) {
                        return;
                    }
                    //list
                    JSONArray list = JsonParseUtils.getJSONArray(jn, "list");
                    // The bean class follows isFansMode, so the rows match the cast made in
                    // onAction.
                    JsonParseUtils.getInstance().parseJsonArray(list, isFansMode ? FansBean.class : AttentionBean.class, new JsonParseUtils.OnJsonArrayParseCallBack2() {
                        @Override
                        public void onSuccess(List beanList) {
                            image_empty.setVisibility(View.GONE);
                            // addList appends, so each reload path clears the adapter first.
                            attentionFansAdapter.addList(beanList);
                        }

                        @Override
                        public void onFail() {
                            image_empty.setVisibility(View.VISIBLE);
                        }
                    });
                }
            }

            @Override
            public void fail(int errorCode) {
                image_empty.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // The flag is reset before reloading, so several events seen while hidden cause one
        // reload.
        if (isNeedUpdate) {
            isNeedUpdate = false;
            // The adapter is null until bindView has run; in that case no reload happens and the
            // flag is still cleared.
            if (attentionFansAdapter != null) {
                attentionFansAdapter.clear();
                initDatas();
            }
        }
    }

    //条目点击---跳到他人详情页
    @Override
    public void onAction(ActionTypeEnum typeEnum, Object data, int position) {
        // A page refresh asked for by the adapter clears the rows and fetches the whole list
        // again.
        if (typeEnum == ActionTypeEnum.REFRESS_PAGE) {
            if (attentionFansAdapter != null) {
                attentionFansAdapter.clear();
            }
            initDatas();
        } else if (typeEnum == ActionTypeEnum.DETAILS) {
            if (isFansMode) {
                //数据
                FansBean fans = (FansBean) data;
                //页面跳转
                FragmentHelper.startFragment(_mActivity, OtherInfoFragment.newInstance(fans.getUid()));
            } else {
                // A follow row hands the detail page an event that wraps the bean and its
                // position.
                FragmentHelper.startFragment(_mActivity, OtherInfoFragment.newInstance(new AttentionBeanEvent(typeEnum, (AttentionBean) data, position)));
            }
            //事件注册
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
        }
    }

    @Override
    public void onDestroy() {
        // Unregistered before super.onDestroy so no event reaches a destroyed fragment.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    @Override
    public int bindViewId() {
        return R.layout.fragment_recyclerview;
    }
}
