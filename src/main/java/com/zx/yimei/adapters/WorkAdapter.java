/*
 * Shows a list of works in a RecyclerView, each as either an image banner card or a video card,
 * picked by the work's tp value. Both card types share BaseWorkHolder, which fills in the author,
 * time, description, follow button and reward and comment counts. Taps on a card become
 * ActionTypeEnum values that are passed to onAdapterAction. When an update comes back through
 * notifyItemChanged, the adapter replaces or removes that item and copies the follow state to
 * every other work by the same uid. Partial rebinds carry ActionTypeEnum payloads, which refresh
 * only the follow button and the counts.
 */
package com.zx.yimei.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.calreza.player.ListController;
import com.calreza.player.NiceVideoPlayer;
import com.calreza.player.NiceVideoPlayerManager;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;
import com.zx.utils.base.DateUtils;
import com.zx.utils.base.DealCommaUtil;
import com.zx.utils.base.NumberUtil;
import com.zx.utils.glide.GlideImgManager;
import com.zx.yimei.R;
import com.zx.yimei.YiMeiApp;
import com.zx.yimei.bean.WorkBean;
import com.zx.yimei.bean.event.WorkBeanEvent;
import com.zx.yimei.helper.ActionTypeEnum;
import com.zx.yimei.helper.GlideImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds two adapter-wide values, userId and isRecommand, that every holder reads when it decides
 * how to show the follow button.
 */
public class WorkAdapter extends BaseHasFooterAdapter<WorkBean> {
    private static final int ITEM_BANNER = 1;
    private static final int ITEM_VIDEO = 2;
    /**
     * Compared with each work's uid in attention() to spot the viewer's own works; it stays 0
     * until setUserId is called.
     */
    private int userId;
    /**
     * Read in the BaseWorkHolder constructor and on every attention() call, so it should be set
     * before holders are created. A holder built while this was true keeps its visible, enabled
     * button if it later becomes false, because attention() then returns without touching the
     * button.
     */
    private boolean isRecommand;

    public WorkAdapter(Context context) {
        super(context);
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setRecommand(boolean recommand) {
        isRecommand = recommand;
    }

    @Override
    public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
        if (viewType == ITEM_BANNER) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_work_banner, parent, false);
            return new BannerHolder(view);
        } else if (viewType == ITEM_VIDEO) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_work_video, parent, false);
            return new VideoHolder(view);
        }
        return null;

    }

    @Override
    public void onBind(RecyclerView.ViewHolder holder, int position) {
        WorkBean workBean = get(position);
        if (holder instanceof BannerHolder) {
            ((BannerHolder) holder).setData(workBean);
        } else if (holder instanceof VideoHolder) {
            ((VideoHolder) holder).setData(workBean);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        if (payloads == null || payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads);
        } else {
            WorkBean bean = get(position);
            // The cast goes through Object because a List<Object> cannot be cast straight to
            // List<ActionTypeEnum>. Every payload must really be an ActionTypeEnum, or the loop
            // throws ClassCastException when it reads that element.
            for (ActionTypeEnum enumValue : (List<ActionTypeEnum>) (Object) payloads) {
                switch (enumValue) {
                    case ATTENTION:
                    case UNATTENTION://关注或取消
                        ((BaseWorkHolder) holder).attention(bean);
                        break;
                    case REWARD://赞赏
                        ((BaseWorkHolder) holder).initReward(bean);
                        break;
                    case COMMENT://评论
                        ((BaseWorkHolder) holder).initComment(bean);
                        break;
                    // Redraws the follow button and both counts together but leaves the avatar,
                    // text and media alone, so the banner or video is not restarted.
                    case NOTIFY_DATA_SET_CHANGED://刷新
                        BaseWorkHolder baseHolder = ((BaseWorkHolder) holder);
                        baseHolder.attention(bean);
                        baseHolder.initReward(bean);
                        baseHolder.initComment(bean);
                        break;
                }
            }
        }
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        if (holder == null) return;
        if (holder instanceof BannerHolder) {
            BannerHolder bannerHolder = (BannerHolder) holder;
            if (bannerHolder.mBanner != null) {
                bannerHolder.mBanner.stopAutoPlay();
                bannerHolder.mBanner.releaseBanner();
            }
        }
        if (holder instanceof VideoHolder) {
            VideoHolder videoHolder = (VideoHolder) holder;
            if (videoHolder.mVideoPlayer != null) {
                videoHolder.mVideoPlayer.release();
            }
        }
    }

    @Override
    public int itemViewType(int position) {
        return get(position).getTp();
    }

    /**
     * Card for an image work: the work's imgs string is split into a list and shown as a paging,
     * auto-playing banner.
     */
    class BannerHolder extends BaseWorkHolder {
        Banner mBanner;

        public BannerHolder(View itemView) {
            super(itemView);
            GlideImageLoader imageLoader = new GlideImageLoader();
            mBanner = itemView.findViewById(R.id.banner);
            mBanner.setImageLoader(imageLoader);
            mBanner.setBannerAnimation(Transformer.Default);
            mBanner.isAutoPlay(true);
            mBanner.setViewPagerIsScroll(true);
            mBanner.setIndicatorGravity(6);
        }

        @Override
        public void setData(WorkBean workBean) {
            super.setData(workBean);
            String imgs = workBean.getImgs();
            // A work without imgs empties the banner.
            if (!TextUtils.isEmpty(imgs)) {
                List<String> stringList = DealCommaUtil.strToList(imgs);
                if (stringList != null) {
                    // A single image gets banner style 0 and several images get style 1.
                    if (stringList.size() == 1) {
                        mBanner.setBannerStyle(0);
                    } else {
                        mBanner.setBannerStyle(1);
                    }
                    // The listener is set again on every bind, and it fakes a click on tv_time. A
                    // banner tap therefore goes through this holder's click handling like a tap on
                    // the time label, which onClick maps to ITEM_EVENT.
                    mBanner.setOnBannerListener(new OnBannerListener() {
                        @Override
                        public void OnBannerClick(int position) {
                            tv_time.performClick();
                        }
                    });
                    mBanner.setImages(stringList);
                    // start() comes after setImages so the banner shows the new list rather than
                    // the last one it had.
                    mBanner.start();
                }
            } else {
                // A recycled banner drops the images of the work it showed before.
                mBanner.setImages(new ArrayList<String>());
                mBanner.start();
            }
        }
    }

    /**
     * Card for a video work: the cover image goes into the controller and the player is set up
     * with the video URL.
     */
    class VideoHolder extends BaseWorkHolder {
        NiceVideoPlayer mVideoPlayer;
        ListController mController;

        public VideoHolder(View itemView) {
            super(itemView);
            mVideoPlayer = itemView.findViewById(R.id.video_player);
            // The controller needs mContext, which the base holder supplies.
            mController = new ListController(mContext);
            mController.setCenterStart(R.mipmap.icon_video_control);
            mController.setImageRadius();
            mVideoPlayer.setController(mController);
            mVideoPlayer.continueFromLastPosition(false);
            mVideoPlayer.setRadius(false);
            mVideoPlayer.setFullScreen(false);
            mVideoPlayer.setPlayerType(222);
        }

        @Override
        public void setData(WorkBean workBean) {
            super.setData(workBean);
            String videoUrl = workBean.getVideo();
            if (!TextUtils.isEmpty(videoUrl)) {
                // The player gets the URL returned by the app's proxy for this video, not the raw
                // address. An empty video leaves the player as it was.
                videoUrl = YiMeiApp.getProxy(mContext).getProxyUrl(videoUrl);

                if (mVideoPlayer != null && mController != null) {
                    GlideImgManager.glideLoader(mContext, workBean.getCover(), R.mipmap.icon_login_head_back, R.mipmap.icon_login_head_back, mController.imageView(), GlideImgManager.ROUND, 0);
                    // The URL is registered under the manager's YJ constant, and the cover is
                    // loaded into the controller's image view, with icon_login_head_back as its
                    // placeholder and error image.
                    mVideoPlayer.setUp(videoUrl, NiceVideoPlayerManager.YJ, null);
                }
            }
        }
    }

    /**
     * Shared part of both cards. It finds the common views and registers this holder as click
     * listener on them and on the whole item.
     */
    class BaseWorkHolder extends BaseHasFooterAdapter<WorkBean>.BaseHolder implements View.OnClickListener {
        ImageView image_head;
        TextView tv_nick;
        Button btn_attention;
        TextView tv_time;
        TextView tv_desc;
        TextView tv_comment;
        TextView tv_reward;

        public BaseWorkHolder(View itemView) {
            super(itemView);
            image_head = itemView.findViewById(R.id.image_head);
            tv_nick = itemView.findViewById(R.id.tv_nick);
            btn_attention = itemView.findViewById(R.id.btn_attention);
            tv_time = itemView.findViewById(R.id.tv_time);
            tv_desc = itemView.findViewById(R.id.tv_desc);
            tv_comment = itemView.findViewById(R.id.tv_comment);
            tv_reward = itemView.findViewById(R.id.tv_reward);

            // Starting state only: attention() overwrites it on each bind while isRecommand is
            // true.
            btn_attention.setEnabled(isRecommand);
            btn_attention.setVisibility(isRecommand ? View.VISIBLE : View.INVISIBLE);

            // itemView and tv_time match none of the specific branches in onClick, so taps on them
            // end as ITEM_EVENT.
            itemView.setOnClickListener(this);
            tv_time.setOnClickListener(this);
            image_head.setOnClickListener(this);
            btn_attention.setOnClickListener(this);
            tv_comment.setOnClickListener(this);
            tv_reward.setOnClickListener(this);
        }

        public void attention(WorkBean data) {
            if (!isRecommand) return;//非推荐的作品不显示 关注
            // With userId 12, a work with uid 12 hides and disables the button. A work with uid 30
            // and iffollow 1 gets "已关注" and is hidden, and with iffollow 0 it gets "关注" and stays
            // visible and enabled.
            if (userId == data.getUid()) {//是自己的作品
                btn_attention.setEnabled(false);
                btn_attention.setVisibility(View.INVISIBLE);
            } else {//不是自己的作品
                if (data.getIffollow() == 1) {//已关注
                    btn_attention.setText("已关注");
                    btn_attention.setEnabled(false);
                    btn_attention.setVisibility(View.INVISIBLE);
                } else {//未关注
                    btn_attention.setText("关注");
                    btn_attention.setEnabled(true);
                    btn_attention.setVisibility(View.VISIBLE);
                }
            }
        }

        public void initReward(WorkBean data) {
            // The "%s" format turns whatever formatIntNum returns into the label text. initComment
            // below does the same for comment_count.
            tv_reward.setText(String.format("%s", NumberUtil.formatIntNum(data.getProp_count())));
        }

        public void initComment(WorkBean data) {
            tv_comment.setText(String.format("%s", NumberUtil.formatIntNum(data.getComment_count())));
        }

        @Override
        public void setData(WorkBean workBean) {
            GlideImgManager.glideLoader(mContext, workBean.getAvatar(), image_head, GlideImgManager.CIRCLE);
            tv_nick.setText(workBean.getNick());
            tv_time.setText(DateUtils.getMomentsTimeCha(workBean.getTm()));
            tv_desc.setText(workBean.getInfo());
            attention(workBean);
            initReward(workBean);
            initComment(workBean);
        }

        @Override
        public void onClick(View v, WorkBean workBean, int position) {
            if (onAdapterAction != null) {
                ActionTypeEnum enumType = null;
                if (v.equals(btn_attention)) {//关注,取消关注
                    // The action shows the state the tap should change: a followed author
                    // (iffollow 1) produces UNATTENTION, and any other value produces ATTENTION.
                    if (workBean.getIffollow() == 1)//已关注
                        enumType = ActionTypeEnum.UNATTENTION;
                    else
                        enumType = ActionTypeEnum.ATTENTION;
                } else if (v.equals(image_head)) {//详情
                    enumType = ActionTypeEnum.DETAILS;
                } else if (v.equals(tv_comment)) {//评论
                    enumType = ActionTypeEnum.COMMENT;
                } else if (v.equals(tv_reward)) {//赞赏
                    enumType = ActionTypeEnum.REWARD;
                } else {
                    enumType = ActionTypeEnum.ITEM_EVENT;
                }
                if (enumType != null)
                    onAdapterAction.onAction(enumType, workBean, position);
            }
        }
    }

    //修改指定位置和关注
    public void notifyItemChanged(WorkBeanEvent workBeanEvent) {
        // Reads the position, updated work and action from the event and applies them the same way
        // as the three-argument overload below.
        int position = workBeanEvent.getPos();
        WorkBean workBean = workBeanEvent.getWorkBean();
        ActionTypeEnum enumType = workBeanEvent.getTypeEnum();
        // DELETE removes only the item at that position, and a null action does nothing.
        if (enumType == ActionTypeEnum.DELETE) {//删除
            remove(position);
        } else if (enumType != null) {//其他(关注)
            set(workBean, position, ActionTypeEnum.NOTIFY_DATA_SET_CHANGED);
            //修改同一个人的关注情况
            int size = size();
            // The follow state spreads to every work by the same author. If items 0 and 2 have uid
            // 7 and the event sets iffollow to 1 at position 0, both become 1 and are set again
            // with NOTIFY_DATA_SET_CHANGED, so item 0 is set twice because it matches itself.
            for (int i = 0; i < size; i++) {
                WorkBean data = get(i);
                if (data.getUid() == workBean.getUid()) {
                    data.setIffollow(workBean.getIffollow());
                    set(data, i, ActionTypeEnum.NOTIFY_DATA_SET_CHANGED);
                }
            }
        }
    }

    //修改指定位置和关注
    public void notifyItemChanged(ActionTypeEnum enumType, WorkBean workBean, int position) {
        // Same as the event-based overload, with the action, work and position passed in directly.
        if (enumType == ActionTypeEnum.DELETE) {//删除
            remove(position);
        } else if (enumType != null) {//其他(关注)
            set(workBean, position, ActionTypeEnum.NOTIFY_DATA_SET_CHANGED);
            //修改同一个人的关注情况
            int size = size();
            // size is read once before the loop. This branch only replaces items and never removes
            // any, so the indices stay valid.
            for (int i = 0; i < size; i++) {
                WorkBean data = get(i);
                if (data.getUid() == workBean.getUid()) {
                    data.setIffollow(workBean.getIffollow());
                    set(data, i, ActionTypeEnum.NOTIFY_DATA_SET_CHANGED);
                }
            }
        }
    }
}
