/*
 * Runs a paged keyword search for orders, shows the results in a vertical list, and lets the user
 * re-sort them by price through a spinner. initDatas saves the keyword to search history and posts
 * the keyword, the current page, the sort value and a page size of 10. success filters the
 * returned list by questType and appends it to the adapter; fail and onFail show the empty image
 * only for page 1. page and nextIndex are shared by the scroll listener, the callbacks and the
 * reset paths. Picking a sort item or calling retDatas clears the list and returns paging to page
 * 1.
 */
package com.zx.yimei.fragment.main;

import android.text.Spannable;
import android.text.SpannableString;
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
import com.zx.yimei.adapters.YiMeiWorkAdapter;
import com.zx.yimei.bean.OrderBean;
import com.zx.yimei.bean.SearchRecord;
import com.zx.yimei.fragment.base.BaseLazyFragment;
import com.zx.yimei.helper.ActionTypeEnum;
import com.zx.yimei.helper.FragmentHelper;
import com.zx.yimei.listener.OnAdapterAction;
import com.zx.yimei.listener.XOnScrollListener;
import com.zx.yimei.view.spinner.NiceSpinner;
import com.zx.yimei.view.spinner.OnSpinnerItemSelectedListener;
import com.zx.yimei.view.spinner.SpinnerTextFormatter;

import java.util.ArrayList;
import java.util.List;

import me.yokeyword.fragmentation.SupportFragment;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchOrderListFragment extends BaseLazyFragment implements OnSpinnerItemSelectedListener, OkHttpCallBack, OnAdapterAction<OrderBean> {
    private RecyclerView ymRecyclerView;
    private int questType;
    private String keyWord;
    /**
     * 1-based page of the most recent request; initDatas sends it as "page".
     */
    private int page = 1;
    /**
     * Page to load on the next scroll; 0 means none is known yet, and each parsed page sets it to
     * page + 1.
     */
    private int nextIndex;
    private NiceSpinner ymSpinner;
    private LinearLayoutManager manager;
    private YiMeiWorkAdapter yiMeiWorkAdapter;
    /**
     * Sort value sent as "orderby_price", taken from the selected YMSortBean (0, 1 or 2); it
     * starts at 0.
     */
    private int orderbyPrice;
    private ImageView image_empty;

    /**
     * The title becomes the search keyword; a questType of 0 keeps orders of every type, and any
     * other value keeps only matching orders.
     */
    public static SearchOrderListFragment newInstance(String title, int questType) {
        SearchOrderListFragment fragment = new SearchOrderListFragment();
        fragment.setQuestType(questType);
        fragment.setKeyWord(title);
        return fragment;
    }

    public void setQuestType(int questType) {
        this.questType = questType;
    }

    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }

    @Override
    public int bindViewId() {
        return R.layout.fragment_yimei_work;
    }

    @Override
    public void bindView(View rootView) {
        image_empty = rootView.findViewById(R.id.image_empty);
        image_empty.setImageResource(R.mipmap.icon_empty_order);//无任务图片
        ymSpinner = rootView.findViewById(R.id.spinner_sort);
        // The spinner stays hidden until a page of results has been parsed.
        ymSpinner.setVisibility(View.INVISIBLE);
        ymRecyclerView = rootView.findViewById(R.id.ymWorkRecyclerView);
        manager = new LinearLayoutManager(appContext);
        manager.setOrientation(RecyclerView.VERTICAL);
        ymRecyclerView.setLayoutManager(manager);
        ymRecyclerView.setHasFixedSize(true);
        ymRecyclerView.setItemAnimator(new DefaultItemAnimator());

        yiMeiWorkAdapter = new YiMeiWorkAdapter(appContext, false);
        // Taps on rows come back to onAction.
        yiMeiWorkAdapter.setOnAdapterAction(this);
        ymRecyclerView.setAdapter(yiMeiWorkAdapter);

        loadMoreListener();
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void retDatas() {
        // Only resets state and does not fetch; the adapter check covers a call made before
        // bindView has built it.
        page = 1;
        nextIndex = 0;
        if (yiMeiWorkAdapter != null) {
            yiMeiWorkAdapter.clear();
        }
    }

    @Override
    public void initDatas() {
        // An empty keyword shows a toast and sends no request.
        if (TextUtils.isEmpty(keyWord)) {
            ToastUtil.showToast(appContext, "请输入搜索内容");
            return;
        }
        // Runs before every request, including later pages and re-sorts, so the keyword is saved
        // under TYPE_ORDER each time.
        SearchRecord.sava(keyWord, SearchRecord.TYPE_ORDER, 0);
        RequestParams params = RequestParams.init();
        params.add("str", keyWord);
        params.add("page", page);
        params.add("orderby_price", orderbyPrice);
        params.add("limit", 10);
        // The reply arrives in success or fail on this fragment.
        OkHttpUtil.postData(appContext, UrlsUtil.url_userinfo_QuestSearch, params, this);
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        if (ymSpinner != null) {
            // The spinner is rebuilt each time the fragment becomes visible; initSpinner clears
            // ymSortBeans first, so the three entries are never doubled.
            initSpinner();
        }
    }

    @Override
    public void onSupportInvisible() {
        super.onSupportInvisible();
        if (ymSpinner != null) {
            // Closes an open drop-down so it does not stay on screen after the fragment is hidden.
            ymSpinner.dismissDropDown();
        }
    }

    /**
     * Spinner data source; each entry pairs a label with the sort value that is sent.
     */
    List<YMSortBean> ymSortBeans = new ArrayList<>();

    private void initSpinner() {
        ymSortBeans.clear();
        ymSortBeans.add(new YMSortBean(0, "综合排序"));
        ymSortBeans.add(new YMSortBean(1, "价格高-低"));
        ymSortBeans.add(new YMSortBean(2, "价格低-高"));
        // One formatter serves both the drop-down rows and the selected text, and both show
        // sortDesc.
        SpinnerTextFormatter textFormatter = new SpinnerTextFormatter<YMSortBean>() {
            @Override
            public Spannable format(YMSortBean item) {
                return new SpannableString(item.getSortDesc());
            }
        };
        ymSpinner.setSpinnerTextFormatter(textFormatter);
        ymSpinner.setSelectedTextFormatter(textFormatter);
        ymSpinner.setOnSpinnerItemSelectedListener(this);
        ymSpinner.attachDataSource(ymSortBeans);
    }

    private void loadMoreListener() {
        ymRecyclerView.addOnScrollListener(new XOnScrollListener() {
            @Override
            public void onLoadMore() {
                // After page 1 loads, nextIndex is 2, so page becomes 2 and page 2 is fetched 1000
                // ms later. While that request is pending, page equals nextIndex, so further
                // scroll events send nothing. Before any load, or after a reset, nextIndex is 0
                // and nothing is sent.
                if (nextIndex > 1 && nextIndex > page) {
                    page = nextIndex;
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

    @Override
    public void success(String data) {
        // An empty reply changes nothing on screen.
        if (TextUtils.isEmpty(data)) {
            return;
        }
        JSONObject jsonObject = JsonParseUtils.getJSONObject(data);
        if(jsonObject.has("res")) {
            JSONObject resJsonObject = JsonParseUtils.getJSONObject(jsonObject, "res");
            if (resJsonObject != null) {
                // The empty image is hidden as soon as a "res" object arrives, before the list is
                // parsed; onFail can show it again for page 1.
                image_empty.setVisibility(View.GONE);
                JSONArray jsonArray = JsonParseUtils.getJSONArray(resJsonObject, "list");
                JsonParseUtils.getInstance().parseJsonArrayByVersion(jsonArray, OrderBean.class, new JsonParseUtils.OnJsonArrayParseCallBack3<OrderBean>() {
                    @Override
                    public OrderBean onUpdate(OrderBean order) {
                        // Returns the order when its quest type equals questType, or for every
                        // order when questType is 0, and returns null for the rest.
                        if (order.getQuest_type() == questType || questType == 0) {
                            return order;
                        }
                        return null;
                    }

                    @Override
                    public void onSuccess(List<OrderBean> list) {
                        ymSpinner.setVisibility(View.VISIBLE);
                        // Moving nextIndex past page allows the next scroll load.
                        nextIndex = page + 1;
                        // Pages are appended, so results accumulate; the reset paths clear the
                        // adapter first.
                        yiMeiWorkAdapter.addList(list);
                    }

                    @Override
                    public void onFail() {
                        // On a later page, the list already shown stays, and nextIndex stays equal
                        // to page, so scrolling requests no further page.
                        if (page == 1) {
                            ymSpinner.setVisibility(View.INVISIBLE);
                            image_empty.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
        }
    }

    @Override
    public void fail(int resultCode) {
        // A failed later page goes back to the last page loaded, so scrolling asks again.
        if (page == 1) {
            image_empty.setVisibility(View.VISIBLE);
        } else {
            page--;
        }
    }

    @Override
    public void onAction(ActionTypeEnum actionType, OrderBean bean, int position) {
        // The action type and position are not used; every action opens the order's details
        // through the parent fragment, which must be a SupportFragment for the cast to hold.
        FragmentHelper.startFragment((SupportFragment) getParentFragment(), this, OrderDetailsFragment.newInstance(bean.getQuest_id()));
    }

    @Override
    public void onItemSelected(NiceSpinner parent, View view, int position, long id) {
        // The sort value is read from the spinner's selected item, not derived from position.
        orderbyPrice = ((YMSortBean) ymSpinner.getSelectedItem()).getOrderbyPrice();
        // a new sort order starts again from the first page
        page = 1;
        nextIndex = 0;
        yiMeiWorkAdapter.clear();
        // Fetches page 1 again with the new orderby_price.
        initDatas();
    }

    /**
     * Pairs the sort value sent to the server with its label; toString returns the label.
     */
    class YMSortBean {
        private int orderbyPrice;
        private String sortDesc;

        public YMSortBean(int orderbyPrice, String sort) {
            this.orderbyPrice = orderbyPrice;
            this.sortDesc = sort;
        }

        public int getOrderbyPrice() {
            return orderbyPrice;
        }

        public void setOrderbyPrice(int orderbyPrice) {
            this.orderbyPrice = orderbyPrice;
        }

        public String getSortDesc() {
            return sortDesc;
        }

        public void setSortDesc(String sortDesc) {
            this.sortDesc = sortDesc;
        }

        @Override
        public String toString() {
            return sortDesc;
        }
    }
}
