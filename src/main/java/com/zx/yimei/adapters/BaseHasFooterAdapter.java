/*
 * Keeps a list of items behind a RecyclerView and adds one footer row after them that shows the
 * load-more state; the footer exists only while the list holds at least one item. Subclasses
 * supply data-row types, holders and binding through itemViewType, onCreate and onBind, and this
 * class sends the position past the last item to its own FooterHolder. Callers edit the list
 * through the add, set, remove and clear methods, most of which send change notices. They set the
 * footer text with setLoadMoreStatus. BaseHolder gives subclass holders a click path that looks up
 * the tapped item in the current list.
 */
package com.zx.yimei.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zx.yimei.R;
import com.zx.yimei.listener.OnAdapterAction;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseHasFooterAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Private and never reassigned, so subclasses reach items only through get and size; its size
     * is also the footer's position.
     */
    private List<T>  dataList = new ArrayList<T>();
    protected OnAdapterAction<T> onAdapterAction;
    /**
     * Footer view type. itemViewType must not return this value, or that data row would be built
     * and bound as a footer.
     */
    private final static int ITEM_FOOTER = -100;
    /**
     * Load-more states read when the footer is bound; NO_LOAD_MORE, the starting state, hides the
     * footer.
     */
    public static final int PULLUP_LOAD_MORE = 0;
    public static final int LOADING_MORE = 1;
    public static final int NO_LOAD_MORE = 2;
    public static final int NO_MORE_DATA = 3;
    protected Context mContext;

    //上拉加载更多状态-默认为隐藏
    public int mLoadMoreStatus = NO_LOAD_MORE;

    public BaseHasFooterAdapter(Context mContext){
        this.mContext = mContext;
    }

    /**
     * The footer sits at index size(), one past the last item, so only that row is rebound; with 5
     * items, row 5 is redrawn.
     */
    public void setLoadMoreStatus(int loadMoreStatus){
        this.mLoadMoreStatus=loadMoreStatus;
        notifyItemChanged(size());
    }

    public T get(int position) {
        // An empty list or an index at or past the end gives null, so asking for row 5 of a 5-item
        // list, the footer, does not throw.
        if(dataList.isEmpty()||position>=dataList.size())return null;
        return dataList.get(position);
    }

    public  void addList(List<T> list){
        // Null or empty input is ignored without a notice; otherwise the items are appended and
        // every row, footer included, is rebound.
        if(list==null||list.isEmpty())return;
        dataList.addAll(list);
        notifyDataSetChanged();
    }
    public  void add(T t){
        if(t==null)return;
        this.dataList.add(t);
        notifyDataSetChanged();
    }
    /**
     * Replaces the item without any notice, so the row keeps showing the old item until the caller
     * notifies or it is rebound; a null item leaves the slot as it was.
     */
    public  void set(T t,int pos){
        if(t==null)return;
        this.dataList.set(pos,t);
    }

    public  void set(T t,int pos,Object payload){
        if(t==null)return;
        this.dataList.set(pos,t);
        // Unlike the two-argument set, this notifies only that row and passes the payload along
        // with the notice.
        notifyItemChanged(pos,payload);
    }

    public boolean isEmpty(){
        return dataList!=null?dataList.isEmpty():true;
    }
    public int size() {
        return dataList.size();
    }

    public void clear(){
        // An already empty list sends no notice.
        if(dataList != null && !dataList.isEmpty()){
            dataList.clear();
            notifyDataSetChanged();
        }
    }

    public void remove(int pos) {
        if(dataList != null && !dataList.isEmpty()){
            dataList.remove(pos);
            // Removing the only item left also takes the footer row with it.
            notifyItemRangeRemoved(pos, dataList.isEmpty() ? 2 : 1);
        }
    }
    @Override
    public int getItemCount() {
        // Adds one row for the footer only when items exist; 3 items give 4 rows with the footer
        // at index 3, and 0 items give 0 rows.
        return dataList.isEmpty()?dataList.size():dataList.size()+1;
    }
    @Override
    public final int getItemViewType(int position) {
        // Final, so subclasses cannot move the footer; any position at or past the list size maps
        // to the footer type.
        return position<dataList.size()? itemViewType(position):ITEM_FOOTER;
    }

    public void setOnAdapterAction(OnAdapterAction<T> onAdapterAction) {
        this.onAdapterAction = onAdapterAction;
    }

    public abstract int itemViewType(int position);
    public abstract RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType);
    public abstract void onBind(RecyclerView.ViewHolder holder, int position);
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
       if(viewType==ITEM_FOOTER){
           View footerView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_footer, parent, false);
           return new FooterHolder(footerView);
       }
        return onCreate(parent,viewType);
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // A FooterHolder is only built for the footer type, so this test sends the footer row here
        // and every other holder to onBind.
        if(holder instanceof BaseHasFooterAdapter.FooterHolder){
            FooterHolder footerHolder = (FooterHolder) holder;
            // INVISIBLE keeps the footer's height in the layout, and a value outside the four
            // constants leaves the view as it was last bound.
            switch (mLoadMoreStatus){
                case PULLUP_LOAD_MORE:
                    footerHolder.footer_layout.setVisibility(View.VISIBLE);
                    footerHolder.tv_footer.setText("上拉加载更多...");
                    break;

                case LOADING_MORE:
                    footerHolder.footer_layout.setVisibility(View.VISIBLE);
                    footerHolder.tv_footer.setText("正加载更多...");
                    break;

                case NO_LOAD_MORE:
                    //隐藏加载更多
                    footerHolder.footer_layout.setVisibility(View.INVISIBLE);
                    break;
                case NO_MORE_DATA:
                    footerHolder.footer_layout.setVisibility(View.VISIBLE);
                    footerHolder.tv_footer.setText("——全部被你看完了——");
                    break;
            }
           return;
      }
        onBind(holder,position);
    }

    public class FooterHolder extends RecyclerView.ViewHolder {
        TextView tv_footer;
        LinearLayout footer_layout;
        public FooterHolder(View itemView) {
            super(itemView);
            tv_footer=itemView.findViewById(R.id.tv_footer);
            footer_layout=itemView.findViewById(R.id.footer_layout);
        }
    }

    /**
     * Nothing here registers the holder as a click listener, so a subclass must attach it to its
     * own views for onClick to run.
     */
    public abstract class BaseHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        public BaseHolder(View itemView) {
            super(itemView);
        }
        @Override
        public void onClick(View v) {
            // The position is read at click time, so it matches the current order after inserts
            // and removals. While a layout is pending there is none, and the tap is dropped.
            int pos = getAdapterPosition();
            if (pos == RecyclerView.NO_POSITION) return;
            // The adapter position indexes the list directly, because items start at row 0 and the
            // footer is a FooterHolder, not a BaseHolder.
            T t = dataList.get(pos);
            onClick(v,t,pos);
        }
        public abstract void  setData(T t);
        public abstract void  onClick(View v,T t,int pos);
    }
}
