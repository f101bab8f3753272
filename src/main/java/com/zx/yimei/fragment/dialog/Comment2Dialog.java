/*
 * Shows a bottom sheet with the comments on one work, loaded from the server ten at a time, and
 * lets the user post top-level comments or replies, delete comments or replies, and open a
 * commenter's profile. open() sets the work, its id and its comment count before show(), because
 * convertView and the requests read them. convertView binds the views, gives the adapter the list
 * this dialog owns, adds the load-more scroll listener and fetches the signed-in user. Item clicks
 * store a reply target that addComment reads. The header count changes with each post and delete,
 * and it is written back to the work and handed to the callback when the dialog is destroyed.
 */
package com.zx.yimei.fragment.dialog;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zx.utils.base.NumberUtil;
import com.zx.utils.base.SoftInputUtil;
import com.zx.utils.base.ToastUtil;
import com.zx.utils.glide.GlideImgManager;
import com.zx.utils.http.OkHttpCallBack;
import com.zx.utils.http.OkHttpUtil;
import com.zx.utils.http.RequestParams;
import com.zx.utils.json.JsonParseUtils;
import com.zx.utils.links.UrlsUtil;
import com.zx.yimei.R;
import com.zx.yimei.adapters.Comment2Adapter;
import com.zx.yimei.bean.CommentBean;
import com.zx.yimei.bean.WorkBean;
import com.zx.yimei.bean.YiWoBean;
import com.zx.yimei.fragment.base.dialog.BaseNiceDialog;
import com.zx.yimei.fragment.main.OtherInfoFragment;
import com.zx.yimei.helper.FragmentHelper;
import com.zx.yimei.listener.OnAdapterItemLintener;
import com.zx.yimei.listener.OnDoubleAdapterItemLintener;
import com.zx.yimei.listener.OnViewCallBack;
import com.zx.yimei.listener.XOnScrollListener;
import com.zx.yimei.view.decoration.RecyclerDecoration;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements both adapter listeners and the click listener, so this dialog handles every row tap
 * and button tap.
 */
public class Comment2Dialog extends BaseNiceDialog implements OnAdapterItemLintener<CommentBean>, OnDoubleAdapterItemLintener, View.OnClickListener {

    /**
     * Starts from the work's own count and is never fetched again. It goes up by one on each
     * successful post and down by one on each successful delete.
     */
    private int commentCount;
    private WorkBean mWorkBean;
    /**
     * Identifies the work both when comments are loaded and when a new one is posted.
     */
    private int writingId;

    /**
     * The setters run before show() because convertView formats commentCount and initDatas sends
     * writingId as soon as the views exist.
     */
    public static void open(AppCompatActivity activity, WorkBean bean, OnViewCallBack<WorkBean> back) {
        final Comment2Dialog dialog = new Comment2Dialog();
        dialog.setOnViewCallBack(back);
        dialog.setWorkBean(bean);
        dialog.setWritingId(bean.getWriting_id());
        dialog.setCommentCount(bean.getComment_count());
        dialog.setMargin(0).setOutCancel(false).setShowBottom(true).show(activity.getSupportFragmentManager(), "CommentDialog");
    }

    public void setWorkBean(WorkBean workBean) {
        this.mWorkBean = workBean;
    }

    /**
     * Receives mWorkBean with its updated comment count, through updateWork, when the dialog is
     * destroyed.
     */
    private OnViewCallBack<WorkBean> onViewCallBack;

    public void setOnViewCallBack(OnViewCallBack<WorkBean> onViewCallBack) {
        this.onViewCallBack = onViewCallBack;
    }

    @Override
    public int intLayoutId() {
        return R.layout.dialog_comment;
    }

    public void setWritingId(int writingId) {
        this.writingId = writingId;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    ImageView image_empty;
    TextView tv_comment_count;
    AppCompatImageView image_close;
    RecyclerView commentRecycler;
    ImageView image_sender, image_send_comment;
    EditText edit_comment;

    @Override
    public void convertView(BaseNiceDialog.ViewHolder holder, final BaseNiceDialog dialog) {
        image_empty = holder.getView(R.id.image_empty);
        tv_comment_count = holder.getView(R.id.tv_comment_count);
        image_close = holder.getView(R.id.image_close);
        image_sender = holder.getView(R.id.image_sender);
        edit_comment = holder.getView(R.id.edit_comment);
        image_send_comment = holder.getView(R.id.image_send_comment);
        image_close.setOnClickListener(this);
        image_send_comment.setOnClickListener(this);
        // The header reads as the formatted count followed by the word for comments. The same
        // format is rebuilt after each post and delete so that it stays in step with commentCount.
        tv_comment_count.setText(String.format("%s条评论", NumberUtil.formatIntNum(commentCount)));
        commentRecycler = holder.getView(R.id.commentRecycler);
        manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        commentRecycler.setLayoutManager(manager);
        commentRecycler.setHasFixedSize(true);
        commentRecycler.setItemAnimator(new DefaultItemAnimator());
        commentRecycler.addItemDecoration(new RecyclerDecoration(getActivity(), LinearLayoutManager.VERTICAL, R.color.color_gray12));
        // The adapter is given commentBeanList itself, and that field is never reassigned. Every
        // add or remove below is therefore shown simply by calling notify on the adapter.
        commentAdapter = new Comment2Adapter(getActivity(), commentBeanList);
        commentAdapter.setOnAdapterItemLintener(this);
        commentAdapter.setOnDoubleAdapterItemLintener(this);
        commentRecycler.setAdapter(commentAdapter);
        loadMoreListener();
        // The profile loads asynchronously; its callback fills in the sender avatar and the
        // adapter's user id when it returns.
        getMyProfile();
    }

    private LinearLayoutManager manager;
    private Comment2Adapter commentAdapter;
    /**
     * Stays 0 until the first page parses. The load-more test needs it above 1, so no scroll can
     * fetch a page before page 1 has arrived.
     */
    private int nextIndex;
    private int page = 1;
    private List<CommentBean> commentBeanList = new ArrayList<>();

    @Override
    public void initDatas() {
        // Requests one page of 10 comments for this work. page is read when the request is built,
        // so onLoadMore must set page before it calls this method.
        RequestParams params = RequestParams.init().add("page", page).add("limit", 10).add("writing_id", writingId);
        OkHttpUtil.postData(getActivity(), UrlsUtil.url_writing_WritingComments, params, new OkHttpCallBack() {
            @Override
            public void success(String s) {
                // An empty body changes nothing, so the empty placeholder keeps whatever
                // visibility it had.
                if (TextUtils.isEmpty(s))
                    return;
                final JSONObject jsonObject = JsonParseUtils.getJSONObject(s);
                if (jsonObject.has("res")) {
                    final JSONObject data = JsonParseUtils.getJSONObject(jsonObject, "res");
                    if (data != null) {
                        // The placeholder is hidden as soon as a "res" object exists, before the
                        // list is parsed.
                        image_empty.setVisibility(View.GONE);
                        final JSONArray list = JsonParseUtils.getJSONArray(data, "list");
                        JsonParseUtils.getInstance().parseJsonArray(list,
                                CommentBean.class, new JsonParseUtils.OnJsonArrayParseCallBack2<CommentBean>() {
                                    @Override
                                    public void onSuccess(List<CommentBean> array) {
                                        // Each parsed page lets the next one be fetched. For
                                        // example, page 1 succeeds, so nextIndex becomes 2; a
                                        // scroll sets page to 2 and loads it; success sets
                                        // nextIndex to 3. If page 2 fails, nextIndex stays 2,
                                        // which equals page, so no further page is requested.
                                        nextIndex = page + 1;
                                        commentBeanList.addAll(array);
                                        commentAdapter.notifyDataSetChanged();
                                    }

                                    @Override
                                    public void onFail() {
                                        // Only a failure on the first page shows the placeholder,
                                        // so rows that were already loaded stay on screen.
                                        if (page == 1) {
                                            image_empty.setVisibility(View.VISIBLE);
                                        }
                                    }
                                });
                    }
                }
            }

            @Override
            public void fail(int error) {
                if (page == 1) {
                    image_empty.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private YiWoBean mYiWoBean;

    private void getMyProfile() {
        YiWoBean.initUserInfo(getActivity(), new OnViewCallBack<YiWoBean>() {
            @Override
            public void onCall(YiWoBean bean) {
                mYiWoBean = bean;
                // The profile callback may arrive at any time, so the adapter is checked before
                // the user id is passed to it.
                if (commentAdapter != null)
                    commentAdapter.setUserId(bean.getUid());
                // The default head icon serves as both the placeholder and the error image for the
                // sender avatar.
                GlideImgManager.glideLoader(getActivity(), bean.getAvatar(), R.mipmap.icon_head_default, R.mipmap.icon_head_default, image_sender, 0);
            }
        });
    }

    private void deleteComment(final CommentBean comment) {
        final int commentId = comment.getCommentId();
        // A comment id of zero or below sends no request and changes nothing.
        if (commentId <= 0)
            return;
        RequestParams params = RequestParams.init().add("commentId", commentId);
        OkHttpUtil.postData(getActivity(), UrlsUtil.url_writing_DelComment, params, new OkHttpCallBack() {
            @Override
            public void success(String s) {
                // The comment is removed by object, not by position, so rows that moved while the
                // request was pending do not matter. The count drops by exactly one, whatever
                // replies the comment held.
                commentBeanList.remove(comment);
                commentAdapter.notifyDataSetChanged();
                ToastUtil.showToast(getActivity(), "刪除评论成功");
                commentCount--;
                tv_comment_count.setText(String.format("%s条评论", NumberUtil.formatIntNum(commentCount)));
            }

            @Override
            public void fail(int error) {
                ToastUtil.showToast(getActivity(), "刪除评论失败");

            }
        });
    }

    /**
     * parentPosition and childPosition are taken at click time. The response removes the reply by
     * object from the comment that held it then, since rows may move or go before it arrives.
     */
    private void deleteReplyComment(final CommentBean.ReplyBean bean, final int parentPosition, final int childPosition) {
        final int commentId = bean.getCommentId();
        if (commentId <= 0)
            return;
        // The parent comment is resolved now, while parentPosition still matches the list.
        final CommentBean parent = commentBeanList.get(parentPosition);
        RequestParams params = RequestParams.init().add("commentId", commentId);
        OkHttpUtil.postData(getActivity(), UrlsUtil.url_writing_DelComment, params, new OkHttpCallBack() {
            @Override
            public void success(String s) {
                // getReplys() is used without a null check because the click came from a reply row
                // inside this comment.
                parent.getReplys().remove(bean);
                commentAdapter.notifyDataSetChanged();
                ToastUtil.showToast(getActivity(), "刪除评论成功");
                commentCount--;
                tv_comment_count.setText(String.format("%s条评论", NumberUtil.formatIntNum(commentCount)));
            }

            @Override
            public void fail(int error) {
                ToastUtil.showToast(getActivity(), "刪除评论失败");
            }
        });
    }

    /**
     * Reply target state. When both beans are null the next send is a top-level comment. parentPos
     * locates mCommentBean in commentBeanList when it is chosen; a reply finds it there again.
     */
    private int parentPos, childPos = -1;
    private CommentBean.ReplyBean mReplyBean;
    private CommentBean mCommentBean;

    /**
     * The reply target decides the request. With both beans set, the parent is the reply and its
     * author is addressed. With only the comment set, the parent is that comment. With neither
     * set, parent_id and reply_uid stay 0 and the post is a top-level comment.
     */
    private void addComment() {
        int parentId = 0;
        int replyUid = 0;
        if (mCommentBean != null && mReplyBean != null) {
            parentId = mReplyBean.getCommentId();
            replyUid = mReplyBean.getUid();
        } else {
            if (mCommentBean != null && mReplyBean == null) {
                parentId = mCommentBean.getCommentId();
                replyUid = mCommentBean.getUid();
            }
        }

        // The send button stays disabled until one of the callbacks runs, so a second tap cannot
        // post the same text twice.
        image_send_comment.setEnabled(false);
        // The text is captured before the request, so the local row shows what was sent even if
        // the field is edited in the meantime.
        final String editComment = edit_comment.getText().toString();
        final RequestParams params = RequestParams.init().add("writing_id", writingId).
                add("content", edit_comment.getText().toString()).add("parent_id", parentId).add("reply_uid", replyUid);
        OkHttpUtil.postData(getActivity(), UrlsUtil.url_writing_AddComment, params, new OkHttpCallBack() {
            @Override
            public void success(String s) {
                // The count goes up and the button comes back before the body is checked, so a
                // success with an empty body still counts the comment but adds no row.
                commentCount++;
                image_send_comment.setEnabled(true);
                tv_comment_count.setText(String.format("%s条评论", NumberUtil.formatIntNum(commentCount)));
                if (TextUtils.isEmpty(s))
                    return;
                ToastUtil.showToast(getActivity(), "发表评论成功");
                final JSONObject jsonObject = JsonParseUtils.getJSONObject(s);
                if (jsonObject.has("res")) {
                    final JSONObject data = JsonParseUtils.getJSONObject(jsonObject, "res");
                    if (data != null) {
                        final int commentId = JsonParseUtils.getInt(data, "commentId");
                        // A commentId of 0 adds no row and leaves the input text and hint as they
                        // were.
                        if (commentId != 0) {
                            if (mCommentBean != null) {
                                final CommentBean.ReplyBean bean = new CommentBean.ReplyBean();
                                bean.setCommentId(commentId);
                                bean.setContent(editComment);
                                // The time is stored as whole seconds since the epoch, cast to
                                // int.
                                bean.setTm((int) (System.currentTimeMillis() / 1000));
                                if (mYiWoBean != null) {
                                    bean.setUid(mYiWoBean.getUid());
                                    bean.setAvatar(mYiWoBean.getAvatar());
                                    bean.setNick(mYiWoBean.getNick());
                                }
                                // A reply to a reply addresses that reply's author; otherwise it
                                // addresses the comment's author.
                                if (mReplyBean != null) {
                                    bean.setTo_uid(mReplyBean.getUid());
                                    bean.setTo_nick(mReplyBean.getNick());
                                } else {
                                    bean.setTo_uid(mCommentBean.getUid());
                                    bean.setTo_nick(mCommentBean.getNick());
                                }

                                List<CommentBean.ReplyBean> replyBeans = mCommentBean.getReplys();
                                if (replyBeans != null) {
                                    // Adding at size() appends the reply at the end. A comment
                                    // with no reply list gets a new list, which setReplys then
                                    // attaches.
                                    replyBeans.add(replyBeans.size(), bean);
                                } else {
                                    replyBeans = new ArrayList<>();
                                    replyBeans.add(bean);
                                }
                                mCommentBean.setReplys(replyBeans);
                                // Rows above it may have gone since it was chosen, and it may be
                                // gone itself.
                                parentPos = commentBeanList.indexOf(mCommentBean);
                                if (parentPos >= 0) {
                                    // set() puts back the same object, and only that one row is
                                    // redrawn.
                                    commentBeanList.set(parentPos, mCommentBean);
                                    commentAdapter.notifyItemChanged(parentPos);
                                }
                                // Clearing the target makes the next send a top-level comment
                                // unless a row is tapped again.
                                mCommentBean = null;
                                mReplyBean = null;
                                parentPos = 0;
                                childPos = -1;
                            } else {
                                final CommentBean bean = new CommentBean();
                                bean.setCommentId(commentId);
                                bean.setContent(editComment);
                                if (mYiWoBean != null) {
                                    bean.setAvatar(mYiWoBean.getAvatar());
                                    bean.setNick(mYiWoBean.getNick());
                                    bean.setUid(mYiWoBean.getUid());
                                    bean.setTm((int) (System.currentTimeMillis() / 1000));
                                }
                                // New top-level comments go to the top of the list, index 0, ahead
                                // of every loaded page.
                                commentBeanList.add(0, bean);
                                commentAdapter.notifyDataSetChanged();
                            }
                            // The field is cleared and the default hint restored only once the
                            // server has returned a comment id.
                            edit_comment.setText("");
                            edit_comment.setHint("请输入您的评论");
                        }
                    }
                }
            }

            @Override
            public void fail(int error) {
                image_send_comment.setEnabled(true);
                ToastUtil.showToast(getActivity(), "发表评论失败");
            }
        });
    }

    private void loadMoreListener() {
        commentRecycler.addOnScrollListener(new XOnScrollListener() {
            @Override
            public void onLoadMore() {
                // page advances at once, so further scrolls within the 1000 ms delay queue no second
                // load of the same page, and initDatas appends the next page to the list it already
                // holds. A sheet closed within the delay loads nothing.
                if ((nextIndex > 1) && (nextIndex > page)) {
                    page = nextIndex;
                    commentRecycler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (getActivity() != null)
                                initDatas();
                        }
                    }, 1000);
                }
            }
        });
    }

    /**
     * Nothing is reported when no callback or work was given; otherwise the work carries the local
     * count, not a fresh server value.
     */
    private void updateWork() {
        if (onViewCallBack != null && mWorkBean != null) {
            mWorkBean.setComment_count(commentCount);
            onViewCallBack.onCall(mWorkBean);
        }
    }

    @Override
    public void onClick(View view) {
        // Views are compared with equals, which for View is identity, so each branch matches
        // exactly one bound view.
        if (view.equals(image_close)) {
            SoftInputUtil.HideKeyboard(edit_comment);
            dismiss();
        } else if (view.equals(image_send_comment)) {
            // Only empty text is rejected; text made only of spaces is posted.
            if (TextUtils.isEmpty(edit_comment.getText())) {
                ToastUtil.showToast(getActivity(), "请输入评论内容");
            } else {
                addComment();
                // The keyboard hides as soon as the request starts, without waiting for the
                // response.
                SoftInputUtil.HideKeyboard(edit_comment);
            }
        }
    }

    @Override
    public void onItemView(View view, CommentBean commentBean, int position) {
        // Tapping a comment's text makes that comment the reply target and clears any reply
        // target, so addComment takes the comment branch. The hint then shows the nick being
        // answered.
        if (view.getId() == R.id.tv_comment) {
            childPos = -1;
            parentPos = position;
            mCommentBean = commentBean;
            mReplyBean = null;
            edit_comment.setHint(String.format("回复@%s", commentBean.getNick()));
        } else if (view.getId() == R.id.image_delete_coment) {
            deleteComment(commentBean);
        } else if (view.getId() == R.id.tv_nick || view.getId() == R.id.image_avatar) {
            // The nick and the avatar both open the profile of the comment's author, chosen by
            // uid.
            FragmentHelper.startFragment(Comment2Dialog.this, OtherInfoFragment.newInstance(commentBean.getUid()));
        }
    }

    @Override
    public void onItemView(View view, int parentPosition, int childPosition) {
        childPos = childPosition;
        parentPos = parentPosition;
        mCommentBean = commentBeanList.get(parentPosition);
        mReplyBean = mCommentBean.getReplys().get(childPosition);
        if (view.getId() == R.id.image_delete_coment2) {
            deleteReplyComment(mReplyBean, parentPosition, childPosition);
        } else if (view.getId() == R.id.tv_comment2) {
            edit_comment.setHint(String.format("回复@%s", mReplyBean.getNick()));
        }
    }

    @Override
    public void onDestroy() {
        // updateWork runs before super.onDestroy, so the caller gets the final count the moment
        // the dialog goes away.
        updateWork();
        super.onDestroy();
    }
}
