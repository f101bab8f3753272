/*
 * Shows the replies under one comment as single text rows, each a coloured "nick 回复 to_nick:
 * content" line. The owner sets parentPos, adds replies through addAll, and receives taps on a row
 * through the listener as (view, parentPos, reply position).
 */
package com.zx.yimei.adapters;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zx.utils.base.ToastUtil;
import com.zx.yimei.R;
import com.zx.yimei.bean.CommentBean;
import com.zx.yimei.listener.OnDoubleAdapterItemLintener;

import java.util.ArrayList;
import java.util.List;

public class ReplyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<CommentBean.ReplyBean> replyBeanList = new ArrayList<>();
    private Context mContext;
    private OnDoubleAdapterItemLintener onDoubleAdapterItemLintener;

    /**
     * Position of the parent comment in the outer list, sent with each tap; it is 0 until set.
     */
    private int parentPos;

    public ReplyAdapter(Context context) {
        this.mContext = context;
    }

    public void setParentPos(int parentPos) {
        this.parentPos = parentPos;
    }

    /**
     * Appends without notifying the RecyclerView, so the caller must refresh it after adding; null
     * or empty input is ignored.
     */
    public void addAll(List<CommentBean.ReplyBean> replyBeanList) {
        if (replyBeanList != null && !replyBeanList.isEmpty()) {
            this.replyBeanList.addAll(replyBeanList);
        }
    }


    public void setOnDoubleAdapterItemLintener(OnDoubleAdapterItemLintener onDoubleAdapterItemLintener) {
        this.onDoubleAdapterItemLintener = onDoubleAdapterItemLintener;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video_reply, parent, false);
        return new ReplyHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ReplyHolder) {
            ReplyHolder replyHolder = (ReplyHolder) holder;
            CommentBean.ReplyBean replyBean = replyBeanList.get(position);
            replyHolder.tv_reply.setText(commentHtml(replyBean.getNick(), replyBean.getTo_nick(), replyBean.getContent()));
        }
    }

    @Override
    public int getItemCount() {
        return replyBeanList.size();
    }

    class ReplyHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView tv_reply;

        public ReplyHolder(View itemView) {
            super(itemView);
            tv_reply = itemView.findViewById(R.id.tv_reply);
            tv_reply.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (onDoubleAdapterItemLintener != null) {
                //点击二级回复
                int pos = getAdapterPosition();
                // getAdapterPosition gives NO_POSITION (-1) while a layout is pending; in that
                // case, or with a negative parentPos, a toast shows both values and the listener
                // is not called.
                if (parentPos >= 0 && pos >= 0) {
                    onDoubleAdapterItemLintener.onItemView(v, parentPos, pos);
                } else {
                    ToastUtil.showToast(mContext, "parentPos=" + parentPos + ",pos=" + pos);
                }
            }
        }
    }

    /**
     * Same markup as in Reply2Adapter: sender nick dark grey, then a light grey 回复 and the target
     * nick with a colon only when to_nick is non-empty, then the content light grey. For "A", an
     * empty to_nick and "ok", the line is A, a tab, ok.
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
