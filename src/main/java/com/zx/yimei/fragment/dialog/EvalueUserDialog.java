/*
 * Shows a dialog where the user rates one person from an order with stars and one or more tag
 * texts, then posts that rating. open rejects null beans, stores the beans, the list index and the
 * callback, and then shows the dialog. convertView binds the views and routes every click and star
 * change to this class, and initDatas then fills the nickname, the avatar and the order-type
 * label. Tag taps add or remove texts in evaluates, and user star changes set rating; submit needs
 * both before it posts. On success the score is written into the HonglistBean, and the callback is
 * told to refresh the row at index before the dialog closes.
 */
package com.zx.yimei.fragment.dialog;

import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatRatingBar;

import com.zx.utils.base.ListUtil;
import com.zx.utils.base.ToastUtil;
import com.zx.utils.glide.GlideImgManager;
import com.zx.utils.http.OkHttpCallBack;
import com.zx.utils.http.OkHttpUtil;
import com.zx.utils.http.RequestParams;
import com.zx.utils.links.ShopUrls;
import com.zx.yimei.R;
import com.zx.yimei.bean.OrderBean;
import com.zx.yimei.fragment.base.dialog.BaseNiceDialog;
import com.zx.yimei.helper.ActionTypeEnum;
import com.zx.yimei.listener.OnAdapterAction;

import java.util.ArrayList;
import java.util.List;

import net.frakbot.jumpingbeans.JumpingBeans;

/**
 * 给红人评分
 */
public class EvalueUserDialog extends BaseNiceDialog implements View.OnClickListener, RatingBar.OnRatingBarChangeListener {

    TextView tv_nick;
    ImageView image_avatar;
    TextView tv_order_type;
    AppCompatRatingBar ratingBar;
    TextView tv_evalute_fans, tv_evalute_service, tv_evalute_speed, tv_evalute_nice;
    Button btn_submit;
    ImageView image_close;

    OrderBean mOrderBean;
    OrderBean.HonglistBean mHonglistBean;

    /**
     * Holds the text of each activated tag once, in the order the tags were selected, and is sent
     * joined as the evaluate field.
     */
    List<String> evaluates = new ArrayList<>();

    /**
     * Stays 0 until the user touches the bar; postEvaluate refuses to send a value of 0 or less.
     */
    float rating;

    int index;//数据的位置

    /**
     * May be null; the success callback checks it before telling the caller to refresh.
     */
    OnAdapterAction<OrderBean.HonglistBean> onAdapterAction;

    public static void open(AppCompatActivity activity, OrderBean orderBean, OrderBean.HonglistBean honglistBean, int index, OnAdapterAction<OrderBean.HonglistBean> onAdapterAction) {
        // Returning here shows nothing, so initDatas and postEvaluate can read both beans without
        // further checks.
        if (orderBean == null || honglistBean == null) {
            return;
        }
        EvalueUserDialog dialog = new EvalueUserDialog();
        dialog.setIndex(index);
        dialog.setOrderBean(orderBean);
        dialog.setHonglistBean(honglistBean);
        dialog.setOnAdapterAction(onAdapterAction);
        // setOutCancel(false) stops an outside touch from closing the dialog, so it closes through
        // image_close or after a successful submit.
        dialog.setMargin(40)
                .setOutCancel(false)
                .show(activity.getSupportFragmentManager(), "EvalueUserDialog");


    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setOrderBean(OrderBean orderBean) {
        this.mOrderBean = orderBean;
    }

    public void setHonglistBean(OrderBean.HonglistBean honglistBean) {
        mHonglistBean = honglistBean;
    }

    public void setOnAdapterAction(OnAdapterAction<OrderBean.HonglistBean> onAdapterAction) {
        this.onAdapterAction = onAdapterAction;
    }

    @Override
    public int intLayoutId() {
        return R.layout.dialog_evalute_user;
    }

    @Override
    public void convertView(ViewHolder holder, BaseNiceDialog dialog) {
        tv_nick = holder.getView(R.id.tv_nick);
        image_avatar = holder.getView(R.id.image_avatar);
        tv_order_type = holder.getView(R.id.tv_order_type);
        ratingBar = holder.getView(R.id.ratingBar);
        image_close = holder.getView(R.id.image_close);
        btn_submit = holder.getView(R.id.btn_submit);

        tv_evalute_fans = holder.getView(R.id.tv_evalute_fans);
        tv_evalute_service = holder.getView(R.id.tv_evalute_service);
        tv_evalute_speed = holder.getView(R.id.tv_evalute_speed);
        tv_evalute_nice = holder.getView(R.id.tv_evalute_nice);


        // One listener serves all six views; onClick tells them apart by identity.
        btn_submit.setOnClickListener(this);
        image_close.setOnClickListener(this);
        tv_evalute_fans.setOnClickListener(this);
        tv_evalute_service.setOnClickListener(this);
        tv_evalute_speed.setOnClickListener(this);
        tv_evalute_nice.setOnClickListener(this);
        ratingBar.setOnRatingBarChangeListener(this);
    }

    @Override
    public void initDatas() {
        if (mHonglistBean != null) {
            tv_nick.setText(String.format("%s", mHonglistBean.getNick()));
            GlideImgManager.glideLoader(getActivity(), mHonglistBean.getAvatar(), R.mipmap.icon_head_default, R.mipmap.icon_head_default, image_avatar, 0);
        }
        // Labels exist for quest types 1, 2, 3, 5 and 6; any other value, 4 included, leaves
        // tv_order_type with its layout text.
        switch (mOrderBean.getQuest_type()) {
            case 1:
                tv_order_type.setText("红人种草");
                break;
            case 2:
                tv_order_type.setText("模特代言");
                break;
            case 3:
                tv_order_type.setText("代言经纪");
                break;
            case 5:
                tv_order_type.setText("任务");
                break;
            case 6:
                tv_order_type.setText("直播");
                break;
        }
    }

    //变化时
    @Override
    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
        // Only user-made changes are kept, so a value set on the bar in code never counts as a
        // rating.
        if (fromUser) {
            this.rating = rating;
        }
    }

    /**
     * 上传评价
     */
    private void postEvaluate() {
        // Tags are checked before stars, so with neither chosen the user sees the tag prompt
        // first.
        if (evaluates.isEmpty()) {
            ToastUtil.showToast(getActivity(), "请选择评价内容");
            return;
        }
        if (rating <= 0) {
            ToastUtil.showToast(getActivity(), "请选择评分");
            return;
        }
        btn_submit.setText("正在提交");
        // Turning clicks off before the request stops a second tap from sending a duplicate
        // comment while the first is pending.
        btn_submit.setClickable(false);
        // Makes every character of the submitting text jump as a wave on a 1000 ms loop until a
        // callback stops it.
        final JumpingBeans jumpingBeans = JumpingBeans.with(btn_submit)
                .makeTextJump(0, btn_submit.getText().toString().length())
                .setIsWave(true)
                .setLoopDuration(1000)
                .build();
        // The float rating is sent as is, so a bar set to 4.5 stars sends fen 4.5.
        RequestParams params = RequestParams.init()
                .add("quest_id", mOrderBean.getQuest_id())
                .add("hong_uid", mHonglistBean.getUid())
                .add("fen", rating)
                .add("evaluate", ListUtil.getStringFromList(evaluates));
        OkHttpUtil.postData(getActivity(), ShopUrls.url_quest_SetQuestComment, params, new OkHttpCallBack() {

            @Override
            public void success(String response) {
                if (jumpingBeans != null) {
                    btn_submit.setText("已提交");
                    jumpingBeans.stopJumping();
                    // Storing fen in the caller's bean lets the list show the new score once
                    // NOTIFY_DATA_SET_CHANGED arrives for index, with no reload.
                    mHonglistBean.setFen(rating);
                    if (onAdapterAction != null) {
                        onAdapterAction.onAction(ActionTypeEnum.NOTIFY_DATA_SET_CHANGED, mHonglistBean, index);
                    }
                    dismiss();
                }
                ToastUtil.showToast(getActivity(), "评价成功");
            }

            @Override
            public void fail(int errorCode) {
                if (jumpingBeans != null) {
                    // The button is enabled again with a retry label, and the chosen tags and
                    // rating are kept, so the next tap resends the same data.
                    btn_submit.setClickable(true);
                    btn_submit.setText("提交失败，请重试");
                    jumpingBeans.stopJumping();
                }
            }


        });
    }

    /**
     * 判断是否点过
     * 点过就remove 没点就add
     */
    private void toggleSelect(TextView textView) {
        // The activated flag is the selection state; text colour, thumb icon and the evaluates
        // entry change together so they stay in step.
        if (textView.isActivated()) {
            textView.setActivated(false);
            textView.setTextColor(getActivity().getResources().getColor(R.color.color_gray3));
            textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.icon_zan_normal, 0);
            evaluates.remove(textView.getText().toString());
        } else {
            textView.setActivated(true);
            textView.setTextColor(Color.WHITE);
            textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.icon_zan_selected, 0);
            evaluates.add(textView.getText().toString());
        }
    }

    @Override
    public void onClick(View v) {
        // Views that match no branch, such as the rating bar, fall through and nothing happens.
        if (v.equals(tv_evalute_fans)) {
            toggleSelect(tv_evalute_fans);
        } else if (v.equals(tv_evalute_service)) {
            toggleSelect(tv_evalute_service);
        } else if (v.equals(tv_evalute_speed)) {
            toggleSelect(tv_evalute_speed);
        } else if (v.equals(tv_evalute_nice)) {
            toggleSelect(tv_evalute_nice);
        } else if (v.equals(btn_submit)) {
            postEvaluate();
        } else if (v.equals(image_close)) {
            dismiss();
        }

    }
}
