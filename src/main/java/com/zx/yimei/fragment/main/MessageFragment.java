/*
 * Shows the user's messages as a paged list. initDatas posts the current page with a limit of 10,
 * reads res.list into MessageBean objects, appends them to dataList and notifies the adapter. A
 * scroll listener moves page forward and calls initDatas again one second later. The empty image
 * appears only when the first page fails.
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
import com.zx.yimei.adapters.MessageAdapter;
import com.zx.yimei.bean.MessageBean;
import com.zx.yimei.fragment.base.BaseViewFragment;
import com.zx.yimei.listener.OnAdapterLintener;
import com.zx.yimei.listener.XOnScrollListener;
import com.zx.yimei.view.NormalToolBar;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MessageFragment extends BaseViewFragment implements OnAdapterLintener<MessageBean> {

    private RecyclerView ymRecyclerView;
    private MessageAdapter messageAdapter;
    /**
     * Passed to the adapter in bindView. The parse callback appends to it and then calls
     * notifyDataSetChanged to show the new rows.
     */
    private List<MessageBean> dataList = new ArrayList<>();
    private NormalToolBar toolBar;
    private ImageView image_empty;
    /**
     * page starts at 1. nextIndex stays 0 until a page parses, which keeps load-more off.
     */
    private int nextIndex, page = 1;
    private LinearLayoutManager manager;

    public static MessageFragment newInstance() {
        return new MessageFragment();
    }

    @Override
    public void bindView(View view) {
        toolBar = view.findViewById(R.id.toolBar);
        toolBar.getToolBarTvTitle().setText("我的消息");
        image_empty = view.findViewById(R.id.image_empty);
        image_empty.setImageResource(R.mipmap.icon_empty_message);
        ymRecyclerView = view.findViewById(R.id.ymRecyclerView);
        manager = new LinearLayoutManager(appContext);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        ymRecyclerView.setLayoutManager(manager);
        ymRecyclerView.setHasFixedSize(true);
        ymRecyclerView.setItemAnimator(new DefaultItemAnimator());
        messageAdapter = new MessageAdapter(appContext, dataList, this);
        ymRecyclerView.setAdapter(messageAdapter);
        loadMoreListener();
    }

    @Override
    public void onItemView(View view, MessageBean messageBean) {
    }

    @Override
    public void initDatas() {
        RequestParams params = RequestParams.init()
                .add("page", page)
                .add("limit", 10);
        OkHttpUtil.postData(appContext, UrlsUtil.url_msg_GetMsgList, params, new OkHttpCallBack() {
            @Override
            public void success(String response) {
                // An empty response returns without any change: the empty image is not shown and
                // page is not rolled back.
                if (TextUtils.isEmpty(response)) return;
                JSONObject jsonObject = JsonParseUtils.getJSONObject(response);
                // If res is missing or null, nothing is shown and nothing changes.
                if (jsonObject.has("res")) {
                    JSONObject res = JsonParseUtils.getJSONObject(jsonObject, "res");
                    if (res != null) {
                        image_empty.setVisibility(View.GONE);
                        JSONArray contentBeans = JsonParseUtils.getJSONArray(res, "list");
                        JsonParseUtils.getInstance().parseJsonArray(contentBeans, MessageBean.class, new JsonParseUtils.OnJsonArrayParseCallBack2<MessageBean>() {
                            @Override
                            public void onSuccess(List<MessageBean> list) {
                                // If a later page fails to parse, page stays advanced and
                                // nextIndex keeps equal to it, so the load-more guard remains
                                // false.
                                nextIndex = page + 1;
                                dataList.addAll(list);
                                messageAdapter.notifyDataSetChanged();
                            }

                            @Override
                            public void onFail() {
                                if (page == 1) image_empty.setVisibility(View.VISIBLE);
                            }
                        });
                    }
                }
            }

            @Override
            public void fail(int code) {
                // A failed later page goes back to the last page loaded, so scrolling asks again.
                if (page == 1) image_empty.setVisibility(View.VISIBLE);
                else page--;
            }
        });
    }

    @Override
    public int bindViewId() {
        return R.layout.fragment_recyclerview;
    }

    @Override
    public void onClick(View v) {

    }

    private void loadMoreListener() {
        ymRecyclerView.addOnScrollListener(new XOnScrollListener() {
            @Override
            public void onLoadMore() {
                // page moves to nextIndex at once, so the guard fails until that page arrives. For
                // example, with page 1 and nextIndex 2, page 2 is requested one second later.
                if (nextIndex > 1 && nextIndex > page) {
                    page = nextIndex;
                    // The request runs on the main thread after 1000 ms. Because page has already
                    // moved forward, scrolling in the meantime does not queue a second request.
                    ymRecyclerView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            initDatas();
                        }
                    }, 1000);
                }
            }
        });
    }

}
