/*
 * Shows the details of one work as a single-item list. initDatas posts writing_id, parses the
 * "res" object into a WorkBean and adds it to the adapter, showing the empty image on a parse or
 * request failure. Adapter actions arrive in onAction, which opens the comment or reward dialog,
 * toggles following, or deletes the work. After each change the item is updated in place and a
 * WorkBeanEvent carrying mIndex is posted, so another list can update its own copy. newInstance
 * sets writingId, userId and mIndex before bindView reads userId.
 */
package com.zx.yimei.fragment.main;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zx.utils.base.ToastUtil;
import com.zx.utils.http.OkHttpCallBack;
import com.zx.utils.http.OkHttpUtil;
import com.zx.utils.http.RequestParams;
import com.zx.utils.json.JsonParseUtils;
import com.zx.utils.links.UrlsUtil;
import com.zx.yimei.R;
import com.zx.yimei.adapters.WorkDetailsAdapter;
import com.zx.yimei.bean.WorkBean;
import com.zx.yimei.bean.event.WorkBeanEvent;
import com.zx.yimei.bean.event.WorkDetailsBeanEvent;
import com.zx.yimei.fragment.dialog.Comment2Dialog;
import com.zx.yimei.fragment.dialog.RewardDialog;
import com.zx.yimei.helper.ActionTypeEnum;
import com.zx.yimei.listener.OnAdapterAction;
import com.zx.yimei.listener.OnViewCallBack;
import com.zx.yimei.view.LinearLayoutManagerWrapper;
import com.zx.yimei.view.NormalToolBar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

public class WorkDetailsFragment extends BaseWorkFragment implements OnAdapterAction<WorkBean> {

    private NormalToolBar toolBar;
    private ImageView image_empty;
    private RecyclerView ymRecyclerView;
    private LinearLayoutManager manager;
    private WorkDetailsAdapter workDetailsAdapter;
    private int writingId;
    /**
     * Position of this work in the caller's list; it is sent back in every WorkBeanEvent instead
     * of the adapter position.
     */
    private int mIndex;
    private int userId;


    public static WorkDetailsFragment newInstance(int writingId, int userId,int index) {
        WorkDetailsFragment fragment = new WorkDetailsFragment();
        fragment.setWritingId(writingId);
        fragment.setUserId(userId);
        fragment.setIndex(index);
        return fragment;
    }

    public void setIndex(int index) {
        this.mIndex = index;
    }

    public void setWritingId(int writingId) {
        this.writingId = writingId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    @Override
    public int bindViewId() {
        return R.layout.fragment_recyclerview;
    }

    @Override
    public void bindView(View view) {
        toolBar = view.findViewById(R.id.toolBar);
        toolBar.getToolBarTvTitle().setText("作品详情");
        image_empty = view.findViewById(R.id.image_empty);
        image_empty.setImageResource(R.mipmap.icon_empty_order);
        ymRecyclerView = view.findViewById(R.id.ymRecyclerView);
        manager = new LinearLayoutManagerWrapper(appContext);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        ymRecyclerView.setLayoutManager(manager);
        ymRecyclerView.setHasFixedSize(true);
        ymRecyclerView.setItemAnimator(new DefaultItemAnimator());
        workDetailsAdapter = new WorkDetailsAdapter(_mActivity);
        // Deletion is offered only when the work's userId equals the logged-in uid from
        // preferences.
        workDetailsAdapter.setCanRemoved(userId==fragmentPref.getUid());
        workDetailsAdapter.setOnAdapterAction(this);
        ymRecyclerView.setAdapter(workDetailsAdapter);
        loadMoreListener(ymRecyclerView);
    }

    @Subscribe
    public void updateWorkDetailsEvent(WorkDetailsBeanEvent workDetailsBeanEvent) {
        if (workDetailsBeanEvent != null) {
            workDetailsAdapter.notifyItemChanged(workDetailsBeanEvent);
            updateWork(workDetailsBeanEvent.getTypeEnum(), workDetailsBeanEvent.getWorkBean(), mIndex);
        }
    }

    @Override
    public void retDatas() {
        super.retDatas();
        if (workDetailsAdapter != null) {
            workDetailsAdapter.clear();
        }
    }

    @Override
    public void initDatas() {
        RequestParams params = RequestParams.init().add("writing_id", writingId);
        OkHttpUtil.postData(appContext, UrlsUtil.url_WritingDetail, params, new OkHttpCallBack() {
            @Override
            public void success(String res) {
                if (TextUtils.isEmpty(res)) {
                    return;
                }
                JSONObject json = JsonParseUtils.getJSONObject(res);
                JSONObject jsonObject = JsonParseUtils.getJSONObject(json, "res");
                JsonParseUtils.getInstance().parseJson2(jsonObject, WorkBean.class, new JsonParseUtils.OnJsonParseCallBack2<WorkBean>() {
                    @Override
                    public void onSuccess(WorkBean entity) {
                        image_empty.setVisibility(View.GONE);
                        workDetailsAdapter.add(entity);
                    }

                    @Override
                    public void onFail() {
                        image_empty.setVisibility(View.VISIBLE);
                    }
                });
            }

            @Override
            public void fail(int code) {
                image_empty.setVisibility(View.VISIBLE);
            }
        });
    }

    private void deleteWork(ActionTypeEnum typeEnum, WorkBean workBean, int pos) {
        // With no writingId set, nothing is sent.
        if (writingId == 0) {
            return;
        }
        RequestParams params = RequestParams.init().add("writing_id", writingId);
        OkHttpUtil.postData(appContext, UrlsUtil.url_userinfo_DelWriting, params, new OkHttpCallBack() {
            @Override
            public void success(String res) {
                ToastUtil.showToast(appContext, "\u522a\u9664\u6210\u529f");
                // The caller's list is notified before pop() closes this screen, so the deletion
                // is posted while the fragment is still alive.
                updateWork(typeEnum, workBean, mIndex);
                pop();
            }

            @Override
            public void fail(int code) {

            }
        });
    }

    private void updateWork(ActionTypeEnum typeEnum, WorkBean workBean, int posIndex) {
        WorkBeanEvent workBeanEvent = new WorkBeanEvent();
        workBeanEvent.setPos(posIndex);
        workBeanEvent.setTypeEnum(typeEnum);
        workBeanEvent.setWorkBean(workBean);
        EventBus.getDefault().post(workBeanEvent);
    }

    @Override
    public void onAction(ActionTypeEnum typeEnum, WorkBean workBean, int pos) {
        // The base class handles the action first, then this switch applies the local update.
        super.onAction(typeEnum, workBean, pos);
        switch (typeEnum) {
            case COMMENT:
                Comment2Dialog.open(_mActivity, workBean, new OnViewCallBack<WorkBean>() {
                    @Override
                    public void onCall(WorkBean bean) {
                        // The dialog returns the updated bean, which replaces the item at pos;
                        // typeEnum is passed as the change payload.
                        workDetailsAdapter.set(bean, pos);
                        workDetailsAdapter.notifyItemChanged(pos, typeEnum);
                        updateWork(typeEnum, workBean, mIndex);
                    }
                });
                break;
            case ATTENTION:
            case UNATTENTION:
                // The follow call returns the new iffollow value, which is stored on the bean
                // before rebinding the item.
                workBean.follow(_mActivity, new OnViewCallBack<Integer>() {
                    @Override
                    public void onCall(Integer iffollow) {
                        workBean.setIffollow(iffollow);
                        workDetailsAdapter.set(workBean, pos);
                        workDetailsAdapter.notifyItemChanged(pos, typeEnum);
                        updateWork(typeEnum, workBean, mIndex);
                    }
                });

                break;

            case REWARD:
                RewardDialog.open(_mActivity, workBean, new OnViewCallBack<Integer>() {
                    @Override
                    public void onCall(Integer type) {
                        // Each reward callback adds one locally, for example prop_count 5 becomes
                        // 6, without reloading from the server.
                        workBean.setProp_count(workBean.getProp_count() + 1);
                        workDetailsAdapter.set(workBean, pos);
                        workDetailsAdapter.notifyItemChanged(pos, typeEnum);
                        updateWork(typeEnum, workBean, mIndex);
                    }
                });
                break;
            case DELETE:
                deleteWork(typeEnum, workBean, pos);
                break;
        }
        // Registration happens here, after the first action; the isRegistered check avoids
        // registering twice, which EventBus would reject.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        // Unregistering before super.onDestroy stops events from reaching a destroyed fragment.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    @Override
    void setLoadMoreStatus(int status) {

    }
}
