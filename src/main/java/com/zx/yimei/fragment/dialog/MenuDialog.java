/*
 * Shows a bottom sheet with two caller-supplied menu texts and a cancel entry. A tap on either
 * text passes that same text to the callback, and every tap on any of the three entries closes the
 * sheet.
 */
package com.zx.yimei.fragment.dialog;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;

import com.zx.yimei.R;
import com.zx.yimei.fragment.base.dialog.BaseNiceDialog;
import com.zx.yimei.listener.OnViewCallBack;

/**
 * 设置菜单
 */
public class MenuDialog extends BaseNiceDialog implements View.OnClickListener {

    AppCompatTextView tv_menu1;
    AppCompatTextView tv_menu2;
    AppCompatTextView tv_cancel;

    /**
     * These must be set before show, because convertView copies them into the views once and later
     * calls do not change the shown text.
     */
    private String menuTitleOne, menuTitleTwo;

    /**
     * May be null, in which case menu taps only close the sheet.
     */
    private OnViewCallBack<String> onViewCallBack;

    public static void open(AppCompatActivity activity, String menuTitleOne, String menuTitleTwo, OnViewCallBack<String> onViewCallBack) {
        MenuDialog dialog = new MenuDialog();
        dialog.setMenuTitleOne(menuTitleOne);
        dialog.setMenuTitleTwo(menuTitleTwo);
        dialog.setOnViewCallBack(onViewCallBack);
        // A zero margin with setShowBottom(true) places the sheet at the bottom edge with no side
        // gap.
        dialog.setMargin(0)
                .setOutCancel(false)
                .setShowBottom(true)
                .show(activity.getSupportFragmentManager(), "MenuDialog");


    }

    public void setOnViewCallBack(OnViewCallBack<String> onViewCallBack) {
        this.onViewCallBack = onViewCallBack;
    }

    public void setMenuTitleOne(String menuTitleOne) {
        this.menuTitleOne = menuTitleOne;
    }

    public void setMenuTitleTwo(String menuTitleTwo) {
        this.menuTitleTwo = menuTitleTwo;
    }

    @Override
    public int intLayoutId() {
        return R.layout.dialog_menu;
    }

    @Override
    public void convertView(ViewHolder holder, BaseNiceDialog dialog) {

        tv_menu1 = holder.getView(R.id.tv_menu1);
        tv_menu2 = holder.getView(R.id.tv_menu2);
        tv_cancel = holder.getView(R.id.tv_cancel);
        tv_menu1.setText(menuTitleOne);
        tv_menu2.setText(menuTitleTwo);
        tv_menu1.setOnClickListener(this);
        tv_menu2.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
    }

    @Override
    public void initDatas() {

    }

    @Override
    public void onClick(View v) {
        // The callback receives the title string rather than a position, so two menus with equal
        // titles cannot be told apart.
        if (v.equals(tv_menu1)) {
            if (onViewCallBack != null) {
                onViewCallBack.onCall(menuTitleOne);
            }
        } else if (v.equals(tv_menu2)) {
            if (onViewCallBack != null) {
                onViewCallBack.onCall(menuTitleTwo);
            }
        }
        // This runs after every click, including cancel and taps made with no callback set.
        dismiss();
    }
}
