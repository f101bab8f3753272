/*
 * Shows a confirmation whose title, message and both button labels come from the caller, with an
 * optional hidden header and a message row that collapses when empty. Either open() overload
 * stores these values and the OnConfirmEvent; the shorter one leaves noHeader false and always
 * passes false to setOutCancel. convertView binds the views and the click handler, and initDatas
 * applies the stored values to them. A click passes an ActionTypeEnum, the clicked button and the
 * dialog itself to the event, and the dialog never dismisses itself, so closing is up to the
 * handler.
 */
package com.zx.yimei.fragment.dialog;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.zx.yimei.R;
import com.zx.yimei.fragment.base.dialog.BaseNiceDialog;
import com.zx.yimei.helper.ActionTypeEnum;
import com.zx.yimei.listener.OnConfirmEvent;

public class ConfirmDialog2 extends BaseNiceDialog implements View.OnClickListener {
    /**
     * 标题
     */
    private String title;
    /**
     * 内容
     */
    private String message;
    /**
     * 确定标题
     */
    private String sureTitle;
    /**
     * 取消标题
     */
    private String cancelTitle;
    /**
     * 是否隐藏头部
     */
    private boolean noHeader;
    private TextView tv_title;
    private TextView tv_message;
    private View headerView;
    private Button btn_sure;
    private Button btn_cancel;
    private OnConfirmEvent onConfirmEvent;

    public static void open(AppCompatActivity appCompatActivity,
                            String sureTitle,
                            String cancelTitle,
                            String title,
                            String message,
                            OnConfirmEvent event) {
        ConfirmDialog2 dialog = new ConfirmDialog2();
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setSureTitle(sureTitle);
        dialog.setCancelTitle(cancelTitle);
        dialog.setOnConfirmEvent(event);
        // Shown under the tag "ConfirmDialog", the same tag ConfirmDialog uses; the header stays
        // visible.
        dialog.setMargin(40).setOutCancel(false).show(appCompatActivity.getSupportFragmentManager(), "ConfirmDialog");
    }

    public static void open(AppCompatActivity appCompatActivity,
                            String sureTitle,
                            String cancelTitle,
                            String title,
                            String message,
                            boolean noHeader,
                            boolean isOutCancel,
                            OnConfirmEvent event) {
        ConfirmDialog2 dialog = new ConfirmDialog2();
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setNoHeader(noHeader);
        dialog.setSureTitle(sureTitle);
        dialog.setCancelTitle(cancelTitle);
        dialog.setOnConfirmEvent(event);
        // isOutCancel goes straight to setOutCancel, and a true noHeader hides the header view in
        // initDatas.
        dialog.setMargin(40).setOutCancel(isOutCancel).show(appCompatActivity.getSupportFragmentManager(), "ConfirmDialog");
    }

    public void setNoHeader(boolean noHeader) {
        this.noHeader = noHeader;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setSureTitle(String sureTitle) {
        this.sureTitle = sureTitle;
    }

    public void setCancelTitle(String cancelTitle) {
        this.cancelTitle = cancelTitle;
    }

    @Override
    public int intLayoutId() {
        return R.layout.dialog_confirm2;
    }

    @Override
    public void convertView(ViewHolder holder, BaseNiceDialog dialog) {
        headerView = holder.getView(R.id.view);
        tv_title = holder.getView(R.id.tv_title);
        tv_message = holder.getView(R.id.tv_message);
        btn_sure = holder.getView(R.id.btn_sure);
        btn_cancel = holder.getView(R.id.btn_cancel);
        //注册点击事件
        btn_sure.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);
    }

    @Override
    public void initDatas() {
        // The title is always set, even when null or empty, so its row never collapses.
        tv_title.setText(title);
        // An empty or null message hides the message row with GONE, so it takes no space.
        if (!TextUtils.isEmpty(message)) {
            tv_message.setText(message);
            tv_message.setVisibility(View.VISIBLE);
        } else {
            tv_message.setVisibility(View.GONE);
        }
        btn_sure.setText(sureTitle);
        btn_cancel.setText(cancelTitle);
        // INVISIBLE keeps the header's space in the layout, so hiding it does not change the
        // dialog's height.
        headerView.setVisibility(noHeader ? View.INVISIBLE : View.VISIBLE);
    }

    public void setOnConfirmEvent(OnConfirmEvent onConfirmEvent) {
        this.onConfirmEvent = onConfirmEvent;
    }

    @Override
    public void onClick(View v) {
        // Neither branch calls dismiss; with no event set, both buttons do nothing.
        if (v.equals(btn_sure)) {
            if (onConfirmEvent != null) {
                onConfirmEvent.onConfirm(ActionTypeEnum.SURE, btn_sure, ConfirmDialog2.this);
            }
        } else if (v.equals(btn_cancel)) {
            if (onConfirmEvent != null) {
                onConfirmEvent.onConfirm(ActionTypeEnum.CANCEL, btn_cancel, ConfirmDialog2.this);
            }
        }
    }
}
