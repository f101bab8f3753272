/*
 * Shows a list of comments, each row with avatar, nickname, text, relative time, an optional
 * delete icon and a nested list of replies driven by its own ReplyAdapter. The comment list given
 * to the constructor is kept as is, and removeItem, add and set change it in place before asking
 * the view to refresh. The delete icon appears only on rows whose comment uid equals the id given
 * to setUserId. Taps on the avatar, nickname, text or delete icon all go to one
 * OnAdapterItemLintener call with the tapped view, the bean and its current position, so the
 * listener tells them apart by view.
 */
package com.zx.yimei.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zx.utils.base.DateUtils;
import com.zx.utils.glide.GlideImgManager;
import com.zx.yimei.R;
import com.zx.yimei.bean.CommentBean;
import com.zx.yimei.listener.OnAdapterItemLintener;
import com.zx.yimei.listener.OnDoubleAdapterItemLintener;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class CommentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private List<CommentBean> commentBeanList = new ArrayList<>();
    private OnAdapterItemLintener<CommentBean> onAdapterItemLintener;
    /**
     * Until setUserId runs this is 0, so only comments whose uid is 0 match it.
     */
    private int userId;//用户id

    /**
     * The caller's list object is stored, not copied, so edits made through this adapter also show
     * up in the caller's list.
     */
    public CommentAdapter(final Context context, List<CommentBean> list) {
        this.mContext = context;
        this.commentBeanList = list;
    }

    public void setUserId(int userId) {
        this.userId = userId;
        // A full refresh is needed because every visible row must re-check whether its delete icon
        // should show.
        notifyDataSetChanged();
    }

    /**
     * Positions at or past the end are ignored and nothing is refreshed.
     */
    public void removeItem(int pos) {
        if (pos < commentBeanList.size()) {
            commentBeanList.remove(pos);
            notifyDataSetChanged();
        }
    }

    public void removeItem(CommentBean commentBean) {
        // List.remove matches by equals and removes only the first match; when nothing matches the
        // list is unchanged but a refresh still happens.
        commentBeanList.remove(commentBean);
        notifyDataSetChanged();
    }

    public void add(int pos, CommentBean commentBean) {
        // A pos equal to the size appends, so on 3 items pos 3 adds a fourth; pos 4 is ignored.
        if (pos <= commentBeanList.size()) {
            commentBeanList.add(pos, commentBean);
            notifyDataSetChanged();
        }
    }

    public void set(int pos, CommentBean commentBean) {
        if (pos < commentBeanList.size()) {
            commentBeanList.set(pos, commentBean);
            // Only the replaced row is rebound, not the whole list.
            notifyItemChanged(pos);
        }
    }

    public void setOnAdapterItemLintener(OnAdapterItemLintener<CommentBean> onAdapterItemLintener) {
        this.onAdapterItemLintener = onAdapterItemLintener;
    }

    /**
     * Read when each CommentHolder is built and handed to that row's ReplyAdapter, so it must be
     * set before rows are created to reach them.
     */
    private OnDoubleAdapterItemLintener onDoubleAdapterItemLintener;

    public void setOnDoubleAdapterItemLintener(OnDoubleAdapterItemLintener onDoubleAdapterItemLintener) {
        this.onDoubleAdapterItemLintener = onDoubleAdapterItemLintener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video_comment, parent, false);
        return new CommentHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof CommentHolder) {
            ((CommentHolder) holder).setData(position);
        }
    }

    @Override
    public int getItemCount() {
        return commentBeanList.size();
    }

    class CommentHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView image_avatar;//头像
        ImageView image_delete_coment;//移除评论
        TextView tv_nick;//昵称
        TextView tv_comment;//评论内容
        TextView tv_time;//评论时间
        ReplyAdapter replyAdapter;//二级回复
        RecyclerView replyRecycler;
        LinearLayoutManager manager;

        public CommentHolder(View view) {
            super(view);
            tv_time = view.findViewById(R.id.tv_time);
            image_delete_coment = view.findViewById(R.id.image_delete_coment);
            image_avatar = view.findViewById(R.id.image_avatar);
            tv_nick = view.findViewById(R.id.tv_nick);
            tv_comment = view.findViewById(R.id.tv_comment);
            replyRecycler = view.findViewById(R.id.replyRecycler);
            // Each row owns its own layout manager and ReplyAdapter, which are reused along with
            // the row when it is recycled.
            manager = new LinearLayoutManager(mContext);
            manager.setOrientation(LinearLayoutManager.VERTICAL);
            replyRecycler.setLayoutManager(manager);
            replyRecycler.setHasFixedSize(true);
            replyRecycler.setItemAnimator(new DefaultItemAnimator());
            replyAdapter = new ReplyAdapter(mContext);
            // The listener's value at this moment is copied into the reply adapter; setting a new
            // one later does not reach rows that already exist.
            replyAdapter.setOnDoubleAdapterItemLintener(onDoubleAdapterItemLintener);
            replyRecycler.setAdapter(replyAdapter);
            image_avatar.setOnClickListener(this);
            tv_nick.setOnClickListener(this);
            tv_comment.setOnClickListener(this);
            image_delete_coment.setOnClickListener(this);
        }

        public void setData(int pos) {
            CommentBean bean = commentBeanList.get(pos);
            GlideImgManager.glideLoader(mContext, bean.getAvatar(),
                    R.mipmap.icon_head_default, R.mipmap.icon_head_default,
                    image_avatar, GlideImgManager.CIRCLE);
            // Formatting with %s turns a null nickname into the text null instead of failing.
            tv_nick.setText(String.format("%s", bean.getNick()));
            tv_comment.setText(bean.getContent());
            tv_time.setText(DateUtils.getMomentsTimeCha(bean.getTm()));
            // The reply list is hidden when replies are null or empty; otherwise the reply adapter
            // receives this row's bind position before the replies.
            if (bean.getReplys() != null && !bean.getReplys().isEmpty()) {
                replyRecycler.setVisibility(View.VISIBLE);
                replyAdapter.setParentPos(pos);
                replyAdapter.addAll(bean.getReplys());
            } else {
                replyRecycler.setVisibility(View.GONE);
            }
            // Only the viewer's own comments get a visible delete icon.
            if (userId == bean.getUid()) {
                image_delete_coment.setVisibility(View.VISIBLE);
            } else
                image_delete_coment.setVisibility(View.GONE);
        }

        @Override
        public void onClick(View v) {
            // The position is read at click time, so it reflects rows removed or added since the
            // bind. While a layout is pending there is none, and the tap is dropped.
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) return;
            CommentBean bean = commentBeanList.get(position);
            if (onAdapterItemLintener != null) {
                onAdapterItemLintener.onItemView(v, bean, position);
            }
        }
    }
}
