/*
 * Shows the saved search history for one search type in a four-column grid, and deletes that
 * history after the user confirms. bindView builds a history grid and a hot grid, each with a
 * SearchRecordAdapter, and gives both the SearchListener passed to newInstance. The hot group
 * starts hidden. initDatas loads the stored records for searchType into recordTitles, the list the
 * history adapter was built with. The delete icon clears the records of that type, both in storage
 * and on screen.
 */
package com.zx.yimei.fragment.main;

import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.zx.yimei.R;
import com.zx.yimei.adapters.SearchRecordAdapter;
import com.zx.yimei.bean.SearchRecord;
import com.zx.yimei.fragment.base.BaseTabFragment;
import com.zx.yimei.fragment.dialog.ConfirmDialog;
import com.zx.yimei.listener.OnConfirmListener;
import com.zx.yimei.listener.SearchListener;

import java.util.ArrayList;
import java.util.List;

public class SearchRecordFragment extends BaseTabFragment {
    private Group history_grop, hot_grop;
    private RecyclerView historyRecyclerView, hotRecyclerView;
    GridLayoutManager recordGridLayoutManager, hotGridLayoutManager;
    List<String> hotTitles = new ArrayList<>();
    /**
     * The list handed to historyAdapter; the code changes it in place and then calls
     * notifyDataSetChanged.
     */
    List<SearchRecord> recordTitles = new ArrayList<>();

    private SearchRecordAdapter historyAdapter;
    private SearchRecordAdapter hotAdapter;
    /**
     * Chooses which stored records are loaded and which are deleted.
     */
    private int searchType;
    /**
     * Passed to both adapters in bindView, so newInstance must set it before the view is built.
     */
    private SearchListener searchListener;
    private ImageView image_delete;

    public static SearchRecordFragment newInstance(SearchListener searchListener, int searchType) {
        SearchRecordFragment fragment = new SearchRecordFragment();
        fragment.setSearchType(searchType);
        fragment.setSearchListener(searchListener);
        return fragment;
    }

    public void setSearchType(int searchType) {
        this.searchType = searchType;
    }

    public void setSearchListener(SearchListener searchListener) {
        this.searchListener = searchListener;
    }

    @Override
    public int bindViewId() {
        return R.layout.fragment_search_record;
    }

    @Override
    public void bindView(View rootView) {
        hot_grop = rootView.findViewById(R.id.hot_grop);
        history_grop = rootView.findViewById(R.id.history_grop);
        image_delete = rootView.findViewById(R.id.image_delete);
        image_delete.setOnClickListener(this);
        historyRecyclerView = rootView.findViewById(R.id.historyRecyclerView);
        // Four history items per row; the hot grid below uses the same layout.
        recordGridLayoutManager = new GridLayoutManager(appContext, 4);
        historyRecyclerView.setLayoutManager(recordGridLayoutManager);
        historyRecyclerView.setHasFixedSize(true);
        ((SimpleItemAnimator) historyRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

        historyAdapter = new SearchRecordAdapter(appContext, recordTitles, true);
        historyAdapter.setSearchListener(searchListener);
        historyRecyclerView.setAdapter(historyAdapter);

        hotRecyclerView = rootView.findViewById(R.id.hotRecyclerView);
        hotGridLayoutManager = new GridLayoutManager(appContext, 4);
        hotRecyclerView.setLayoutManager(hotGridLayoutManager);
        hotRecyclerView.setHasFixedSize(true);
        ((SimpleItemAnimator) hotRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

        hotAdapter = new SearchRecordAdapter(appContext, hotTitles, false);
        hotAdapter.setSearchListener(searchListener);
        hotRecyclerView.setAdapter(hotAdapter);

        // The hot section is hidden when the view is built.
        hot_grop.setVisibility(View.GONE);
    }

    @Override
    public void initDatas() {
        // Records are appended to recordTitles; a null or empty result leaves the list and the
        // grid unchanged.
        List<SearchRecord> history = SearchRecord.getWords(searchType);
        if (history != null && !history.isEmpty()) {
            recordTitles.addAll(history);
            historyAdapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onClick(View v) {
        // Only the delete icon is handled; other clicks do nothing.
        if (v.equals(image_delete)) {
            ConfirmDialog.open(_mActivity, "提示", "确定删除所有历史记录?", new OnConfirmListener() {
                @Override
                public void isOk(int position) {
                    // Clears the stored records for this type, then the list in memory, then
                    // notifies the adapter so the grid empties. Cancel does nothing.
                    SearchRecord.clearBySearchType(searchType);
                    recordTitles.clear();
                    historyAdapter.notifyDataSetChanged();
                }

                @Override
                public void isCancel() {

                }
            });
        }
    }
}
