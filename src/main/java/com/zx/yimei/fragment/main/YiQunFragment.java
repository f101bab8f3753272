/*
 * Builds the 蚁群 main tab: a banner and a row of topic tabs, each backed by a WorkFragment for that
 * topic. initDatas first loads an address picker from asset files, then fetches the banners and
 * topics in one request. The banners are started in the Banner view, and the topics become
 * matching titleList and fragmentList entries for the pager. Reselecting tab 0 opens the picker,
 * and a picked city replaces the first tab's title and topic, both right away and whenever the
 * topics are rebuilt. Becoming visible suspends three shared video players.
 */
package com.zx.yimei.fragment.main;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.calreza.player.NiceVideoPlayerManager;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.zx.utils.base.SdCardUtil;
import com.zx.utils.base.ToastUtil;
import com.zx.utils.http.OkHttpCallBack;
import com.zx.utils.http.OkHttpUtil;
import com.zx.utils.json.JsonParseUtils;
import com.zx.utils.links.UrlsUtil;
import com.zx.yimei.R;
import com.zx.yimei.adapters.YMFragmentPagerAdapter;
import com.zx.yimei.bean.SearchRecord;
import com.zx.yimei.bean.YiQunBean;
import com.zx.yimei.bean.address.Province;
import com.zx.yimei.fragment.base.BaseMainFragment;
import com.zx.yimei.fragment.publish.PublishFragment;
import com.zx.yimei.helper.FragmentHelper;
import com.zx.yimei.helper.GlideImageLoader;
import com.zx.yimei.helper.LayoutParamsUtil;
import com.zx.yimei.view.AddressSelectUi;

import java.util.ArrayList;
import java.util.List;

import me.yokeyword.fragmentation.SupportFragment;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 蚁群
 */
public class YiQunFragment extends BaseMainFragment implements TabLayout.BaseOnTabSelectedListener {
    private ViewPager workViewPager;
    private Banner mBanner;
    private TabLayout yqTabLayout;
    private YMFragmentPagerAdapter mPageAdapter;
    /**
     * Null until initAddressUI parses both asset files; after a JSON error it stays null, and
     * reselecting tab 0 then opens nothing.
     */
    private AddressSelectUi addressSelectUi;
    /**
     * The city last picked in the address picker. When set, it replaces the first topic as the
     * title and topic of tab 0.
     */
    private String selectCity;

    private JSONObject cityJsonObject;
    private List<Province> provinceList = new ArrayList<>();

    /**
     * titleList and fragmentList are kept in step: entry i is the title and the WorkFragment of
     * tab i, and both lists are handed to the pager adapter.
     */
    private ArrayList<String> titleList = new ArrayList<>();
    private ArrayList<Fragment> fragmentList = new ArrayList<>();

    public static YiQunFragment newInstance() {
        return new YiQunFragment();
    }

    @Override
    public int bindViewId() {
        return R.layout.fragment_yiqun;
    }

    @Override
    public void bindView(View view) {
        AppCompatTextView tv_search = view.findViewById(R.id.tv_search);
        new LayoutParamsUtil<>().layoutParams(tv_search, getStatusBarHeight());

        ImageView publish = view.findViewById(R.id.image_publish);
        tv_search.setOnClickListener(this);
        publish.setOnClickListener(this);

        mBanner = view.findViewById(R.id.banner);
        mBanner.setImageLoader(new GlideImageLoader());
        //设置banner动画效果
        mBanner.setBannerAnimation(Transformer.Default);
        //设置自动轮播
        mBanner.isAutoPlay(true);
        //设置是否禁止viewPager滚动
        mBanner.setViewPagerIsScroll(true);
        //设置指示器位置（当banner模式中有指示器时）
        mBanner.setIndicatorGravity(6);

        yqTabLayout = view.findViewById(R.id.yqTabLayout);
        workViewPager = view.findViewById(R.id.workViewPager);
    }


    @Override
    public void onTabSelected(TabLayout.Tab tab) {
    }

    /**
     * Reselecting a tab calls onSupportInvisible on that tab's WorkFragment, taken from the list
     * by tab position, before tab 0 opens the address picker. The isEmpty check skips the call
     * while topics have not loaded.
     */
    @Override
    public void onTabReselected(TabLayout.Tab tab) {
        int position = tab.getPosition();
        if (!fragmentList.isEmpty()) {
            ((WorkFragment) fragmentList.get(position)).onSupportInvisible();
        }
        if (position == 0) {
            if (addressSelectUi != null) {
                addressSelectUi.show();
            }
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_search) {
            // Search is started from the parent fragment in work mode, while publish is started
            // from this fragment itself.
            FragmentHelper.startFragment(((SupportFragment) getParentFragment()), YiQunFragment.this, SearchFragment.newInstance(SearchRecord.TYPE_WORK));
        } else if (v.getId() == R.id.image_publish) {
            FragmentHelper.startFragment(YiQunFragment.this, PublishFragment.newInstance());
        }
    }

    @Override
    public void initDatas() {
        // The picker is built before the network request, so it can exist while the topics are
        // still loading.
        initAddressUI();
        OkHttpUtil.postNoParams(appContext, UrlsUtil.url_discovery_Square, new OkHttpCallBack() {
            @Override
            public void success(String result) {
                // An empty body, a missing "res" or a failed request leaves the banner and tabs as
                // they were; only a parse failure shows a toast.
                if (TextUtils.isEmpty(result)) return;
                JSONObject jsonObject = JsonParseUtils.getJSONObject(result);
                if (jsonObject.has("res")) {
                    JSONObject responseJsonObject = JsonParseUtils.getJSONObject(jsonObject, "res");
                    JsonParseUtils.getInstance().parseJson2(responseJsonObject, YiQunBean.class, new JsonParseUtils.OnJsonParseCallBack2<YiQunBean>() {

                        @Override
                        public void onSuccess(YiQunBean yiQunBean) {
                            //轮播图
                            List<YiQunBean.BannersBean> bannersBeans = yiQunBean.getBanners();
                            // Banner entries become a list of their image URLs in server order.
                            // With no banners, the Banner view is not started.
                            if (bannersBeans != null && !bannersBeans.isEmpty()) {
                                List<String> images = new ArrayList<>();
                                for (YiQunBean.BannersBean bannersBean : bannersBeans) {
                                    images.add(bannersBean.getImg());
                                }
                                if (!images.isEmpty()) {
                                    // 单张图不显示指示器，多张图显示圆形指示器
                                    if (images.size() == 1) {
                                        mBanner.setBannerStyle(0);
                                    } else {
                                        mBanner.setBannerStyle(1);
                                    }
                                    mBanner.setImages(images);
                                    mBanner.start();
                                }
                            }
                            // Topics are rebuilt even when there are no banners.
                            initTopics(yiQunBean.getTopics());
                        }

                        @Override
                        public void onFail() {
                            ToastUtil.showToast(appContext, "蚁群获取轮播图和标签数据失败");
                        }
                    });
                }
            }

            @Override
            public void fail(int status) {
            }
        });
    }


    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        NiceVideoPlayerManager.instance(NiceVideoPlayerManager.YJ).suspendNiceVideoPlayer();//页面可见时
        NiceVideoPlayerManager.instance(NiceVideoPlayerManager.DETAILS).suspendNiceVideoPlayer();//页面可见时
        NiceVideoPlayerManager.instance(NiceVideoPlayerManager.PREVIEW).suspendNiceVideoPlayer();//页面可见时
    }


    /**
     * 初始化地址列表数据
     */
    private void initAddressUI() {
        // Both files are read from the app's assets: the province file is parsed as a JSON array,
        // and the city file as a JSON object that is passed to the picker.
        String provinceData = SdCardUtil.readFromAsset(_mActivity, "address/province.txt");
        String cityData = SdCardUtil.readFromAsset(_mActivity, "address/city.txt");
        try {
            JSONArray jsonArray = new JSONArray(provinceData);
            cityJsonObject = new JSONObject(cityData);
            //查询省份
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                // Each array element is turned back into text and mapped onto Province by Gson.
                Province province = new Gson().fromJson(jsonObject.toString(), Province.class);
                provinceList.add(province);
            }

            addressSelectUi = new AddressSelectUi(_mActivity, new AddressSelectUi.ResultHandler() {
                @Override
                public void handle(String address, String province, String city, String district) {
                    // The city (for a municipality or special region, the region itself), not the
                    // district, becomes the tab title and the topic.
                    selectCity = city;
                    // Before the topics load, the adapter is null, so the city is only stored and
                    // initTopics puts it into tab 0 later. After that, the title is swapped in
                    // place, the pager is refreshed, and tab 0's WorkFragment gets the new topic.
                    if (mPageAdapter != null && titleList != null) {
                        titleList.set(0, selectCity);
                        mPageAdapter.notifyDataSetChanged();
                        ((WorkFragment) fragmentList.get(0)).updateTopic(city);
                    }
                }
            }, provinceList, cityJsonObject, null);
            //禁止地址选择循环展示
            addressSelectUi.setIsNotLoop();
        } catch (JSONException e) {
            // On a JSON error the picker is never created, and any provinces already parsed stay
            // in provinceList.
            e.printStackTrace();
        }
    }

    /**
     * 初始化标签数据
     */
    private void initTopics(List<String> topics) {
        // Example: topics ["A","B","C"] with selectCity "X" give tabs X, B, C; with no city picked
        // they give A, B, C. A null or empty list keeps the old tabs and only shows a toast.
        if (topics != null && !topics.isEmpty()) {
            // Both lists are emptied first, so a second response replaces the tabs rather than
            // adding a second set.
            titleList.clear();
            fragmentList.clear();
            for (int i = 0; i < topics.size(); i++) {
                String topic = null;
                if (i == 0 && selectCity != null) {
                    topic = selectCity;
                } else {
                    topic = topics.get(i);
                }
                titleList.add(topic);
                fragmentList.add(WorkFragment.newInstance(topic));
            }
            // A new adapter is made each time, on the child fragment manager, because the pages
            // live inside this fragment.
            mPageAdapter = new YMFragmentPagerAdapter(getChildFragmentManager(), titleList, fragmentList);
            workViewPager.setAdapter(mPageAdapter);
            // setupWithViewPager creates the tabs from the pager's adapter and keeps tab and page
            // selection in step. This fragment is then added as a listener to handle reselection.
            yqTabLayout.setupWithViewPager(workViewPager);
            yqTabLayout.addOnTabSelectedListener(this);
        } else {
            ToastUtil.showToast(appContext, "topics is null");
        }
    }

    /**
     * Lets the picker release its view when this fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (addressSelectUi != null) {
            addressSelectUi.destoryView();
        }
    }
}
