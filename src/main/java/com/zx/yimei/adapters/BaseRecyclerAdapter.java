/*
 * Shows an optional header view, then the data items, then an optional load-more footer in one
 * RecyclerView, and maps between adapter positions and list indices. getItemCount and
 * getItemViewType define the rows: the header is at 0 when set and the footer is last when
 * enabled. Subclasses build and bind the data rows through onCreate and onBind, and get list
 * indices already shifted past the header. changeMoreStatus sets the footer's text and visibility.
 * On grid and staggered-grid layouts the header and footer take the full width. The list-editing
 * methods differ in the notice they send, and some send none.
 */
package com.zx.yimei.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.zx.yimei.R;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * 上拉加载更多状态-默认为隐藏
     */
    public int mLoadMoreStatus = NO_LOAD_MORE;
    /**
     * 上拉加载更多
     */
    public static final int PULLUP_LOAD_MORE = 0;
    /**
     * 正在加载中
     */
    public static final int LOADING_MORE = 1;
    /**
     * 没有加载更多 隐藏
     */
    public static final int NO_LOAD_MORE = 2;

    /**
     * Row types from getItemViewType; every data row gets TYPE_NORMAL, which is the type passed on
     * to onCreate.
     */
    public static final int TYPE_HEADER = 0;  //说明是带有Header的
    public static final int TYPE_NORMAL = 1; //说明是不带有header和footer的
    public static final int TYPE_FOOTER = 2;  //说明是带有footer的

    private List<T> mDatas = new ArrayList<>();
    /**
     * A caller-supplied view that is wrapped by each header holder; while set, it moves every data
     * row down by one position.
     */
    private View mHeaderView;
    /**
     * Set through hasFootView; when true the last row is the footer.
     */
    private boolean hasFootView;
    /**
     * Holds the most recently inflated footer view, and stays null until a footer holder has been
     * created.
     */
    private View mFooterView;

    public interface OnItemClickListener<T> {
        void onItemClick(int position, T t);
    }
    /**
     * The click handler is attached in onBindViewHolder, so rows bound before this is set get none
     * until they are rebound.
     */
    private OnItemClickListener mListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }
    public void setHeaderView(View headerView) {
        // Replacing header A with B sends a removal and then an insertion at 0; passing the
        // current header again sends nothing.
        View oldHeader = mHeaderView;
        mHeaderView = headerView;
        if (oldHeader != null && oldHeader != headerView) {
            // The old header row goes first, so clearing or replacing the header keeps the row
            // count and the notices in step.
            notifyItemRemoved(0);
        }
        if (headerView != null && headerView != oldHeader) {
            notifyItemInserted(0);
        }
    }
    public View getHeaderView() {
        return mHeaderView;
    }
    public View getFooterView() {
        return mFooterView;
    }
    /**
     * Only sets the flag, without a notice; the caller must refresh, for example with
     * changeMoreStatus, for the footer row to appear or go.
     */
    public void hasFootView(boolean has) {
        hasFootView = has;
    }
    /**
     * 添加数据
     * @param datas
     */
    public void addDatas(List<T> datas) {
        // A null list is ignored.
        if (datas != null) {
            mDatas.addAll(datas);
            notifyDataSetChanged();
        }
    }
    /**
     * 逐条追加到末尾并逐条通知插入
     */
    public void insertedDatas(List<T> datas){
        // Each item is announced at its adapter position as it is appended, one past the header if
        // there is one; with a header and 2 items, a third lands at position 3. A null list throws
        // from the loop.
        for (T t: datas){
            mDatas.add(t);
            notifyItemInserted(mDatas.size()-1+(mHeaderView == null ? 0 : 1));
        }
    }
    public void remove(int pos){
        mDatas.remove(pos);
        notifyDataSetChanged();
    }
    public void remove(T t){
        mDatas.remove(t);
        notifyDataSetChanged();
    }
    public void rangeInsertedDatas(List<T> datas) {
        // The start is taken before the items are added, so it is the first new row's position;
        // with a header and 4 items, the new block starts at 5.
        int startPos = mDatas.size() + (mHeaderView == null ? 0 : 1);
        mDatas.addAll(datas);
        notifyItemRangeInserted(startPos,datas.size());
    }
    /**
     * addHead and addFoot insert at the front or end of the data list; they do not touch the
     * header or footer rows.
     */
    public void addHead(T t){
        mDatas.add(0,t);
        notifyDataSetChanged();
    }
    public void addFoot(T t){
        mDatas.add(t);
        notifyDataSetChanged();
    }
    public void addFoot(int position,T t){
        mDatas.add(position,t);
        notifyDataSetChanged();
    }

    public void setItem(int position, T item) {
        this.mDatas.set(position, item);
        // One is added to the list index when a header is set, to reach the adapter row.
        notifyItemChanged(mHeaderView == null ? position : position + 1);
    }

    public void clearDatas() {
        mDatas.clear();
        notifyDataSetChanged();
    }

    /**
     * Returns the live list, so edits made through it reach the adapter with no notice.
     */
    public List<T> getDatas() {
        return mDatas;
    }
    @Override
    public int getItemViewType(int position) {
        // With neither header nor footer every row is data, so the position checks are skipped.
        if (mHeaderView == null && !hasFootView) {
            return TYPE_NORMAL;
        }
        // Without a header, position 0 is a data row, or the footer when there is no data.
        if (position == 0 && mHeaderView != null) {
            return TYPE_HEADER;
        }
        if (hasFootView) {
            // The footer is the last row, for example position 4 of 5 rows with a header and 3
            // items.
            if (position == getItemCount()-1) {
                return TYPE_FOOTER;
            }
        }
        return TYPE_NORMAL;
    }
    @Override
    public  RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A header holder is built only while a header view is set, and it wraps that same view
        // object.
        if (mHeaderView != null && viewType == TYPE_HEADER) {
            return new Holder(mHeaderView);
        }
        if (viewType == TYPE_FOOTER) {
            // Each footer holder inflates a fresh view and stores it in mFooterView.
            mFooterView = LayoutInflater.from(parent.getContext()).inflate(R.layout.load_more_footerview, parent, false);
            return new FooterViewHolder(mFooterView);
        }
        return onCreate(parent,viewType);
    }
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_HEADER) return;
        // The holder's layout position minus the header gives the list index; an index at or past
        // the list size belongs to the footer.
        final int pos = getRealPosition(holder);
        if(pos<mDatas.size()) {
            final T t = mDatas.get(pos);
            onBind(holder, pos, t);
            if (mListener != null) {
                // pos and t are captured at bind time, so a click reports the values from the
                // row's last bind.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mListener.onItemClick(pos, t);
                    }
                });
            }
        }else if(holder instanceof BaseRecyclerAdapter.FooterViewHolder) {
            FooterViewHolder footHolder = (FooterViewHolder) holder;
            // No case matches other values, so the view keeps its last text and visibility;
            // NO_LOAD_MORE uses INVISIBLE, so the footer keeps its height.
            switch (mLoadMoreStatus){
                case PULLUP_LOAD_MORE:
                    footHolder.mLoadLayout.setVisibility(View.VISIBLE);
                    footHolder.mTvLoadText.setText("上拉加载更多...");
                    break;

                case LOADING_MORE:
                    footHolder.mLoadLayout.setVisibility(View.VISIBLE);
                    footHolder.mTvLoadText.setText("正加载更多...");
                    break;

                case NO_LOAD_MORE:
                    //隐藏加载更多
                    footHolder.mLoadLayout.setVisibility(View.INVISIBLE);
                    break;
            }
    }
  }

    public abstract RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType);
    public abstract void onBind(RecyclerView.ViewHolder holder, int position,T t );

    /**
     * Called by RecyclerView when it starts observing this Adapter.
     * <p>
     * Keep in mind that same adapter may be observed by multiple RecyclerViews.
     *
     * @param recyclerView The RecyclerView instance which started observing this adapter.
     * @see #onDetachedFromRecyclerView(RecyclerView)
     */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // The layout manager is read when the adapter is attached, so a grid manager set on the
        // RecyclerView later gets no span lookup from here.
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = ((GridLayoutManager) manager);
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // The header and footer fill all spans of a grid row; data rows take one span.
                    return (getItemViewType(position) == TYPE_HEADER || getItemViewType(position) == TYPE_FOOTER) ?
                            gridManager.getSpanCount() : 1;
                }
            });
        }
    }
    /**
     * Called when a view created by this adapter has been attached to a window.
     * <p>
     * This can be used as a reasonable signal that the view is about to be seen
     * by the user. If the adapter previously freed any resources in
     * {@link #onViewDetachedFromWindow(RecyclerView.ViewHolder)}
     * those resources should be restored here.
     *
     * @param holder Holder of the view being attached
     */
    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
        // On staggered grids, the header and footer rows take the full width and data rows one
        // span, wherever a recycled data holder is bound next.
        if (lp != null
                && lp instanceof StaggeredGridLayoutManager.LayoutParams) {
            StaggeredGridLayoutManager.LayoutParams p =
                    (StaggeredGridLayoutManager.LayoutParams) lp;
            p.setFullSpan(holder.getItemViewType() == TYPE_HEADER || holder.getItemViewType() == TYPE_FOOTER);
        }
    }
    /**
     * 有头部时位置减1为真实位置
     * @param holder
     * @return
     */
    public int getRealPosition(RecyclerView.ViewHolder holder) {
        int position = holder.getLayoutPosition();
        // With a header, layout position 3 maps to list index 2.
        return mHeaderView == null ? position : position -1;
    }
    @Override
    public int getItemCount() {
        // Each optional row adds one: 3 items with both header and footer give 5, with only one of
        // them 4, with neither 3.
        int count=mDatas.size();
        if (mHeaderView == null && !hasFootView) {
            count = mDatas.size();
        } else if (mHeaderView != null && !hasFootView || mHeaderView == null && hasFootView) {
            count = mDatas.size() + 1;
        } else if (mHeaderView != null && hasFootView) {
            count = mDatas.size() + 2;
        }
        return count;
    }
    public class Holder extends RecyclerView.ViewHolder {
        public Holder(View itemView) {
            super(itemView);
        }
    }
    public class FooterViewHolder extends RecyclerView.ViewHolder {
        ProgressBar mPbLoad;
        TextView mTvLoadText;
        LinearLayout mLoadLayout;

        public FooterViewHolder(View itemView) {
            super(itemView);
            mPbLoad= itemView.findViewById(R.id.pbLoad_id);
            mTvLoadText= itemView.findViewById(R.id.tvLoadText_id);
            mLoadLayout= itemView.findViewById(R.id.loadLayout);
        }
   }

    /**
     * 设置上拉加载更多状态
     *
     * @param loadMoreStatus
     */
    public void changeMoreStatus(int loadMoreStatus) {
        mLoadMoreStatus = loadMoreStatus;
        // Rebinds every row, footer included, so the new state shows.
        notifyDataSetChanged();
    }
    /**向集合首部添加数据并刷新*/
    public void AddHeaderItem(List<T> items) {
        mDatas.addAll(0, items);
        notifyDataSetChanged();
    }
    /**向集合首部添加数据，不通知刷新*/
    public void AddHeaderItemNoSetChanged(List<T> items) {
        // The caller must notify afterward, or the rows on screen no longer match their list
        // indices.
        mDatas.addAll(0, items);
    }
    /**清空旧数据后添加新数据并提醒View改变*/
    public void AddHeaderItemAndClearOldData(List<T> items) {
        mDatas.clear();
        mDatas.addAll(items);
        notifyDataSetChanged();
    }
    /**
     * 清空集合并提醒View改变*/
    public void clear() {
        mDatas.clear();
        notifyDataSetChanged();
    }

    public void AddFooterItem(List<T> items) {
        mDatas.addAll(items);
        notifyDataSetChanged();
    }

    public int getDataSize() {
        return mDatas.size();
    }

    public T getDataByPosition(int position){
        // An index at or past the end gives null.
        if(position<mDatas.size()){
            return mDatas.get(position);
        }
        return null;
    }
    public void setDataByPositionHasNotify(int position,T t){
        // Acts only when there is no header, when the list index equals the adapter position; with
        // a header, or an index past the end, the call is ignored.
        if(getHeaderView() == null && position<mDatas.size()){
            mDatas.set(position,t);
            notifyItemChanged(position);
        }
    }
    public void setDataByPosition(int position,T t){
        // Same guard, but no notice is sent, so the row shows the old item until it is rebound.
        if(getHeaderView() == null && position<mDatas.size()){
            mDatas.set(position,t);
        }
    }

}
