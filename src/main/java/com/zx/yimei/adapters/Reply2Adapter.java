/*
 * Shows the second-level replies under one comment in a RecyclerView. Each row has an avatar,
 * nick, time, a coloured "nick 回复 to_nick: content" line and a delete icon. The owner sets
 * parentPos and userId and feeds replies through addAll. Taps on the nick, comment, avatar or
 * delete icon reach the listener as (view, parentPos, reply position).
 */
package com.zx.yimei.adapters;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zx.utils.base.DateUtils;
import com.zx.utils.glide.GlideImgManager;
import com.zx.yimei.R;
import com.zx.yimei.bean.CommentBean;
import com.zx.yimei.listener.OnDoubleAdapterItemLintener;

import java.util.ArrayList;
import java.util.List;

public class Reply2Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<CommentBean.ReplyBean> replyBeanList = new ArrayList<>();
    private Context mContext;
    private OnDoubleAdapterItemLintener onDoubleAdapterItemLintener;
    /**
     * Position of the parent comment in the outer list, sent with every tap so the listener knows
     * whose reply was hit; it is 0 until set.
     */
    private int parentPos;
    /**
     * Compared with each reply's uid to show the delete icon; left unset it stays 0, so only
     * replies with uid 0 would show it.
     */
    private int userId;

    public Reply2Adapter(Context context) {
        this.mContext = context;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setParentPos(int parentPos) {
        this.parentPos = parentPos;
    }

    /**
     * Appends instead of replacing; a null or empty list changes nothing and triggers no refresh.
     */
    public void addAll(List<CommentBean.ReplyBean> replyBeanList) {
        if (replyBeanList != null && !replyBeanList.isEmpty()) {
            this.replyBeanList.addAll(replyBeanList);
            notifyDataSetChanged();
        }
    }

    /**
     * Empties the list without notifying the RecyclerView, so old rows stay on screen until a
     * later notify, such as from an addAll that adds items.
     */
    public void clear() {
        replyBeanList.clear();
    }

    public void setOnDoubleAdapterItemLintener(OnDoubleAdapterItemLintener onDoubleAdapterItemLintener) {
        this.onDoubleAdapterItemLintener = onDoubleAdapterItemLintener;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video_reply2, parent, false);
        return new ReplyHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ReplyHolder) {
            ((ReplyHolder) holder).setData(position);
        }
    }

    @Override
    public int getItemCount() {
        return replyBeanList.size();
    }

    class ReplyHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        View divider;
        ImageView image_avatar2;
        TextView tv_nick2, tv_time2, tv_comment2;
        ImageView image_delete_coment2;

        public ReplyHolder(View itemView) {
            super(itemView);
            divider = itemView.findViewById(R.id.view2);
            tv_time2 = itemView.findViewById(R.id.tv_time2);
            tv_nick2 = itemView.findViewById(R.id.tv_nick2);
            tv_comment2 = itemView.findViewById(R.id.tv_comment2);
            image_avatar2 = itemView.findViewById(R.id.image_avatar2);
            image_delete_coment2 = itemView.findViewById(R.id.image_delete_coment2);
            // All four views share this holder as click listener, and the listener tells them
            // apart by the view passed in.
            tv_nick2.setOnClickListener(this);
            tv_comment2.setOnClickListener(this);
            image_avatar2.setOnClickListener(this);
            image_delete_coment2.setOnClickListener(this);

        }

        public void setData(int pos) {
            CommentBean.ReplyBean replyBean = replyBeanList.get(pos);
            GlideImgManager.glideLoader(mContext, replyBean.getAvatar(), R.mipmap.icon_head_default,
                    R.mipmap.icon_head_default, image_avatar2, GlideImgManager.CIRCLE);
            // Formatting with %s turns a null nick into the text "null" instead of throwing.
            tv_nick2.setText(String.format("%s", replyBean.getNick()));
            tv_time2.setText(DateUtils.getMomentsTimeCha(replyBean.getTm()));
            tv_comment2.setText(commentHtml(replyBean.getNick(), replyBean.getTo_nick(), replyBean.getContent()));
            // Only the last row hides its divider, and INVISIBLE keeps its space so rows keep one
            // height; with 3 replies, position 2 hides it.
            if (pos == replyBeanList.size() - 1) {
                divider.setVisibility(View.INVISIBLE);
            } else {
                divider.setVisibility(View.VISIBLE);
            }
            if (userId == replyBean.getUid()) {
                image_delete_coment2.setVisibility(View.VISIBLE);
            } else {
                image_delete_coment2.setVisibility(View.GONE);
            }

        }

        @Override
        public void onClick(View v) {
            if (onDoubleAdapterItemLintener != null) {
                //点击二级回复
                int pos = getAdapterPosition();
                // getAdapterPosition gives NO_POSITION (-1) while a layout is pending, so such
                // taps are dropped, as are taps with a negative parentPos.
                if (parentPos >= 0 && pos >= 0) {
                    onDoubleAdapterItemLintener.onItemView(v, parentPos, pos);
                }
            }
        }
    }

    /**
     * Sender nick in dark grey, then, only when to_nick is non-empty, a light grey 回复 and the
     * target nick with a colon, then the content in light grey. For "A", "B", "hi" the parts are
     * A, 回复, B: and hi, split by tabs.
     */
    @SuppressWarnings("deprecation")
    private static Spanned commentHtml(String from_nick, String to_nick, String content) {
        StringBuilder builder = new StringBuilder();
        builder.append("<label>");
        builder.append("<font color='#333333'>" + from_nick + "</font>");
        if (!TextUtils.isEmpty(to_nick)) {
            builder.append("<font color='#7d7d7d'>" + "\t回复\t" + "</font>");
            builder.append("<font color='#333333'>" + to_nick + ":" + "</font>");
        }
        builder.append("<font color='#7d7d7d'>" + "\t" + content + "</font>");
        builder.append("</label>");
        return Html.fromHtml(builder.toString());
    }
}
