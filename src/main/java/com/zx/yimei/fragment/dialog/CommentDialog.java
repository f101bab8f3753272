/*
 * Shows a bottom dialog listing the comments on one work, paged from the server, where the user
 * can post a top-level comment, reply to a comment or to one of its replies, delete a comment, or
 * open a commenter's profile. open() sets the work id and starting count before showing.
 * convertView binds the views, builds the list and adapter, attaches the load-more scroll listener
 * and fetches the user's profile. initDatas requests the current page and appends results to
 * commentBeanList, which the adapter displays. Row taps set mCommentBean, mReplyBean and the
 * position fields, which addComment reads to decide whether a send is a reply and to whom,
 * clearing them after a reply; commentCount follows each send and delete and is redrawn in the
 * header.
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
import com.zx.yimei.adapters.CommentAdapter;
import com.zx.yimei.bean.CommentBean;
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
 * Serves as its own click listener for the close and send icons, and as the adapter's listener for
 * both top-level rows (OnAdapterItemLintener) and reply rows (OnDoubleAdapterItemLintener).
 */
@Deprecated
public class CommentDialog extends BaseNiceDialog implements OnAdapterItemLintener<CommentBean>,
        OnDoubleAdapterItemLintener, View.OnClickListener {
    /**
     * 父级评论位置
     */
    private int parentPos;
    /**
     * 子级评论位置
     */
    private int childPos =-1;
    /**
     * 评论的作品id
     */
    private int writingId;
    /**
     * 评论数
     */
    private int commentCount;
    /**
     * 当前评论集合
     */
    private List<CommentBean> commentBeanList = new ArrayList<>();
    /**
     * 当前评论页
     */
    private int page = 1;
    /**
     * 当前下一评论页
     */
    private int nextIndex;
    /**
     * Created in convertView with commentBeanList; each change the dialog makes to that list is
     * followed by a notify call on this adapter.
     */
    private CommentAdapter commentAdapter;
    /**
     * Vertical linear layout for the comment list, set up in convertView.
     */
    private LinearLayoutManager manager;
    /**
     * 我的个人资料,用于判断我的评论
     */
    private YiWoBean mYiWoBean;
    /**
     * 父级评论bean
     */
    private CommentBean mCommentBean;
    /**
     * 父级评论底下的子级评论bean
     */
    private CommentBean.ReplyBean mReplyBean;

    /**
     * Empty-state image: shown when the first page fails to load or parse, hidden once a response
     * carries a res object.
     */
    ImageView image_empty;
    /**
     * 关闭
     */
    AppCompatImageView image_close;
    /**
     * 自己的头像
     */
    ImageView image_sender;
    /**
     * 评论内容
     */
    EditText edit_comment;
    /**
     * 发送评论
     */
    ImageView image_send_comment;
    /**
     * 评论列表
     */
    RecyclerView commentRecycler;
    /**
     * 评论数
     */
    TextView tv_comment_count;

    /**
     * Use this rather than bare construction, since writingId and commentCount are only set
     * through these setters and both are read when the views are built and the first page is
     * requested.
     */
    public static void open(AppCompatActivity activity, int writingId, int commentCount) {
        CommentDialog commentDialog = new CommentDialog();
        commentDialog.setWritingId(writingId);
        commentDialog.setCommentCount(commentCount);
        commentDialog.setMargin(0).setOutCancel(false).setShowBottom(true).show(activity.getSupportFragmentManager(), "CommentDialog");
    }

    /**
     * Sent with every page request and every new comment; stays 0 if never set.
     */
    public void setWritingId(int writingId) {
        this.writingId = writingId;
    }

    /**
     * Read in convertView for the header label, so it must be set before the dialog is shown;
     * after that, only successful adds and deletes change it.
     */
    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    @Override
    public int intLayoutId() {
        return R.layout.dialog_comment;
    }

    /**
     * The adapter is created before getMyProfile runs so the profile callback can hand the user id
     * to it, and loadMoreListener comes after commentRecycler is bound because it attaches to it.
     */
    @Override
    public void convertView(BaseNiceDialog.ViewHolder holder, BaseNiceDialog dialog) {
        image_empty = holder.getView(R.id.image_empty);
        tv_comment_count = holder.getView(R.id.tv_comment_count);
        image_close = holder.getView(R.id.image_close);
        image_sender = holder.getView(R.id.image_sender);
        edit_comment = holder.getView(R.id.edit_comment);
        image_send_comment = holder.getView(R.id.image_send_comment);

        image_close.setOnClickListener(this);
        image_send_comment.setOnClickListener(this);

        // Header label from the count passed to open(), formatted by NumberUtil.formatIntNum; the
        // same format is rebuilt after each add or delete.
        tv_comment_count.setText(String.format("%s条评论", NumberUtil.formatIntNum(commentCount)));

        commentRecycler = holder.getView(R.id.commentRecycler);
        manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(RecyclerView.VERTICAL);
        commentRecycler.setLayoutManager(manager);
        //值大小固定
        commentRecycler.setHasFixedSize(true);
        //设置动画
        commentRecycler.setItemAnimator(new DefaultItemAnimator());
        commentRecycler.addItemDecoration(new RecyclerDecoration(getActivity(), RecyclerView.VERTICAL, R.color.color_gray12));

        commentAdapter = new CommentAdapter(getActivity(), commentBeanList);
        //点击区域
        commentAdapter.setOnAdapterItemLintener(this);
        commentAdapter.setOnDoubleAdapterItemLintener(this);
        commentRecycler.setAdapter(commentAdapter);
        //加载更多事件
        loadMoreListener();
        //获取我的个人资料
        getMyProfile();
    }

    /**
     * 数据获取
     */
    @Override
    public void initDatas() {
        // Requests one page of 10 comments for writingId; page starts at 1 and is raised only by
        // the load-more listener before it calls this method again.
        RequestParams params = RequestParams.init()
                .add("page", page)
                .add("limit", 10)
                .add("writing_id", writingId);
        OkHttpUtil.postData(getActivity(), UrlsUtil.url_writing_WritingComments, params, new OkHttpCallBack() {
            @Override
            public void success(String res) {
                // An empty body leaves both the list and the empty image as they are.
                if (TextUtils.isEmpty(res)) {
                    return;
                }
                JSONObject jsonObject = JsonParseUtils.getJSONObject(res);
                if (jsonObject.has("res")) {
                    JSONObject resJsonObject = JsonParseUtils.getJSONObject(jsonObject, "res");
                    // The empty image is hidden as soon as res holds an object, before the list is
                    // parsed.
                    if (resJsonObject != null) {
                        image_empty.setVisibility(View.GONE);
                        JSONArray jsonArray = JsonParseUtils.getJSONArray(resJsonObject, "list");
                        JsonParseUtils.getInstance().parseJsonArray(jsonArray, CommentBean.class, new JsonParseUtils.OnJsonArrayParseCallBack2<CommentBean>() {
                            @Override
                            public void onSuccess(List<CommentBean> list) {
                                // nextIndex moves to page + 1 only when a page parses, which
                                // re-arms the load-more check; e.g. after page 1 loads nextIndex
                                // is 2, so reaching the end requests page 2.
                                nextIndex = page + 1;
                                // Results are appended, so pages accumulate in the order they
                                // arrive.
                                commentBeanList.addAll(list);
                                commentAdapter.notifyDataSetChanged();
                            }

                            @Override
                            public void onFail() {
                                // Only a failed first page shows the empty image; after a failed
                                // later page nextIndex still equals page, so the load-more check
                                // stays false and no further page is requested.
                                if (page == 1) {
                                    image_empty.setVisibility(View.VISIBLE);
                                }
                            }
                        });
                    }
                }
            }

            @Override
            public void fail(int errorCode) {
                // Same rule for a failed request: the empty image is shown only on page 1.
                if (page == 1) {
                    image_empty.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * 获取我的个人资料
     */
    private void getMyProfile() {
        // The profile arrives in a callback; mYiWoBean stays null until then, which is why
        // addComment checks it before copying avatar and nick.
        YiWoBean.initUserInfo(getActivity(), new OnViewCallBack<YiWoBean>() {
            @Override
            public void onCall(YiWoBean yiWoBean) {
                mYiWoBean = yiWoBean;
                if (commentAdapter != null) {
                    // The adapter gets the user's uid here, so it can tell the user's own comments
                    // apart.
                    commentAdapter.setUserId(yiWoBean.getUid());
                }
                // Loads the user's avatar into the icon beside the input, with icon_head_default
                // passed for both fallback images.
                GlideImgManager.glideLoader(getActivity(),
                        yiWoBean.getAvatar(),
                        R.mipmap.icon_head_default,
                        R.mipmap.icon_head_default,
                        image_sender, 0);
            }
        });
    }

    /**
     * 删除评论
     *
     * @param comment
     */
    private void deleteComment(CommentBean comment) {
        int commentId = comment.getCommentId();
        // A comment without a positive id is never sent for deletion.
        if (commentId <= 0) {
            return;
        }
        RequestParams params = RequestParams.init().add("commentId", commentId);
        OkHttpUtil.postData(getActivity(), UrlsUtil.url_writing_DelComment, params, new OkHttpCallBack() {
            @Override
            public void success(String res) {
                // On success the bean is removed from the top-level list by equality, and the
                // header count drops by one.
                commentBeanList.remove(comment);
                commentAdapter.notifyDataSetChanged();
                ToastUtil.showToast(getActivity(), "刪除评论成功");
                commentCount--;
                tv_comment_count.setText(String.format("%s条评论", NumberUtil.formatIntNum(commentCount)));
            }

            @Override
            public void fail(int errorCode) {
                ToastUtil.showToast(getActivity(), "刪除评论失败");
            }
        });
    }

    /**
     * 添加评论
     */
    private void addComment() {
        // commentId and uid stay 0 for a top-level comment; a chosen reply takes precedence over
        // its parent, so the text is sent with that reply's id as parent_id and its author as
        // reply_uid.
        int commentId = 0;
        int uid = 0;
        if (mCommentBean != null && mReplyBean != null) {
            commentId = mReplyBean.getCommentId();
            uid = mReplyBean.getUid();
        } else if (mCommentBean != null && mReplyBean == null) {
            commentId = mCommentBean.getCommentId();
            uid = mCommentBean.getUid();
        }
        // The send icon stays disabled until the request returns either way, which blocks a second
        // send of the same text.
        image_send_comment.setEnabled(false);
        // The text is captured here so the local bean holds what was sent; the request reads the
        // field again, which holds the same text at this point.
        String
                editComment = edit_comment.getText().toString();
        RequestParams params = RequestParams.init()
                .add("writing_id", writingId)
                .add("content", edit_comment.getText().toString())
                .add("parent_id", commentId)
                .add("reply_uid", uid);
        OkHttpUtil.postData(getActivity(), UrlsUtil.url_writing_AddComment, params, new OkHttpCallBack() {
            @Override
            public void success(String res) {
                // Count and send icon are updated before the body is checked, so an empty body
                // still counts the comment but adds no row.
                commentCount++;
                image_send_comment.setEnabled(true);
                tv_comment_count.setText(String.format("%s条评论", NumberUtil.formatIntNum(commentCount)));
                if (TextUtils.isEmpty(res)) {
                    return;
                }
                ToastUtil.showToast(getActivity(), "发表评论成功");
                JSONObject jsonObject = JsonParseUtils.getJSONObject(res);
                if (jsonObject.has("res")) {
                    JSONObject resJsonObject = JsonParseUtils.getJSONObject(jsonObject, "res");
                    if (resJsonObject != null) {
                        int newCommentId = JsonParseUtils.getInt(resJsonObject, "commentId");
                        // A commentId of 0 skips the local insert and leaves the typed text and
                        // the reply target as they are.
                        if (newCommentId != 0) {
                            if (mCommentBean != null) {//回复评论
                                CommentBean.ReplyBean replyBean = new CommentBean.ReplyBean();
                                replyBean.setCommentId(newCommentId);
                                replyBean.setContent(editComment);
                                // Time is stored in whole seconds since the epoch, e.g. 5999 ms
                                // becomes 5.
                                replyBean.setTm((int) (System.currentTimeMillis() / 1000));
                                if (mYiWoBean != null) {
                                    replyBean.setAvatar(mYiWoBean.getAvatar());
                                    replyBean.setNick(mYiWoBean.getNick());
                                }
                                // The reply is addressed to the chosen reply's author when there
                                // is one, otherwise to the parent comment's author.
                                if (mReplyBean != null) {
                                    replyBean.setTo_uid(mReplyBean.getUid());
                                    replyBean.setTo_nick(mReplyBean.getNick());
                                } else {
                                    replyBean.setTo_uid(mCommentBean.getUid());
                                    replyBean.setTo_nick(mCommentBean.getNick());
                                }
                                // The reply goes at the end of the parent's reply list; a null
                                // list is replaced by a new one holding just this reply.
                                List<CommentBean.ReplyBean> replys = mCommentBean.getReplys();
                                if (replys != null) {
                                    replys.add(replys.size(), replyBean);
                                } else {
                                    replys = new ArrayList<>();
                                    replys.add(replyBean);
                                }
                                mCommentBean.setReplys(replys);
                                // mCommentBean is found again, since rows above it may have gone
                                // since it was chosen, and it may be gone itself.
                                parentPos = commentBeanList.indexOf(mCommentBean);
                                if (parentPos >= 0) {
                                    commentBeanList.set(parentPos, mCommentBean);
                                    commentAdapter.notifyItemChanged(parentPos);
                                }
                                // Clearing the target makes the next send a top-level comment
                                // unless the user taps another row first.
                                mCommentBean = null;
                                mReplyBean = null;
                                parentPos = 0;
                                childPos = -1;
                            } else {//直接评论
                                // A direct comment is put at the top of the list; its uid, avatar,
                                // nick and time are filled only when the profile has loaded.
                                CommentBean bean = new CommentBean();
                                bean.setCommentId(newCommentId);
                                bean.setContent(editComment);
                                if (mYiWoBean != null) {
                                    bean.setAvatar(mYiWoBean.getAvatar());
                                    bean.setNick(mYiWoBean.getNick());
                                    bean.setUid(mYiWoBean.getUid());
                                    bean.setTm((int) (System.currentTimeMillis() / 1000));
                                }
                                commentBeanList.add(0, bean);
                                commentAdapter.notifyDataSetChanged();
                            }
                            // Reached only when the server returned a new id; the hint goes back
                            // to the plain prompt after any reply hint.
                            edit_comment.setText("");
                            edit_comment.setHint("请输入您的评论");
                        }
                    }
                }
            }

            @Override
            public void fail(int errorCode) {
                // Failure re-enables sending and keeps the typed text and reply target, so the
                // user can send again.
                image_send_comment.setEnabled(true);
                ToastUtil.showToast(getActivity(), "发表评论失败");
            }
        });
    }

    /**
     * 加载更多评论
     */
    private void loadMoreListener() {
        commentRecycler.addOnScrollListener(new XOnScrollListener() {
            @Override
            public void onLoadMore() {
                // nextIndex is 0 until the first page loads. Once page is set to nextIndex here,
                // nextIndex > page is false until that page's response moves it ahead, so scrolls
                // within the delay queue no second load of the same page.
                if (nextIndex > 1 && nextIndex > page) {
                    // page is advanced at once, before the delayed request, so initDatas sends the
                    // new page number.
                    page = nextIndex;
                    // The next page is requested 1000 ms after scrolling reaches the end, unless the
                    // dialog has closed by then.
                    commentRecycler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (getActivity() != null) {
                                initDatas();
                            }
                        }
                    }, 1000);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.equals(image_close)) {
            // The keyboard is hidden before dismissing so it does not stay open over the screen
            // below.
            SoftInputUtil.HideKeyboard(edit_comment);
            dismiss();
        } else if (v.equals(image_send_comment)) {
            // Only empty input is refused with a toast; whitespace-only text is not empty and is
            // sent.
            if (TextUtils.isEmpty(edit_comment.getText())) {
                ToastUtil.showToast(getActivity(), "请输入评论内容");
            } else {
                // The keyboard is hidden as soon as the request starts, without waiting for its
                // result.
                addComment();
                SoftInputUtil.HideKeyboard(edit_comment);
            }

        }
    }

    /**
     * 点击区域
     * 父级非子级
     *
     * @param view
     * @param commentBean
     * @param parentPos
     */
    @Override
    public void onItemView(View view, CommentBean commentBean, int parentPos) {
        //评论
        if (view.getId() == R.id.tv_comment) {
            // Tapping a comment's reply button targets that comment: childPos -1 and a null
            // mReplyBean make addComment send its id as parent_id and its author as reply_uid.
            childPos = -1;
            this.parentPos = parentPos;
            mCommentBean = commentBean;
            mReplyBean = null;
            edit_comment.setHint(String.format("回复@%s", commentBean.getNick()));
        } else if (view.getId() == R.id.image_delete_coment) {//删除评论
            // The server request starts directly; no confirmation is asked here.
            deleteComment(commentBean);
        } else if (view.getId() == R.id.tv_nick || view.getId() == R.id.image_avatar) {//查看个人信息
            // Nick or avatar taps open that commenter's profile page by uid.
            FragmentHelper.startFragment(this, OtherInfoFragment.newInstance(commentBean.getUid()));
        }
    }

    /**
     * 子级评论区域回复
     *
     * @param view
     * @param parentPos
     * @param childPos
     */
    @Override
    public void onItemView(View view, int parentPos, int childPos) {
        // Reply rows report positions rather than beans, so the parent is looked up in
        // commentBeanList and the reply in its reply list; e.g. (2, 0) targets the first reply
        // under the third comment, and setting mReplyBean makes addComment address that reply's
        // author.
        this.childPos = childPos;
        this.parentPos = parentPos;
        mCommentBean = commentBeanList.get(parentPos);
        mReplyBean = mCommentBean.getReplys().get(childPos);
        edit_comment.setHint(String.format("回复@%s", mReplyBean.getNick()));
    }
}
