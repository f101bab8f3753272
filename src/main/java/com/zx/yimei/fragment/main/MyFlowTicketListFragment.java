/*
 * Lists one type of the user's flow tickets page by page, ten per request, and opens a use dialog
 * for a tapped ticket. The factory sets the type and history flag before the view exists. bindView
 * creates the list and adapter and attaches the scroll listener, and initDatas posts a request for
 * the current page with this fragment as the callback. success appends the parsed tickets and
 * records the next page in nextIndex, which the scroll listener compares with page to decide
 * whether to fetch more. retDatas resets both fields so loading starts again from page 1.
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
import com.zx.yimei.adapters.MyFlowTicketListAdapter;
import com.zx.yimei.bean.FlowTicketBean;
import com.zx.yimei.fragment.base.BaseLazyFragment;
import com.zx.yimei.fragment.dialog.UseFlowTicketDialog;
import com.zx.yimei.helper.ActionTypeEnum;
import com.zx.yimei.listener.OnAdapterAction;
import com.zx.yimei.listener.XOnScrollListener;
import com.zx.yimei.view.decoration.CommItemDecoration;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyFlowTicketListFragment extends BaseLazyFragment implements OkHttpCallBack, OnAdapterAction<FlowTicketBean> {

    private ImageView image_empty;
    private RecyclerView ymRecyclerView;
    private LinearLayoutManager manager;
    MyFlowTicketListAdapter mAdapter;
    /**
     * Page number that initDatas sends; the scroll listener moves it forward and fail moves it
     * back.
     */
    private int page = 1;
    /**
     * 0 before any page has loaded, otherwise one past the last page that parsed.
     */
    private int nextIndex;
    /**
     * Sent unchanged as the request's type value, 0 to 3 as assigned by MyFlowTicketFragment.
     */
    private int type;
    private boolean isHistory;

    public static MyFlowTicketListFragment newInstance(int type, boolean isHistory) {
        MyFlowTicketListFragment fragment = new MyFlowTicketListFragment();
        fragment.setType(type);
        fragment.setHistory(isHistory);
        return fragment;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setHistory(boolean history) {
        isHistory = history;
    }

    @Override
    public void bindView(View view) {
        image_empty = view.findViewById(R.id.image_empty);
        image_empty.setImageResource(R.mipmap.icon_empty_ticket);
        ymRecyclerView = view.findViewById(R.id.ymRecyclerView);

        manager = new LinearLayoutManager(appContext);
        manager.setOrientation(LinearLayoutManager.VERTICAL);

        ymRecyclerView.setLayoutManager(manager);
        ymRecyclerView.setHasFixedSize(true);
        ymRecyclerView.setItemAnimator(new DefaultItemAnimator());
        ymRecyclerView.addItemDecoration(CommItemDecoration.createVertical(_mActivity, getResources().getColor(R.color.layout_back), 16));

        // The adapter must exist before the scroll listener can trigger appends. It reads the
        // history flag, which newInstance set before this view was bound.
        mAdapter = new MyFlowTicketListAdapter(appContext, true);
        mAdapter.setHistory(isHistory);
        mAdapter.setOnAdapterAction(this);
        ymRecyclerView.setAdapter(mAdapter);

        loadMoreListener();
    }

    @Override
    public void retDatas() {
        nextIndex = 0;
        page = 1;
        if (mAdapter != null) {
            // Clearing here stops a fresh page 1 from being appended after stale items.
            mAdapter.clear();
        }
    }

    @Override
    public void initDatas() {
        RequestParams params = RequestParams.init()
                .add("type", type)
                .add("page", page)
                .add("limit", 10);

        OkHttpUtil.postData(appContext, UrlsUtil.url_userinfo_MyCouponList, params, this);
    }

    @Override
    public int bindViewId() {
        return R.layout.fragment_recyclerview2;
    }

    private void loadMoreListener() {
        ymRecyclerView.addOnScrollListener(new XOnScrollListener() {
            @Override
            public void onLoadMore() {
                // nextIndex stays 0 until a page has loaded, then becomes page + 1. After page 1
                // loads, nextIndex 2 > page 1, so page 2 is requested after one second. From the
                // post until that page arrives, page equals nextIndex and no further load is posted.
                if (nextIndex > 1) {
                    if (nextIndex > page) {
                        page = nextIndex;
                        ymRecyclerView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                initDatas();
                            }
                        }, 1000);
                    }
                }
            }
        });
    }

    @Override
    public void success(String response) {
        if (TextUtils.isEmpty(response)) {
            return;
        }
        JSONObject cbJson = JsonParseUtils.getJSONObject(response);
        if (cbJson.has("res")) {
            JSONObject json = JsonParseUtils.getJSONObject(cbJson, "res");
            if (json != null) {
                // The empty picture is hidden as soon as res is an object, before the list is
                // parsed.
                image_empty.setVisibility(View.GONE);
                JSONArray jsonArray = JsonParseUtils.getJSONArray(json, "list");
                JsonParseUtils.getInstance().parseJsonArrayByVersion(jsonArray, FlowTicketBean.class, new JsonParseUtils.OnJsonArrayParseCallBack3<FlowTicketBean>() {
                    @Override
                    public FlowTicketBean onUpdate(FlowTicketBean bean) {
                        // Every parsed ticket is kept unchanged.
                        return bean;
                    }

                    @Override
                    public void onSuccess(List<FlowTicketBean> list) {
                        // Example: when page 2 loads, nextIndex becomes 3, so the next load-more
                        // asks for page 3.
                        nextIndex = page + 1;
                        mAdapter.addList(list);
                    }

                    @Override
                    public void onFail() {
                        // On a later page, an unparsable list leaves the items already shown and
                        // the empty picture as they are.
                        if (page == 1) {
                            image_empty.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
        }
    }

    /**
     * Example: if page 3 fails, page drops to 2 while nextIndex stays 3, so nextIndex > page holds
     * again on the next scroll.
     */
    @Override
    public void fail(int errorCode) {
        if (page == 1) {
            image_empty.setVisibility(View.VISIBLE);
        } else {
            // back to the last page loaded, so scrolling asks for the failed one again
            page--;
        }
    }

    @Override
    public void onAction(ActionTypeEnum typeEnum, FlowTicketBean data, int position) {
        // Every action type from the adapter opens the same dialog with the ticket's id.
        UseFlowTicketDialog.open(_mActivity, data.getId());
    }

    @Override
    public void onClick(View view) {

    }
}
