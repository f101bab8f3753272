/*
 * Shows a paged list of orders, ten per request: either one quest type or the user's collected
 * quests, sorted by a price order picked in a spinner. initDatas posts the current page and sort
 * code to the server. success parses the "res" list, keeps only some quest types and appends them
 * to the adapter. The scroll listener asks for the next page only after a page has parsed.
 * Choosing a sort, or calling retDatas, empties the rows and starts again at page 1. Tapping a row
 * opens that order's details from the parent fragment.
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

import com.zx.utils.http.OkHttpCallBack;
import com.zx.utils.http.OkHttpUtil;
import com.zx.utils.http.RequestParams;
import com.zx.utils.json.JsonParseUtils;
import com.zx.utils.links.UrlsUtil;
import com.zx.yimei.R;
import com.zx.yimei.adapters.YiMeiWorkAdapter;
import com.zx.yimei.bean.OrderBean;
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

public class YiMeiWorkFragment extends BaseLazyFragment implements OnSpinnerItemSelectedListener, OkHttpCallBack, OnAdapterAction<OrderBean> {
    /**
     * page is the page last requested, or the one before it after a later page failed. nextIndex
     * is 0 until a page parses, then page + 1, and load-more only runs while nextIndex > page.
     */
    private int page = 1, nextIndex;
    /**
     * Shown when the first page's request or parse fails, and hidden as soon as a response carries
     * a "res" object.
     */
    private ImageView image_empty;
    private NiceSpinner ymSpinner;
    private RecyclerView ymRecyclerView;
    private LinearLayoutManager manager;
    /**
     * Sort choices for the spinner, rebuilt in the order 0, 1, 2 each time the fragment becomes
     * visible, so each bean's orderbyPrice equals its position.
     */
    List<YMSortBean> ymSortBeans = new ArrayList<>();
    private YiMeiWorkAdapter yiMeiWorkAdapter;

    //任务类型
    private int questType;
    //价格排序:0是综合排序 1是价格由高到低 2是价格由低到高
    private int orderbyPrice;
    /**
     * When true, the collected-quest URL is used and quest_type is not sent.
     */
    private boolean isCollect;

    public static YiMeiWorkFragment newInstance(int questType) {
        YiMeiWorkFragment fragment = new YiMeiWorkFragment();
        fragment.setQuestType(questType);
        return fragment;
    }

    /**
     * Collected-quest list: the quest type is set to 0, but initDatas does not send it in this
     * mode.
     */
    public static YiMeiWorkFragment newInstance(boolean isCollect) {
        YiMeiWorkFragment fragment = new YiMeiWorkFragment();
        fragment.setQuestType(0);
        fragment.setCollect(isCollect);
        return fragment;
    }

    public void setQuestType(int questType) {
        this.questType = questType;
    }

    public void setCollect(boolean collect) {
        isCollect = collect;
    }

    @Override
    public int bindViewId() {
        return R.layout.fragment_yimei_work;
    }

    @Override
    public void bindView(View view) {
        image_empty = view.findViewById(R.id.image_empty);
        image_empty.setImageResource(R.mipmap.icon_empty_order);
        ymSpinner = view.findViewById(R.id.spinner_sort);
        // Stays hidden until a page parses, so the sort control appears only once there are
        // results.
        ymSpinner.setVisibility(View.INVISIBLE);
        ymRecyclerView = view.findViewById(R.id.ymWorkRecyclerView);
        manager = new LinearLayoutManager(appContext);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        ymRecyclerView.setLayoutManager(manager);
        ymRecyclerView.setHasFixedSize(true);
        ymRecyclerView.setItemAnimator(new DefaultItemAnimator());

        yiMeiWorkAdapter = new YiMeiWorkAdapter(appContext, false);
        // Row actions come back to onAction, which opens the order details.
        yiMeiWorkAdapter.setOnAdapterAction(this);
        ymRecyclerView.setAdapter(yiMeiWorkAdapter);
        loadMoreListener();
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Resets paging and empties the adapter without sending a request. nextIndex 0 keeps load-more
     * off until the next page parses, and the null check lets this run before bindView.
     */
    @Override
    public void retDatas() {
        nextIndex = 0;
        page = 1;
        if (yiMeiWorkAdapter != null) {
            yiMeiWorkAdapter.clear();
        }
    }

    /**
     * Builds the request from the current page and orderbyPrice, so callers set page first. The
     * response comes back to success or fail on this fragment.
     */
    @Override
    public void initDatas() {
        String url;
        RequestParams params;
        if (isCollect) {
            url = UrlsUtil.url_quest_MyQuestCollect;
            params = RequestParams.init()
                    .add("page", page)
                    .add("limit", 10)
                    .add("orderby_price", orderbyPrice);
        } else {
            url = UrlsUtil.url_quest_QuestList;
            params = RequestParams.init()
                    .add("quest_type", questType)
                    .add("page", page)
                    .add("limit", 10)
                    .add("orderby_price", orderbyPrice);
        }
        OkHttpUtil.postData(appContext, url, params, this);
    }

    /**
     * The sort list and listener are attached again on every visible event. The null check skips
     * this before bindView has run.
     */
    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        if (ymSpinner != null) {
            initSpinner();
        }
    }

    @Override
    public void onSupportInvisible() {
        super.onSupportInvisible();
        if (ymSpinner != null) {
            ymSpinner.dismissDropDown();
        }
    }

    private void initSpinner() {
        ymSortBeans.clear();
        ymSortBeans.add(new YMSortBean(0, "综合排序"));
        ymSortBeans.add(new YMSortBean(1, "价格高-低"));
        ymSortBeans.add(new YMSortBean(2, "价格低-高"));

        // The list rows and the selected text both show only the bean's description.
        SpinnerTextFormatter spinnerTextFormatter = new SpinnerTextFormatter<YMSortBean>() {
            @Override
            public Spannable format(YMSortBean bean) {
                return new SpannableString(bean.getSortDesc());
            }
        };
        ymSpinner.setSpinnerTextFormatter(spinnerTextFormatter);
        ymSpinner.setSelectedTextFormatter(spinnerTextFormatter);
        ymSpinner.setOnSpinnerItemSelectedListener(this);
        ymSpinner.attachDataSource(ymSortBeans);
    }

    private void loadMoreListener() {
        ymRecyclerView.addOnScrollListener(new XOnScrollListener() {
            @Override
            public void onLoadMore() {
                // Worked case: page 1 parses, so nextIndex = 2, and scrolling to the end sets page
                // = 2 and requests it one second later. Further scrolls in that second see
                // nextIndex 2, which is not above page 2, so no second request goes out. If page 2
                // fails, page drops back to 1 and the next scroll asks for page 2 again.
                if (nextIndex > 1) {
                    if (nextIndex > page) {
                        page = nextIndex;
                        // The request goes out 1000 ms later, posted on the RecyclerView.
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
    public void success(String result) {
        // An empty body changes nothing: paging state, the empty image and the spinner stay as
        // they were.
        if (TextUtils.isEmpty(result)) return;
        JSONObject jsonObject = JsonParseUtils.getJSONObject(result);
        if (jsonObject.has("res")) {
            JSONObject resJsonObject = JsonParseUtils.getJSONObject(jsonObject, "res");
            if (resJsonObject != null) {
                // Hidden before parsing; onFail shows it again only on page 1.
                image_empty.setVisibility(View.GONE);
                JSONArray jsonArray = JsonParseUtils.getJSONArray(resJsonObject, "list");

                JsonParseUtils.getInstance().parseJsonArrayByVersion(jsonArray, OrderBean.class, new JsonParseUtils.OnJsonArrayParseCallBack3<OrderBean>() {

                    @Override
                    public OrderBean onUpdate(OrderBean bean) {
                        // Beans of quest type 1, 2, 3, 5 or 6 are returned unchanged, and every
                        // other type is returned as null.
                        switch (bean.getQuest_type()) {
                            case 1:
                            case 2:
                            case 3:
                            case 5:
                            case 6:
                                return bean;
                            default:
                                return null;
                        }
                    }

                    @Override
                    public void onSuccess(List<OrderBean> orderBeans) {
                        ymSpinner.setVisibility(View.VISIBLE);
                        // nextIndex advances only here, after a successful parse, and this is what
                        // enables the next load-more.
                        nextIndex = page + 1;
                        yiMeiWorkAdapter.addList(orderBeans);
                    }

                    @Override
                    public void onFail() {
                        // On a later page the rows already shown stay, and nextIndex then equals
                        // page, so scrolling sends no further request.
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
    public void fail(int status) {
        // A failed later page goes back to the last page loaded, so scrolling asks again.
        if (page == 1) {
            image_empty.setVisibility(View.VISIBLE);
        } else {
            page--;
        }
    }

    @Override
    public void onItemSelected(NiceSpinner parent, View view, int position, long id) {
        // The sort code is read from the spinner's selected item, not from position.
        orderbyPrice = ((YMSortBean) ymSpinner.getSelectedItem()).getOrderbyPrice();
        // Old rows are cleared and paging starts again at page 1, so results in the new order are
        // not appended after rows in the old order.
        retDatas();//清空排序后之前的数据
        this.initDatas();
    }


    @Override
    public void onAction(ActionTypeEnum action, OrderBean bean, int position) {
        // Opens the details for the tapped quest id, started through the parent fragment cast to
        // SupportFragment.
        FragmentHelper.startFragment(((SupportFragment) getParentFragment()), this, OrderDetailsFragment.newInstance(bean.getQuest_id()));
    }

    /**
     * One spinner entry: orderbyPrice is the code sent as orderby_price, and sortDesc is its
     * label.
     */
    public class YMSortBean {
        private int orderbyPrice;
        private String sortDesc;

        public YMSortBean(int orderbyPrice, String sortDesc) {
            this.orderbyPrice = orderbyPrice;
            this.sortDesc = sortDesc;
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

        /**
         * Returns the label, so any text built from toString shows it as well.
         */
        @Override
        public String toString() {
            return sortDesc;
        }
    }

}
