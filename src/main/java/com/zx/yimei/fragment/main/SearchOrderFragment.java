/*
 * Searches orders by keyword and shows the results as six tabs, each a SearchOrderListFragment for
 * the same keyword with a different type code. Until a search runs, a search-history child fills
 * search_container, and orderGroup, which holds the tabs and pager, stays hidden. A keyword comes
 * from the history child through search(String, int) or from the button in onClick. Both save it
 * to the order search records and call the private search(String), which rebuilds the title and
 * fragment lists and a new pager adapter. The button label, kept by afterTextChanged, tells
 * onClick whether to search or to leave.
 */
package com.zx.yimei.fragment.main;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.constraintlayout.widget.Group;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.zx.yimei.R;
import com.zx.yimei.adapters.YMFragmentPagerAdapter;
import com.zx.yimei.bean.SearchRecord;
import com.zx.yimei.fragment.base.BaseViewFragment;
import com.zx.yimei.helper.LayoutParamsUtil;
import com.zx.yimei.listener.SearchListener;

import java.util.ArrayList;

public class SearchOrderFragment extends BaseViewFragment implements SearchListener, TextWatcher {
    AppCompatButton btn_search;
    AppCompatEditText edit_search;
    private FrameLayout search_container;
    private Group orderGroup;
    private YMFragmentPagerAdapter mPageAdapter;
    private TabLayout tabLayout_ym;
    private ViewPager viewPager_ym;
    private int nextIndex, page = 1;
    /**
     * Titles and fragments are matched by index, so both lists must be filled in the same order
     * and to the same length.
     */
    private ArrayList<String> titleList = new ArrayList<>();
    private ArrayList<Fragment> fragmentList = new ArrayList<>();

    public static SearchOrderFragment newInstance() {
        return new SearchOrderFragment();
    }

    @Override
    public int bindViewId() {
        return R.layout.fragment_search_order;
    }

    @Override
    public void initDatas() {

    }

    @Override
    public void bindView(View view) {
        btn_search = view.findViewById(R.id.btn_search);
        edit_search = view.findViewById(R.id.edit_search);
        new LayoutParamsUtil<>().layoutParams(edit_search, getStatusBarHeight());
        edit_search.addTextChangedListener(this);

        btn_search.setOnClickListener(this);

        search_container = view.findViewById(R.id.search_container);
        //添加搜索记录
        getChildFragmentManager().beginTransaction().replace(R.id.search_container, SearchRecordFragment.newInstance(this, SearchRecord.TYPE_ORDER)).commit();
        tabLayout_ym = view.findViewById(R.id.tabLayout_ym);
        viewPager_ym = view.findViewById(R.id.viewPager_ym);


        orderGroup = view.findViewById(R.id.orderGroup);
        // Stays hidden until a search shows the tabs.
        orderGroup.setVisibility(View.GONE);
    }

    private void search(final String keyWord) {
        // Both lists are rebuilt from scratch on every search. For example, title index 1, "任务",
        // pairs with the fragment for type 5.
        titleList.clear();
        titleList.add("全部");
        titleList.add("任务");
        titleList.add("种草");
        titleList.add("模特");
        titleList.add("代言");
        titleList.add("直播");
        fragmentList.clear();
        fragmentList.add(SearchOrderListFragment.newInstance(keyWord, 0));
        fragmentList.add(SearchOrderListFragment.newInstance(keyWord, 5));
        fragmentList.add(SearchOrderListFragment.newInstance(keyWord, 1));
        fragmentList.add(SearchOrderListFragment.newInstance(keyWord, 2));
        fragmentList.add(SearchOrderListFragment.newInstance(keyWord, 3));
        fragmentList.add(SearchOrderListFragment.newInstance(keyWord, 6));
        // A new adapter is built over the refilled lists each time, and setupWithViewPager then
        // takes the tab titles from it.
        mPageAdapter = new YMFragmentPagerAdapter(getChildFragmentManager(), titleList, fragmentList);
        viewPager_ym.setAdapter(mPageAdapter);
        tabLayout_ym.setupWithViewPager(viewPager_ym);
    }

    /**
     * Empties the shared lists and forgets the adapter; search(String) refills both lists before
     * it builds a new adapter.
     */
    private void clear() {

        fragmentList.clear();
        titleList.clear();
        mPageAdapter = null;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Any edit hides the tabs. Empty text also drops the lists and makes the button "取消",
        // while other text turns it into "搜索" for a new search.
        if (TextUtils.isEmpty(editable)) {
            btn_search.setText("取消");
            clear();
            orderGroup.setVisibility(View.GONE);


        } else {
            btn_search.setText("搜索");
            orderGroup.setVisibility(View.GONE);
        }
    }

    @Override
    public void search(String keyWord, int type) {
        hideKeyboard();
        clear();
        search_container.removeAllViews();
        // Setting the text fires afterTextChanged, which hides orderGroup and sets "搜索". The next
        // two lines must follow it to set "取消" and show the tabs.
        edit_search.setText(keyWord);
        btn_search.setText("取消");
        orderGroup.setVisibility(View.VISIBLE);
        //保存到搜索记录
        SearchRecord.sava(keyWord, SearchRecord.TYPE_ORDER, 0);
        search(keyWord);
    }

    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) (edit_search.getContext().getSystemService(Context.INPUT_METHOD_SERVICE));
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(edit_search.getApplicationWindowToken(), 0);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.equals(btn_search)) {
            // "搜索" starts a fresh search from the field's text; any other label clears the field
            // and closes the fragment.
            if (TextUtils.equals("搜索", btn_search.getText().toString())) {
                hideKeyboard();
                clear();
                search_container.removeAllViews();

                orderGroup.setVisibility(View.VISIBLE);
                btn_search.setText("取消");

                String keyWord = edit_search.getText().toString();
                //保存到搜索记录
                SearchRecord.sava(keyWord, SearchRecord.TYPE_ORDER, 0);
                search(keyWord);


            } else {
                // Emptying the field fires afterTextChanged, which clears the lists before pop.
                edit_search.setText("");
                orderGroup.setVisibility(View.GONE);
                btn_search.setText("取消");
                pop();
            }
        }
    }
}
