/*
 * Shows a confirmation with a title, a message and sure and close buttons, and reports the choice
 * to an OnConfirmListener. open() stores the texts and listener, convertView binds the views and
 * click handler, and initDatas copies the stored texts into those views, so it relies on
 * convertView having bound them. Either button notifies the listener, if one was set, and then
 * dismisses the dialog.
 */
package com.zx.yimei.fragment.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.zx.yimei.R;
import com.zx.yimei.fragment.base.dialog.BaseNiceDialog;
import com.zx.yimei.listener.OnConfirmListener;

public class ConfirmDialog extends BaseNiceDialog implements View.OnClickListener {
    private String title;
    private String message;
    /**
     * 标题
     */
    private TextView tv_title;
    /**
     * 提示框
     */
    private TextView tv_message;
    /**
     * 确定
     */
    private Button btn_sure;
    /**
     * 取消
     */
    private Button btn_close;
    private OnConfirmListener onConfirmListener;

    public static void open(AppCompatActivity appCompatActivity, String title, String message, OnConfirmListener listener) {
        ConfirmDialog dialog = new ConfirmDialog();
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setOnConfirmListener(listener);
        // Margin 40 and setOutCancel(false) are fixed here; the tag "ConfirmDialog" is the same
        // one ConfirmDialog2 uses.
        dialog.setMargin(40).setOutCancel(false).show(appCompatActivity.getSupportFragmentManager(), "ConfirmDialog");
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public int intLayoutId() {
        return R.layout.dialog_confirm;
    }

    @Override
    public void convertView(ViewHolder holder, BaseNiceDialog dialog) {
        tv_title = holder.getView(R.id.tv_title);
        tv_message = holder.getView(R.id.tv_message);
        btn_sure = holder.getView(R.id.btn_sure);
        btn_close = holder.getView(R.id.btn_close);
        //注册点击事件
        btn_sure.setOnClickListener(this);
        btn_close.setOnClickListener(this);
    }

    @Override
    public void initDatas() {
        // A null title or message shows as empty text.
        tv_title.setText(title);
        tv_message.setText(message);
    }

    public void setOnConfirmListener(OnConfirmListener onConfirmListener) {
        this.onConfirmListener = onConfirmListener;
    }

    @Override
    public void onClick(View v) {
        if (v.equals(btn_sure)) {
            if (onConfirmListener != null) {
                // The sure button always reports 0 to isOk.
                onConfirmListener.isOk(0);
            }
        } else if (v.equals(btn_close)) {
            if (onConfirmListener != null) {
                onConfirmListener.isCancel();
            }
        }
        // Dismissal follows a click on either button, after the listener has run, so the listener
        // cannot keep the dialog open.
        dismiss();
    }
}
