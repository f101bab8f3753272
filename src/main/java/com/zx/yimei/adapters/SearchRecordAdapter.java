/*
 * Lists search words as tappable rows. The rows are either history entries of type SearchRecord or
 * plain items whose string form is the word, as chosen by isHistoryRecord at construction. Each
 * word shown is shortened by TextFormatHelper.ellipsize with 4, and a tap passes a word and search
 * id to the SearchListener.
 */
package com.zx.yimei.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zx.utils.helper.TextFormatHelper;
import com.zx.yimei.R;
import com.zx.yimei.bean.SearchRecord;
import com.zx.yimei.listener.SearchListener;

import java.util.ArrayList;
import java.util.List;

public class SearchRecordAdapter extends RecyclerView.Adapter<SearchRecordAdapter.RecordHolder> {

    /**
     * The constructor stores the caller's list itself without copying, so later changes to it show
     * after the caller notifies the adapter.
     */
    private List<? extends Object> dataList = new ArrayList<>();
    private Context mContext;
    private SearchListener searchListener;

    /**
     * Fixed at construction; it decides how onBindViewHolder reads each item.
     */
    private boolean isHistoryRecord;

    public SearchRecordAdapter(Context context, List<? extends Object> dataList, boolean isHistoryRecord) {
        this.mContext = context;
        this.dataList = dataList;
        this.isHistoryRecord = isHistoryRecord;
    }

    public void setSearchListener(SearchListener searchListener) {
        this.searchListener = searchListener;
    }

    @Override
    public RecordHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_record, parent, false);
        return new RecordHolder(view);
    }

    @Override
    public void onBindViewHolder(RecordHolder holder, int position) {
        // History rows hold SearchRecords; any other row shows its item itself as the word.
        if (isHistoryRecord) {
            SearchRecord searchRecord = (SearchRecord) dataList.get(position);
            holder.tv_word.setText(TextFormatHelper.ellipsize(searchRecord.getWord(), 4));
        } else {
            holder.tv_word.setText(TextFormatHelper.ellipsize(String.valueOf(dataList.get(position)), 4));
        }
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    class RecordHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView tv_word;

        public RecordHolder(View itemView) {
            super(itemView);
            tv_word = itemView.findViewById(R.id.tv_word);
            tv_word.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int pos = getAdapterPosition();
            // A tap while a layout is pending has no position and is ignored.
            if (pos == RecyclerView.NO_POSITION) return;
            // The tapped row is read as a SearchRecord, and its word and search id go to the
            // listener.
            SearchRecord searchRecord = (SearchRecord) dataList.get(pos);
            if (v.equals(tv_word)) {
                if (searchListener != null) {
                    searchListener.search(searchRecord.getWord(), searchRecord.getSearchId());
                }
            }
        }
    }
}
