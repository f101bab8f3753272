/*
 * Shows works on a detail screen, as banner or video cards chosen by each work's tp value, in the
 * same way as the list adapter but with detail layouts. BaseWorkDetailsHolder fills in the author,
 * time, follow state and counts. The canRemoved flag shows either a delete icon or the follow
 * button. Taps become ActionTypeEnum actions sent to onAdapterAction, including DELETE.
 * notifyItemChanged removes an item, or replaces it and copies the follow state to every work by
 * the same uid, and the payload rebind path refreshes only the follow button and the counts.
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
import com.zx.utils.base.DateUtils;
import com.zx.utils.base.DealCommaUtil;
import com.zx.utils.base.NumberUtil;
import com.zx.utils.glide.GlideImgManager;
import com.zx.yimei.R;
import com.zx.yimei.YiMeiApp;
import com.zx.yimei.bean.WorkBean;
import com.zx.yimei.bean.event.WorkDetailsBeanEvent;
import com.zx.yimei.helper.ActionTypeEnum;
import com.zx.yimei.helper.GlideImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Works on BaseAdapter, which has no footer, and overrides the RecyclerView callbacks directly.
 */
public class WorkDetailsAdapter extends BaseAdapter<WorkBean> {
    private static final int ITEM_BANNER = 1;
    private static final int ITEM_VIDEO = 2;
    /**
     * Read on every setData, so a change shows up only on cards that are bound again afterwards.
     */
    private boolean canRemoved;

    public WorkDetailsAdapter(Context context) {
        super(context);
    }

    public void setCanRemoved(boolean canRemoved) {
        this.canRemoved = canRemoved;
    }

    @Override
    public BaseAdapter<WorkBean>.BaseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == ITEM_BANNER) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_work_banner_details, parent, false);
            return new BannerHolder(view);
        } else if (viewType == ITEM_VIDEO) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_work_video_details, parent, false);
            return new VideoHolder(view);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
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
            for (ActionTypeEnum enumValue : (List<ActionTypeEnum>) (Object) payloads) {
                switch (enumValue) {
                    case ATTENTION:
                    case UNATTENTION://关注或取消
                        ((BaseWorkDetailsHolder) holder).attention(bean);
                        break;
                    case REWARD://赞赏
                        ((BaseWorkDetailsHolder) holder).initReward(bean);
                        break;
                    case COMMENT://评论
                        ((BaseWorkDetailsHolder) holder).initComment(bean);
                        break;
                    // Redraws the follow state and both counts but not the media, so a playing
                    // video or sliding banner keeps running.
                    case NOTIFY_DATA_SET_CHANGED://刷新
                        BaseWorkDetailsHolder baseHolder = ((BaseWorkDetailsHolder) holder);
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
    public int getItemViewType(int position) {
        return get(position).getTp();
    }

    /**
     * Detail banner card. Unlike the list card, no OnBannerListener is set here, so its setData
     * only loads the images.
     */
    class BannerHolder extends BaseWorkDetailsHolder {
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
            if (!TextUtils.isEmpty(imgs)) {
                List<String> stringList = DealCommaUtil.strToList(imgs);
                // One image gets style 0, and two or more get style 1.
                if (stringList != null) {
                    if (stringList.size() == 1) {
                        mBanner.setBannerStyle(0);
                    } else {
                        mBanner.setBannerStyle(1);
                    }
                    mBanner.setImages(stringList);
                    mBanner.start();
                }
            } else {
                // A recycled banner drops the images of the work it showed before.
                mBanner.setImages(new ArrayList<String>());
                mBanner.start();
            }
        }
    }

    class VideoHolder extends BaseWorkDetailsHolder {
        NiceVideoPlayer mVideoPlayer;
        ListController mController;

        /**
         * Detail video card. Apart from the order of the two controller calls, its setup matches
         * the list card, and it registers videos under NiceVideoPlayerManager.DETAILS.
         */
        public VideoHolder(View itemView) {
            super(itemView);
            mVideoPlayer = itemView.findViewById(R.id.video_player);
            mController = new ListController(mContext);
            mController.setImageRadius();
            mController.setCenterStart(R.mipmap.icon_video_control);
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
                // The proxy URL from the app replaces the raw address. With an empty video the
                // player is not set up again.
                videoUrl = YiMeiApp.getProxy(mContext).getProxyUrl(videoUrl);
                if (mVideoPlayer != null && mController != null) {
                    GlideImgManager.glideLoader(mContext, workBean.getCover(), R.mipmap.icon_login_head_back, R.mipmap.icon_login_head_back, mController.imageView(), GlideImgManager.ROUND, 0);
                    mVideoPlayer.setUp(videoUrl, NiceVideoPlayerManager.DETAILS, null);
                }
            }
        }
    }

    /**
     * Shared part of the detail cards. Its constructor registers click handling on five views
     * only.
     */
    class BaseWorkDetailsHolder extends BaseAdapter<WorkBean>.BaseHolder {
        ImageView image_head;
        ImageView image_delete;
        TextView tv_nick;
        Button btn_attention;
        TextView tv_time;
        TextView tv_comment;
        TextView tv_reward;

        public BaseWorkDetailsHolder(View itemView) {
            super(itemView);
            image_head = itemView.findViewById(R.id.image_head);
            image_delete = itemView.findViewById(R.id.image_delete);
            tv_nick = itemView.findViewById(R.id.tv_nick);
            btn_attention = itemView.findViewById(R.id.btn_attention);
            tv_time = itemView.findViewById(R.id.tv_time);
            tv_comment = itemView.findViewById(R.id.tv_comment);
            tv_reward = itemView.findViewById(R.id.tv_reward);

            image_head.setOnClickListener(this);
            image_delete.setOnClickListener(this);
            btn_attention.setOnClickListener(this);
            tv_comment.setOnClickListener(this);
            tv_reward.setOnClickListener(this);
        }

        public void attention(WorkBean data) {
            // Here the follow state changes only the text and the selected state. Whether the
            // button is shown is decided by canRemoved in setData, so payload refreshes never
            // change visibility.
            if (data.getIffollow() == 1) {//已关注
                btn_attention.setText("已关注");
                btn_attention.setSelected(true);
            } else {//未关注
                btn_attention.setText("关注");
                btn_attention.setSelected(false);
            }
        }

        public void initReward(WorkBean data) {
            tv_reward.setText(String.format("%s", NumberUtil.formatIntNum(data.getProp_count())));
        }

        public void initComment(WorkBean data) {
            tv_comment.setText(String.format("%s", NumberUtil.formatIntNum(data.getComment_count())));
        }

        @Override
        public void setData(WorkBean workBean) {
            // attention() runs before the visibility lines, so the button's state is set even when
            // canRemoved hides it.
            GlideImgManager.glideLoader(mContext, workBean.getAvatar(), image_head, GlideImgManager.CIRCLE);
            attention(workBean);
            initReward(workBean);
            initComment(workBean);
            // canRemoved true shows the delete icon and removes the follow button from the layout
            // (GONE). When false, the reverse happens.
            image_delete.setVisibility(canRemoved ? View.VISIBLE : View.GONE);
            btn_attention.setVisibility(canRemoved ? View.GONE : View.VISIBLE);
            tv_nick.setText(workBean.getNick());
            tv_time.setText(DateUtils.getMomentsTimeCha(workBean.getTm()));
        }

        @Override
        public void onClick(View v, WorkBean workBean, int position) {
            if (onAdapterAction != null) {
                ActionTypeEnum enumType = null;
                if (v.equals(btn_attention)) {//关注,取消关注
                    // iffollow 1 sends UNATTENTION and anything else sends ATTENTION, so the
                    // action describes the change the tap asks for.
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
                } else if (v.equals(image_delete)) {//删除
                    // The delete icon is only visible when canRemoved is true, so DELETE can only
                    // be sent from those cards.
                    enumType = ActionTypeEnum.DELETE;
                }
                if (enumType != null)
                    onAdapterAction.onAction(enumType, workBean, position);
            }
        }
    }

    //修改指定位置和关注
    public void notifyItemChanged(WorkDetailsBeanEvent workBeanEvent) {
        // The event supplies the position, the updated work and the action. DELETE removes the
        // item, and null does nothing.
        int position = workBeanEvent.getPos();
        WorkBean workBean = workBeanEvent.getWorkBean();
        ActionTypeEnum enumType = workBeanEvent.getTypeEnum();
        if (enumType == ActionTypeEnum.DELETE) {//删除
            remove(position);
        } else if (enumType != null) {//其他(关注)
            set(workBean, position, ActionTypeEnum.NOTIFY_DATA_SET_CHANGED);
            //修改同一个人的关注情况
            int size = size();
            // Every work whose uid equals the updated one copies its iffollow and is set again
            // with NOTIFY_DATA_SET_CHANGED. The updated position itself matches, so it is set a
            // second time.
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
