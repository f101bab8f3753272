/*
 * Shows settlement rows on top of BaseAdapter. It inflates item_settlement for every row and binds
 * each through SettlementHolder.setData with the item at that position.
 */
package com.zx.yimei.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.zx.utils.glide.GlideImgManager;
import com.zx.yimei.R;

public class SettlementListAdapter extends BaseAdapter<Object> {

    private boolean isShopUser;

    public SettlementListAdapter(Context context) {
        super(context);
    }

    public void setShopUser(boolean shopUser) {
        isShopUser = shopUser;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_settlement, parent, false);
        return new SettlementHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((SettlementHolder) holder).setData(get(position));
    }

    class SettlementHolder extends BaseHolder {
        TextView tv_nick, tv_status, tv_date, tv_title, tv_expect_commission, tv_real_commission;
        ImageView image_avatar, order_cover;
        CardView settlement_cardview;

        public SettlementHolder(View itemView) {
            // Every view of the row is looked up once, when the holder is created, so binding only
            // sets content.
            super(itemView);
            tv_nick = itemView.findViewById(R.id.tv_nick);
            image_avatar = itemView.findViewById(R.id.image_avatar);
            tv_status = itemView.findViewById(R.id.tv_status);
            order_cover = itemView.findViewById(R.id.order_cover);
            tv_date = itemView.findViewById(R.id.tv_date);
            tv_title = itemView.findViewById(R.id.tv_title);
            tv_expect_commission = itemView.findViewById(R.id.tv_expect_commission);
            tv_real_commission = itemView.findViewById(R.id.tv_real_commission);
            settlement_cardview = itemView.findViewById(R.id.settlement_cardview);
        }

        @Override
        public void setData(Object data) {
            // The cover uses icon_login_head_back as both placeholder and error image and is drawn
            // in GlideImgManager.ROUND style.
            GlideImgManager.glideLoader(mContext, "", R.mipmap.icon_login_head_back,
                    R.mipmap.icon_login_head_back, order_cover, GlideImgManager.ROUND, 5);
        }

        @Override
        public void onClick(View view, Object data, int position) {

        }
    }
}
