/*
 * Loads one order list page by page, ten items per request, in one of three modes chosen at
 * construction: shop-side orders by quest state, user-side accepted orders by quest state, or
 * user-side collected orders. bindView picks the adapter variant for the mode and wires the scroll
 * listener. initDatas builds the endpoint and parameters from the mode and the current page, then
 * posts with this fragment as the callback. success filters items by quest type, appends them and
 * records the next page in nextIndex, which load-more compares with page; retDatas resets both.
 * Tapping an item opens a details screen through the parent fragment.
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
import com.zx.utils.links.ShopUrls;
import com.zx.utils.links.UrlsUtil;
import com.zx.yimei.R;
import com.zx.yimei.adapters.YiMeiWorkAdapter;
import com.zx.yimei.bean.OrderBean;
import com.zx.yimei.fragment.base.BaseBackFragment;
import com.zx.yimei.fragment.base.BaseCanRefressFragment;
import com.zx.yimei.fragment.shop.ShopOrderDetailsFragment;
import com.zx.yimei.helper.ActionTypeEnum;
import com.zx.yimei.helper.FragmentHelper;
import com.zx.yimei.listener.OnAdapterAction;
import com.zx.yimei.listener.XOnScrollListener;

import java.util.List;

import me.yokeyword.fragmentation.SupportFragment;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyOrderListFragment extends BaseCanRefressFragment implements OkHttpCallBack, OnAdapterAction<OrderBean> {

    private ImageView image_empty;
    private RecyclerView ymRecyclerView;
    private LinearLayoutManager manager;
    private YiMeiWorkAdapter yiMeiWorkAdapter;
    private int page = 1;
    private int nextIndex;
    /**
     * Sent as quest_stat in the shop and accepted-order modes; the collection mode does not send
     * it.
     */
    private int questStat;
    /**
     * 是否是商家端
     */
    private boolean isShopUser;
    /**
     * Selects the collection endpoint, but it is checked only when isShopUser is false, so shop
     * mode takes precedence if both flags are set.
     */
    private boolean isCollect;
    /**
     * 美家端
     */
    public static MyOrderListFragment newInstance(int quest_stat) {
        MyOrderListFragment fragment = new MyOrderListFragment();
        fragment.setQuestStat(quest_stat);
        return fragment;
    }

    public static MyOrderListFragment newInstance(boolean isCollect) {
        MyOrderListFragment fragment = new MyOrderListFragment();
        fragment.setQuestStat(0);
        fragment.setCollect(isCollect);
        return fragment;
    }

    /**
     * Factory for the shop side and the only one that sets isShopUser, which changes the adapter,
     * the endpoint and the details screen.
     */
    public static MyOrderListFragment open(int quest_stat) {
        MyOrderListFragment fragment = new MyOrderListFragment();
        fragment.setQuestStat(quest_stat);
        fragment.setShopUser(true);
        return fragment;
    }

    public void setShopUser(boolean shopUser) {
        isShopUser = shopUser;
    }

    public void setQuestStat(int questStat) {
        this.questStat = questStat;
    }

    public void setCollect(boolean collect) {
        isCollect = collect;
    }

    @Override
    public void bindView(View view) {
        image_empty = view.findViewById(R.id.image_empty);
        image_empty.setImageResource(R.mipmap.icon_empty_order);
        ymRecyclerView = view.findViewById(R.id.ymRecyclerView);

        manager = new LinearLayoutManager(appContext);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        ymRecyclerView.setLayoutManager(manager);
        ymRecyclerView.setHasFixedSize(true);
        ymRecyclerView.setItemAnimator(new DefaultItemAnimator());

        // The mode flags must be set before bindView runs, because the adapter variant is fixed
        // here.
        if (isShopUser) {
            yiMeiWorkAdapter = new YiMeiWorkAdapter(appContext);
        } else {
            yiMeiWorkAdapter = new YiMeiWorkAdapter(appContext, true);
        }
        yiMeiWorkAdapter.setOnAdapterAction(this);

        // The adapter receives the current user's id from the preferences held by the base class.
        yiMeiWorkAdapter.setUserId(fragmentPref.getUid());
        ymRecyclerView.setAdapter(yiMeiWorkAdapter);
        loadMoreListener();
    }

    @Override
    public void retDatas() {
        nextIndex = 0;
        page = 1;
        if (yiMeiWorkAdapter != null) {
            yiMeiWorkAdapter.clear();
        }
    }

    @Override
    public void initDatas() {
        // page is read at call time, so the delayed load-more call fetches whatever page holds
        // when it runs.
        String url;
        RequestParams params;
        if (isShopUser) {
            /*服务商端*/
            url = ShopUrls.url_userinfo_MyPubQuest;
            params = RequestParams.init()
                    .add("quest_stat", questStat)
                    .add("page", page)
                    .add("limit", 10);
        } else {
            /*美家端*/
            if (isCollect) {
                // The collection request sends orderby_price 0 and no quest_stat.
                url = UrlsUtil.url_quest_MyQuestCollect;
                params = RequestParams.init()
                        .add("page", page)
                        .add("limit", 10)
                        .add("orderby_price", 0);
            } else {
                url = UrlsUtil.url_quest_MyAcceptQuest;
                params = RequestParams.init()
                        .add("quest_stat", questStat)
                        .add("page", page)
                        .add("limit", 10);
            }
        }
        OkHttpUtil.postData(appContext, url, params, this);
    }

    @Override
    public int bindViewId() {
        return R.layout.fragment_recyclerview2;
    }

    private void loadMoreListener() {
        ymRecyclerView.addOnScrollListener(new XOnScrollListener() {
            @Override
            public void onLoadMore() {
                // nextIndex is 0 until a page loads, then page + 1. After page 1, nextIndex 2 > 1
                // triggers page 2 after one second. From the post until that page arrives, page
                // equals nextIndex, so no further load is posted.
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
                // Hidden as soon as res is an object, before the list is parsed, so an empty later
                // page leaves it hidden.
                image_empty.setVisibility(View.GONE);
                JSONArray jsonArray = JsonParseUtils.getJSONArray(json, "list");
                JsonParseUtils.getInstance().parseJsonArrayByVersion(jsonArray, OrderBean.class, new JsonParseUtils.OnJsonArrayParseCallBack3<OrderBean>() {
                    @Override
                    public OrderBean onUpdate(OrderBean bean) {
                        // Keeps beans whose quest_type is 1, 2, 3, 5 or 6 and returns null for any
                        // other value, such as 4.
                        switch (bean.getQuest_type()) {
                            case 1:
                            case 2:
                            case 3:
                            case 5:
                            case 6:
                                return bean;
                        }
                        return null;
                    }

                    @Override
                    public void onSuccess(List<OrderBean> list) {
                        // nextIndex depends only on page, not on how many beans passed the filter.
                        // Example: once page 1 loads, nextIndex is 2.
                        nextIndex = page + 1;
                        yiMeiWorkAdapter.addList(list);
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
    }

    @Override
    public void fail(int errorCode) {
        // Example: if page 2 fails, page goes back to 1 while nextIndex stays 2, so the next
        // scroll retries page 2 after one second.
        if (page == 1) {
            image_empty.setVisibility(View.VISIBLE);
        } else {
            // back to the last page loaded, so scrolling asks for the failed one again
            page--;
        }
    }

    @Override
    public void onAction(ActionTypeEnum typeEnum, OrderBean data, int position) {
        BaseBackFragment fragment = null;
        // Shop mode opens the shop details screen and the other modes open the user details
        // screen, both for the item's quest_id.
        if (isShopUser) {
            fragment = ShopOrderDetailsFragment.orderDetails(data.getQuest_id(), this);
        } else {
            fragment = OrderDetailsFragment.orderDetails(data.getQuest_id(), this);
        }
        if (fragment != null) {
            // getParentFragment must return a SupportFragment or this cast throws; the details
            // screen is started from that parent, with this fragment also passed to the helper.
            FragmentHelper.startFragment(((SupportFragment) getParentFragment()), this, fragment);
        }
    }

    @Override
    public void onClick(View view) {

    }
}
