/*
 * Shows four tabs of the user's flow tickets in a ViewPager, one MyFlowTicketListFragment per tab,
 * plus an info icon that opens a description dialog. bindView must run before initDatas, because
 * initDatas uses the tab layout, pager and icon that bindView looks up. initDatas fills the title
 * and page lists at matching indexes given by the TYPE_ constants and wires the pager adapter. It
 * then posts one coupon-list request, and the reply's per-tab counts are written into the first
 * three titles.
 */
package com.zx.yimei.fragment.main;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.zx.utils.http.OkHttpCallBack;
import com.zx.utils.http.OkHttpUtil;
import com.zx.utils.http.RequestParams;
import com.zx.utils.json.JsonParseUtils;
import com.zx.utils.links.UrlsUtil;
import com.zx.yimei.R;
import com.zx.yimei.adapters.YMFragmentPagerAdapter;
import com.zx.yimei.fragment.base.BaseViewFragment;
import com.zx.yimei.fragment.dialog.DescDialog;
import com.zx.yimei.view.NormalToolBar;

import java.util.ArrayList;

import org.json.JSONObject;

public class MyFlowTicketFragment extends BaseViewFragment {

    private NormalToolBar toolBar;
    private ImageView image_desc;

    private TabLayout ymTabLayout;
    private ViewPager ymViewPager;
    /**
     * Tab titles indexed by the TYPE_ constants; getFlowTicket overwrites the first three entries
     * in place once the counts arrive.
     */
    private ArrayList<String> titleList = new ArrayList<>();
    private ArrayList<Fragment> fragmentList = new ArrayList<>();


    public static MyFlowTicketFragment newInstance() {
        return new MyFlowTicketFragment();
    }

    @Override
    public void bindView(View view) {
        toolBar = view.findViewById(R.id.toolBar);
        toolBar.getToolBarTvTitle().setText("流量券");
        image_desc = view.findViewById(R.id.image_desc);

        ymTabLayout = view.findViewById(R.id.tabLayout_ym2);
        ymViewPager = view.findViewById(R.id.viewPager_ym2);
    }

    @Override
    public void initDatas() {
        titleList.clear();
        // Positional add on a freshly cleared list only works in ascending index order; adding
        // TYPE_UNUSED before TYPE_ALL would throw IndexOutOfBoundsException. Titles and pages
        // must share the same index.
        titleList.add(TYPE_ALL, "\t\t全部\t\t");
        titleList.add(TYPE_UNUSED, "待使用");
        titleList.add(TYPE_USING, "使用中");
        titleList.add(TYPE_HISTORY, "历史记录");

        fragmentList.clear();
        fragmentList.add(TYPE_ALL, MyFlowTicketListFragment.newInstance(TYPE_ALL, false));
        fragmentList.add(TYPE_UNUSED, MyFlowTicketListFragment.newInstance(TYPE_UNUSED, false));
        fragmentList.add(TYPE_USING, MyFlowTicketListFragment.newInstance(TYPE_USING, false));
        // Only the history page gets true, which the list fragment passes on to its adapter.
        fragmentList.add(TYPE_HISTORY, MyFlowTicketListFragment.newInstance(TYPE_HISTORY, true));

        // Kept in a field so the count callback can ask the pager to refresh after the titles
        // change.
        mPageAdapter = new YMFragmentPagerAdapter(getChildFragmentManager(), titleList, fragmentList);
        ymViewPager.setAdapter(mPageAdapter);
        ymTabLayout.setupWithViewPager(ymViewPager);

        image_desc.setVisibility(View.VISIBLE);
        image_desc.setOnClickListener(this);

        getFlowTicket();
    }

    private YMFragmentPagerAdapter mPageAdapter;
    /**
     * Tab indexes that are also the type values each list fragment sends to the server; the values
     * 0 to 3 must stay in step with the positional adds in initDatas.
     */
    private static final int TYPE_ALL = 0;
    private static final int TYPE_UNUSED = 1;
    private static final int TYPE_USING = 2;
    private static final int TYPE_HISTORY = 3;

    /**
     * 获取流量券
     */
    private void getFlowTicket() {
        // Requests page 1 of type 0 only to read the summary counts under res; the list part of
        // the reply is not used here.
        RequestParams params = RequestParams.init()
                .add("type", TYPE_ALL)
                .add("page", 1)
                .add("limit", 10);

        OkHttpUtil.postData(appContext, UrlsUtil.url_userinfo_MyCouponList, params, new OkHttpCallBack() {
            @Override
            public void success(String response) {
                if (TextUtils.isEmpty(response)) {
                    return;
                }
                JSONObject cbJson = JsonParseUtils.getJSONObject(response);
                if (cbJson.has("res")) {
                    JSONObject json = JsonParseUtils.getJSONObject(cbJson, "res");
                    if (json != null) {
                        int all = JsonParseUtils.getInt(json, "all");
                        int unuse = JsonParseUtils.getInt(json, "unuse");
                        int using = JsonParseUtils.getInt(json, "using");
                        if (mPageAdapter != null && titleList != null) {
                            // Titles are rewritten only when at least one count is positive; if
                            // all three are 0, the original titles stay. Example: all 5, unuse 2,
                            // using 0 gives 全部5, 待使用2 and 使用中0, and the history title is never
                            // touched.
                            if (all > 0 || unuse > 0 || using > 0) {
                                titleList.set(TYPE_ALL, "全部".concat(String.valueOf(all)));
                                titleList.set(TYPE_UNUSED, "待使用".concat(String.valueOf(unuse)));
                                titleList.set(TYPE_USING, "使用中".concat(String.valueOf(using)));
                            }
                            // Runs even when the titles were left unchanged.
                            mPageAdapter.notifyDataSetChanged();
                        }
                    }
                }

            }

            // A failed request leaves the original titles in place.
            @Override
            public void fail(int errorCode) {

            }
        });

    }

    @Override
    public void onClick(View v) {
        // The description icon is the only view that initDatas registers with this listener.
        if (v.equals(image_desc)) {
            DescDialog.open(_mActivity, null, getString(R.string.flowTicketDesc));
        }
    }

    @Override
    public int bindViewId() {
        return R.layout.fragment_yimei2;
    }
}
