package com.zx.yimei.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zx.utils.glide.GlideImgManager;
import com.zx.yimei.R;
import com.zx.yimei.bean.PropBean;
import com.zx.yimei.listener.OnAdapterItemLintener;

import java.util.ArrayList;
import java.util.List;

/**
 * A single-select list of props. The selection is the activated state of one image_cover plus the
 * rewardHolder reference to that holder, and selectedPos, from which each bind sets the state.
 */
public class RewardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<PropBean> dataList = new ArrayList<>();
    private Context mContext;
    private OnAdapterItemLintener<PropBean> onAdapterItemLintener;
    /**
     * The holder whose cover was last activated, or null when nothing is selected.
     */
    private RewardHolder rewardHolder;
    /**
     * Position of the selected prop, or -1 when nothing is selected.
     */
    private int selectedPos = -1;

    public RewardAdapter(Context context) {
        this.mContext = context;
    }

    public void setOnAdapterItemLintener(OnAdapterItemLintener<PropBean> onAdapterItemLintener) {
        this.onAdapterItemLintener = onAdapterItemLintener;
    }

    public void addList(List<PropBean> props) {
        if (props != null && !props.isEmpty()) {
            dataList.addAll(props);
            notifyDataSetChanged();
        }
    }

    /**
     * Does not notify the RecyclerView, so the caller must refresh after clearing.
     */
    public void clear() {
        if (dataList != null && !dataList.isEmpty()) {
            dataList.clear();
        }
    }

    /**
     * Only when something was selected does this deactivate it and tell the listener with (null,
     * null, -1). The refresh below runs in every case.
     */
    public void resetSelected() {
        if (rewardHolder != null) {
            rewardHolder.image_cover.setActivated(false);
            rewardHolder = null;
            selectedPos = -1;
            if (onAdapterItemLintener != null) {
                onAdapterItemLintener.onItemView(null, null, -1);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_reward, parent, false);
        return new RewardHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PropBean propBean = dataList.get(position);
        RewardHolder rewardHolder = (RewardHolder) holder;
        rewardHolder.tv_name.setText(String.format("%s", propBean.getName()));
        // The price gets the "辣椒币" prefix, so a price of 10 shows as "辣椒币10".
        rewardHolder.tv_price.setText(String.format("辣椒币%s", propBean.getPrice()));
        GlideImgManager.glideLoader(mContext, propBean.getCover(), rewardHolder.image_cover, GlideImgManager.ROUND, 0);
        // A recycled holder shows the selection only while it is bound to the selected prop.
        rewardHolder.image_cover.setActivated(position == selectedPos);
        if (position == selectedPos) {
            this.rewardHolder = rewardHolder;
        }
    }


    @Override
    public int getItemCount() {
        return dataList.size();
    }


    class RewardHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView tv_price, tv_name;
        ImageView image_cover;

        public RewardHolder(View itemView) {
            super(itemView);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_price = itemView.findViewById(R.id.tv_price);
            image_cover = itemView.findViewById(R.id.image_cover);
            image_cover.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int pos = getAdapterPosition();
            // While a layout is pending there is no position, and the tap is dropped.
            if (pos == RecyclerView.NO_POSITION) return;
            PropBean propBean = dataList.get(pos);
            if (v.equals(image_cover)) {
                // Another prop's selection is deactivated first. Tapping the selected prop again
                // clears the selection and tells the listener, as resetSelected does.
                if (rewardHolder != null && rewardHolder != this) {
                    rewardHolder.image_cover.setActivated(false);
                }
                rewardHolder = this;
                if (image_cover.isActivated()) {
                    resetSelected();
                } else {
                    selectedPos = pos;
                    image_cover.setActivated(true);
                    if (onAdapterItemLintener != null) {
                        // The listener hears of an activation here, and of a deactivation
                        // through resetSelected.
                        onAdapterItemLintener.onItemView(v, propBean, pos);
                    }
                }
            }
        }
    }

}
