/*
 * Shows a list of comments, each row holding its own nested RecyclerView of replies driven by a
 * Reply2Adapter. The list passed to the constructor is the very list the adapter reads and edits,
 * so the caller's list and the adapter stay in step, but only edits made through the adapter send
 * notices. The current user id decides which rows show a delete icon and is passed to each reply
 * adapter. Taps on a row's avatar, nick, text or delete icon go to one item listener along with
 * the tapped view, and the second listener is passed on to the reply adapters.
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

public class Comment2Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<CommentBean> commentBeanList = new ArrayList<>();
    private Context mContext;
    private OnAdapterItemLintener<CommentBean> onAdapterItemLintener;
    private OnDoubleAdapterItemLintener onDoubleAdapterItemLintener;
    /**
     * Holds 0 until setUserId is called; it is compared with each comment's uid to decide whether
     * the delete icon shows.
     */
    private int userId;
    public Comment2Adapter(Context mContext,List<CommentBean> commentBeanList){
        this.mContext = mContext;
        this.commentBeanList = commentBeanList;
    }

    /**
     * Rebinds every row so the delete icons and reply adapters take the new id.
     */
    public void setUserId(int userId) {
        this.userId = userId;
        notifyDataSetChanged();
    }

    public void removeItem(int pos) {
        // A position at or past the end is ignored.
        if(pos<commentBeanList.size()){
            commentBeanList.remove(pos);
            notifyDataSetChanged();
        }
    }
    public void removeItem(CommentBean commentBean) {
        commentBeanList.remove(commentBean);
        notifyDataSetChanged();
    }
    public void add(int pos,CommentBean commentBean){
        // pos may equal the size, which appends at the end.
        if(pos<=commentBeanList.size()){
            commentBeanList.add(pos,commentBean);
            notifyDataSetChanged();
        }
    }
    public void set(int pos,CommentBean commentBean){
        if(pos<commentBeanList.size()){
            commentBeanList.set(pos,commentBean);
            notifyItemChanged(pos);
        }
    }
    public void setOnAdapterItemLintener(OnAdapterItemLintener<CommentBean> onAdapterItemLintener) {
        this.onAdapterItemLintener = onAdapterItemLintener;
    }
    /**
     * This listener is read only when a row holder is built, so it must be set before rows are
     * created; holders built earlier keep the old one.
     */
    public void setOnDoubleAdapterItemLintener(OnDoubleAdapterItemLintener onDoubleAdapterItemLintener) {
        this.onDoubleAdapterItemLintener = onDoubleAdapterItemLintener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video_comment2,parent,false);
        return new CommentHolder(view);
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // onCreateViewHolder builds only CommentHolder, so every row binds through setData.
        if(holder instanceof CommentHolder){
            ((CommentHolder) holder).setData(position);
        }
    }
    @Override
    public int getItemCount() {
        return commentBeanList.size();
    }

    class CommentHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        ImageView image_avatar,image_delete_coment;
        TextView tv_nick,tv_comment,tv_time;
        View view1;
        RecyclerView replyRecycler;
        LinearLayoutManager manager;
        Reply2Adapter replyAdapter;
        public CommentHolder(View itemView) {
            super(itemView);
            view1=itemView.findViewById(R.id.view1);
            tv_time=itemView.findViewById(R.id.tv_time);
            tv_nick=itemView.findViewById(R.id.tv_nick);
            tv_comment=itemView.findViewById(R.id.tv_comment);
            image_avatar=itemView.findViewById(R.id.image_avatar);
            image_delete_coment=itemView.findViewById(R.id.image_delete_coment);
            replyRecycler=itemView.findViewById(R.id.replyRecycler);
            // Each holder builds its own layout manager and reply adapter once and keeps them when
            // it is recycled; setData refills the replies on every bind.
            manager=new LinearLayoutManager(mContext);
            manager.setOrientation(RecyclerView.VERTICAL);
            replyRecycler.setLayoutManager(manager);
            replyRecycler.setHasFixedSize(true);
            replyRecycler.setItemAnimator(new DefaultItemAnimator());
            replyAdapter=new Reply2Adapter(mContext);
            // Takes the id current when the holder is built; setData sets it again on each bind.
            replyAdapter.setUserId(userId);
            replyAdapter.setOnDoubleAdapterItemLintener(onDoubleAdapterItemLintener);
            replyRecycler.setAdapter(replyAdapter);
            // All four views share this holder as their listener; onClick passes on the tapped
            // view so the listener can tell them apart.
            image_avatar.setOnClickListener(this);
            tv_nick.setOnClickListener(this);
            tv_comment.setOnClickListener(this);
            image_delete_coment.setOnClickListener(this);
        }

        public void setData(int pos) {
            CommentBean commentBean = commentBeanList.get(pos);
            GlideImgManager.glideLoader(
                    mContext,commentBean.getAvatar(), R.mipmap.icon_head_default, R.mipmap.icon_head_default,image_avatar,GlideImgManager.CIRCLE);
            // With %s, a null nick shows as the word null.
            tv_nick.setText(String.format("%s",commentBean.getNick()));
            tv_comment.setText(commentBean.getContent());
            tv_time.setText(DateUtils.getMomentsTimeCha(commentBean.getTm()));
            // A recycled holder still holds the previous comment's replies, so the reply adapter
            // is given this row's index, cleared and then refilled.
            if(commentBean.getReplys()!=null&&!commentBean.getReplys().isEmpty()){
                replyRecycler.setVisibility(View.VISIBLE);
                replyAdapter.setParentPos(pos);
                replyAdapter.clear();
                replyAdapter.setUserId(userId);
                replyAdapter.addAll(commentBean.getReplys());
            }else{
                // A hidden reply list keeps its old items; they are replaced on the next bind
                // whose comment has replies.
                replyRecycler.setVisibility(View.GONE);
            }
            // The delete icon shows only on comments whose uid matches the current user; before
            // setUserId, 0 is compared.
            if(userId==commentBean.getUid()){
                image_delete_coment.setVisibility(View.VISIBLE);
            }else{
                image_delete_coment.setVisibility(View.GONE);
            }
        }

        @Override
        public void onClick(View v) {
            int pos = getAdapterPosition();
            // While a layout is pending there is no position, and the tap is dropped.
            if(pos==RecyclerView.NO_POSITION)return;
            // The position is read at click time, so the comment matches the list after removals
            // and inserts.
            CommentBean commentBean = commentBeanList.get(pos);
            if(onAdapterItemLintener!=null){
                onAdapterItemLintener.onItemView(v,commentBean,pos);
            }
        }
    }

}
