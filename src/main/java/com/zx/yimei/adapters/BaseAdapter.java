/*
 * Generic RecyclerView adapter base that keeps its item list private and sends change
 * notifications on add, clear, remove and the payload set. It also supplies a holder base that
 * turns clicks into calls with the view, the item and its position. Subclasses supply view
 * creation and binding, and hosts receive row actions through onAdapterAction.
 */
package com.zx.yimei.adapters;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zx.yimei.listener.OnAdapterAction;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected Context mContext;
    /**
     * Private, so changes go through the methods below and getItemCount always reads the same
     * list.
     */
    private List<T> dataList = new ArrayList<>();
    protected OnAdapterAction<T> onAdapterAction;

    public BaseAdapter(Context context) {
        this.mContext = context;
    }

    public T get(int i) {
        // Positions at or past the end return null instead of throwing; for example, with size 3,
        // get(3) returns null. i must not be negative.
        if (dataList.isEmpty() || i >= dataList.size()) {
            return null;
        }
        return dataList.get(i);
    }

    public void addList(List<T> list) {
        if (list != null && !list.isEmpty()) {
            dataList.addAll(list);
            notifyDataSetChanged();
        }
    }

    public void add(T t) {
        if (t != null) {
            dataList.add(t);
            notifyDataSetChanged();
        }
    }

    /**
     * Replaces the item without notifying, so the row shows it only after its next rebind.
     */
    public void set(T t, int pos) {
        if (t != null) {
            dataList.set(pos, t);
        }
    }

    public void set(T t, int pos, Object states) {
        if (t != null) {
            dataList.set(pos, t);
            // The states object is passed as the change payload, which RecyclerView hands to the
            // payload form of onBindViewHolder.
            notifyItemChanged(pos, states);
        }
    }

    public void clear() {
        if (dataList == null || dataList.isEmpty()) {
            return;
        }
        dataList.clear();
        notifyDataSetChanged();
    }

    public boolean isEmpty() {
        return dataList == null ? true : dataList.isEmpty();
    }

    public void remove(int loc) {
        if (dataList == null || dataList.isEmpty()) {
            return;
        }
        dataList.remove(loc);
        // notifyItemRemoved updates just that row; the rows after it move up one position.
        notifyItemRemoved(loc);
    }

    /**
     * Removes the item wherever it is now; an item no longer in the list is ignored.
     */
    public void remove(T t) {
        // indexOf compares with equals, so when duplicates exist, the first match is removed.
        int loc = dataList.indexOf(t);
        if (loc != -1) {
            remove(loc);
        }
    }

    public int size() {
        return dataList.size();
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    public void setOnAdapterAction(OnAdapterAction<T> onAdapterAction) {
        this.onAdapterAction = onAdapterAction;
    }

    /**
     * 基础Holder：点击时传出当前条目数据及位置
     */
    public abstract class BaseHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public BaseHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void onClick(View v) {
            // The position is read at click time, so it reflects inserts or removals above the
            // row. While a layout is pending there is none, and the tap is dropped.
            int pos = getAdapterPosition();
            if (pos == RecyclerView.NO_POSITION) {
                return;
            }
            // With a valid pos, the item at the current position is looked up.
            onClick(v, dataList.get(pos), pos);
        }

        public abstract void setData(T data);

        public abstract void onClick(View v, T data, int pos);
    }
}
