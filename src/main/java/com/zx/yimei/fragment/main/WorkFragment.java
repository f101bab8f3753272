/*
 * Shows a paged, vertical list of works in one of two modes chosen by the factory methods: a
 * follow or recommend feed (yjWork) or a topic feed (yqWork). bindView builds the RecyclerView and
 * WorkAdapter, initDatas posts the current page, and a parsed page is appended to the adapter. The
 * base class drives paging through page, nextIndex and setLoadMoreStatus, and callers reset with
 * retDatas before initDatas. Adapter actions come back through onAction, which opens dialogs or
 * follow requests and then registers for EventBus, so work updates reach updateWorkEvent
 * afterwards. followCount is shared by the event handler and checkProfile to decide when the
 * follow list must reload.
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
import com.zx.yimei.adapters.WorkAdapter;
import com.zx.yimei.bean.WorkBean;
import com.zx.yimei.bean.YiWoBean;
import com.zx.yimei.bean.event.WorkBeanEvent;
import com.zx.yimei.fragment.dialog.Comment2Dialog;
import com.zx.yimei.fragment.dialog.RewardDialog;
import com.zx.yimei.helper.ActionTypeEnum;
import com.zx.yimei.helper.FragmentHelper;
import com.zx.yimei.listener.OnViewCallBack;
import com.zx.yimei.view.LinearLayoutManagerWrapper;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Title:   WorkFragment
 * 作品列表
 */

public class WorkFragment extends BaseWorkFragment {

    /**
     * Picks the endpoint in initDatas: true loads the follow/recommend feed via yjWork, false
     * loads the topic feed via yqWork.
     */
    private boolean isYjWork; //true  意见tab
    private WorkAdapter workAdapter;
    private LinearLayoutManager manager;
    private ImageView image_empty;
    private RecyclerView ymRecyclerView;
    private String topic;
    /**
     * In feed mode true means the recommend list and false the follow list; topic mode always sets
     * true. It also decides whether follow events change followCount and whether onSupportVisible
     * checks the profile.
     */
    private boolean isRecommand;  //关注 推荐 标识
    /**
     * Last known follow count, compared in checkProfile with the server's value; it starts at 0,
     * so the first check on the follow list reloads whenever the server reports a non-zero count.
     */
    private int followCount;

    /**
     * Feed mode: false gives the follow list, true the recommend list.
     */
    public static WorkFragment newInstance(boolean isRecommand) {
        WorkFragment fragment = new WorkFragment();
        fragment.setYjWork(true);
        fragment.setRecommand(isRecommand);
        return fragment;
    }

    /**
     * Topic mode: the recommend flag is forced to true, so followCount counting applies but the
     * profile check never runs.
     */
    public static WorkFragment newInstance(String topic) {
        WorkFragment fragment = new WorkFragment();
        fragment.setTopic(topic);
        fragment.setRecommand(true);
        fragment.setYjWork(false);
        return fragment;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public void setYjWork(boolean yjWork) {
        isYjWork = yjWork;
    }

    public void setRecommand(boolean recommand) {
        isRecommand = recommand;
    }

    @Override
    public int bindViewId() {
        return R.layout.fragment_work;
    }

    @Override
    public void bindView(View view) {
        image_empty = view.findViewById(R.id.image_empty);
        ymRecyclerView = view.findViewById(R.id.ymRecyclerView);
        manager = new LinearLayoutManagerWrapper(_mActivity);
        manager.setOrientation(RecyclerView.VERTICAL);
        ymRecyclerView.setLayoutManager(manager);
        ymRecyclerView.setHasFixedSize(true);
        ymRecyclerView.setItemAnimator(new DefaultItemAnimator());
        workAdapter = new WorkAdapter(_mActivity);
        workAdapter.setUserId(fragmentPref.getUid());
        // Topic lists always tell the adapter true; feed lists pass their own follow/recommend
        // flag.
        workAdapter.setRecommand(isYjWork?isRecommand:true);
        workAdapter.setOnAdapterAction(this);
        ymRecyclerView.setAdapter(workAdapter);
        //设置加载更多监听器
        loadMoreListener(ymRecyclerView);
    }

    @Override
    void setLoadMoreStatus(int status) {
        // Guards calls that arrive before bindView has created the adapter.
        if (workAdapter != null) {
            workAdapter.setLoadMoreStatus(status);
        }
    }

    @Subscribe
    public void updateWorkEvent(WorkBeanEvent workBeanEvent) {
        if (workBeanEvent!=null) {
            workAdapter.notifyItemChanged(workBeanEvent);
            if (isRecommand) {
                if (workBeanEvent.getTypeEnum()==ActionTypeEnum.ATTENTION) {
                    followCount++;
                } else if (workBeanEvent.getTypeEnum()==ActionTypeEnum.UNATTENTION) {
                    followCount--;
                }
            }
        }
    }

    @Override
    public void retDatas() {
        super.retDatas();
        // Resets paging so the next initDatas asks for page 1 and the adapter starts empty;
        // callers pair retDatas with initDatas in that order.
        nextIndex = 0;
        page = 1;
        if (workAdapter != null) workAdapter.clear();
    }

    @Override
    public void initDatas() {
        if (isYjWork) {  //意见
            yjWork();
        } else { //意圈
            yqWork();
        }
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        //检测是否需要更新关注列表
        if (!isRecommand&&isYjWork) {
            checkProfile();
        }
    }

    //检测关注是否有变化
    private void checkProfile() {
        // Example: followCount is 0 and the profile reports 3, so the field becomes 3 and the list
        // clears and reloads from page 1; on the next visit with 3 still reported nothing reloads.
        YiWoBean.initUserInfo(appContext, new OnViewCallBack<YiWoBean>() {
            @Override
            public void onCall(YiWoBean bean) {
                int follow_count=bean.getFollow_count();
                if (follow_count!=followCount) {
                    followCount=follow_count;
                    retDatas();
                    initDatas();
                }
            }
        });
    }

    /**
     * Topic mode reloads from page 1 with the new topic; feed mode only stores it for later.
     */
    public void updateTopic(String topic){
        this.topic=topic;
        if(!isYjWork){
            retDatas();
            initDatas();
        }
    }

    //意见 关注/推荐列表接口
    private void yjWork() {
        // isfollow is 0 for the recommend list and 1 for the follow list; each page asks for 10
        // items.
        RequestParams params = RequestParams.init()
                .add("isfollow", isRecommand?0:1)
                .add("page", page)
                .add("limit", 10);
        OkHttpUtil.postData(appContext, UrlsUtil.url_discovery_MainPage, params, new OkHttpCallBack() {
            @Override
            public void success(final String result)  {
                 if (TextUtils.isEmpty(result)) return;
                 JSONObject jsonObject = JsonParseUtils.getJSONObject(result);
                // A response without "res" leaves the list and the empty image as they are.
                if (jsonObject.has("res")) {
                    JSONObject object = JsonParseUtils.getJSONObject(jsonObject, "res");
                    if (object == null) return;
                    // The empty image is hidden before parsing, so a page that then fails to parse
                    // shows it again only when it is page 1.
                    image_empty.setVisibility(View.GONE);
                   JSONArray jsonArray = JsonParseUtils.getJSONArray(object,"list");
                    JsonParseUtils.getInstance().parseJsonArray(jsonArray, WorkBean.class, new JsonParseUtils.OnJsonArrayParseCallBack2<WorkBean>() {
                        @Override
                        public void onSuccess(List<WorkBean> result) {
                            // Marks the following page as next, e.g. page 2 loaded gives nextIndex
                            // 3.
                            nextIndex = page + 1;
                            workAdapter.addList(result);
                        }

                        @Override
                        public void onFail() {
                            // On a later page a parse failure keeps the rows already shown.
                            if (page == 1) {
                                image_empty.setVisibility(View.VISIBLE);
                            }
                        }
                    });
                }
            }

            // A failed later page goes back to the last page loaded, so scrolling asks again.
            @Override
            public void fail(int code) {
                if (page == 1) {
                    image_empty.setVisibility(View.VISIBLE);
                } else {
                    page--;
                }
            }
        });
    }

    //意圈 话题列表接口
    private void yqWork() {
        RequestParams params = RequestParams.init()
                .add("topic", topic)
                .add("page", page)
                .add("limit", 10);
        OkHttpUtil.postData(appContext, UrlsUtil.url_discoveryTopicDiscovery, params, new OkHttpCallBack() {
            @Override
            public void success(final String result) {
                if (TextUtils.isEmpty(result)) return;
                JSONObject jsonObject = JsonParseUtils.getJSONObject(result);
                if (jsonObject.has("res")) {
                    final JSONObject object = JsonParseUtils.getJSONObject(jsonObject, "res");
                    // Unlike the feed variant, this one also stops when "res" has no "list".
                    if (object==null||!object.has("list")) return;
                    image_empty.setVisibility(View.GONE);
                    JSONArray jsonArray = JsonParseUtils.getJSONArray(object,"list");
                    JsonParseUtils.getInstance().parseJsonArray(jsonArray, WorkBean.class, new JsonParseUtils.OnJsonArrayParseCallBack2<WorkBean>() {
                        @Override
                        public void onSuccess(List<WorkBean> result) {
                            // Same paging step as the feed list: page 1 loaded gives nextIndex 2.
                            nextIndex = page + 1;
                            workAdapter.addList(result);
                        }

                        @Override
                        public void onFail() {
                            if (page == 1) {
                                image_empty.setVisibility(View.VISIBLE);
                            }
                        }
                    });
                }
            }

            @Override
            public void fail(int code) {
                // Page 1 shows the empty image; a later page steps page back by one so the next
                // load requests it again.
                if (page == 1) {
                    image_empty.setVisibility(View.VISIBLE);
                } else {
                    page--;
                }
            }
        });
    }

    @Override
    public void onAction(final ActionTypeEnum typeEnum, final WorkBean workBean, final int pos) {
        super.onAction(typeEnum,workBean,pos);
        switch (typeEnum){
            case REWARD://打赏
                RewardDialog.open(_mActivity, workBean, new OnViewCallBack<Integer>() {
                    @Override
                    public void onCall(Integer count) {
                        // Adds one to the prop count, stores the item at pos and redraws it with
                        // the action type as payload.
                        workBean.setProp_count(workBean.getProp_count()+1);
                        workAdapter.set(workBean,pos);
                        workAdapter.notifyItemChanged(pos,typeEnum);
                    }
                });
                break;
            case ATTENTION: //关注
            case UNATTENTION: //取消关注
                workBean.follow(_mActivity, new OnViewCallBack<Integer>() {
                    @Override
                    public void onCall(Integer followState) {
                        // Stores the follow state returned by the request and redraws that row for
                        // the action type.
                        workBean.setIffollow(followState);
                        workAdapter.notifyItemChanged(typeEnum,workBean,pos);
                    }
                });
                break;
            case COMMENT: //评论
                Comment2Dialog.open(_mActivity, workBean, new OnViewCallBack<WorkBean>() {
                    @Override
                    public void onCall(WorkBean bean) {
                        workAdapter.set(bean,pos);
                        workAdapter.notifyItemChanged(pos,typeEnum);
                    }
                });
                break;
            case ITEM_EVENT://条目点击事件
                // Opens the details page with the work id, its author uid and the list position.
                FragmentHelper.startFragment(_mActivity, WorkDetailsFragment.newInstance(workBean.getWriting_id(),workBean.getUid(),pos));
                break;
        }
        // The isRegistered check keeps repeated actions from registering twice.
        if (!EventBus.getDefault().isRegistered(this))EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        // Unregisters before super.onDestroy so no event reaches a destroyed fragment.
        if (EventBus.getDefault().isRegistered(this))EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
