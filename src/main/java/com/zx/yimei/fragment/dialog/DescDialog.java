/*
 * Shows a read-only title and description with a single sure button that closes the dialog. open()
 * stores the texts, convertView binds the views, and initDatas fills them, hiding the title row
 * when the title is empty and showing empty text for a null message.
 */
package com.zx.yimei.fragment.dialog;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.zx.yimei.R;
import com.zx.yimei.fragment.base.dialog.BaseNiceDialog;

public class DescDialog extends BaseNiceDialog implements View.OnClickListener {
    /**
     * 确定
     */
    private Button btn_sure;
    private String title;
    private String message;
    /**
     * 标题
     */
    private TextView tv_title;
    /**
     * 详情描述
     */
    private TextView tv_desc;

    public static void open(AppCompatActivity appCompatActivity, String title, String message) {
        DescDialog dialog = new DescDialog();
        dialog.setTitle(title);
        dialog.setMessage(message);
        // Margin 20 and setOutCancel(false) are fixed here, under the tag "DescDialog".
        dialog.setMargin(20).setOutCancel(false).show(appCompatActivity.getSupportFragmentManager(), "DescDialog");
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public int intLayoutId() {
        return R.layout.dialog_desc;
    }

    @Override
    public void convertView(ViewHolder holder, BaseNiceDialog dialog) {
        tv_title = holder.getView(R.id.tv_title);
        tv_desc = holder.getView(R.id.tv_desc);
        btn_sure = holder.getView(R.id.btn_sure);
        //注册点击事件
        btn_sure.setOnClickListener(this);
    }

    @Override
    public void initDatas() {
        // An empty or null title removes the title row with GONE, so only the description remains.
        if (!TextUtils.isEmpty(title)) {
            tv_title.setText(title);
            tv_title.setVisibility(View.VISIBLE);
        } else {
            tv_title.setVisibility(View.GONE);
        }
        tv_desc.setText(TextUtils.isEmpty(message) ? "" : message);
    }

    @Override
    public void onClick(View v) {
        // The click listener is registered only on btn_sure, and that click just dismisses.
        if (v.equals(btn_sure)) {
            dismiss();
        }
    }
}
