/*
 * Builds a bottom-bar tab in code: a vertical, centred stack of a 24dp icon over an 11sp title.
 * The normal and selected icon resource ids are kept so setSelected can switch between them. A new
 * tab shows its normal look until setSelected is called; BottomBar calls it as each tab is added
 * and on every switch.
 */
package com.zx.yimei.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zx.yimei.R;

/**
 * One tab of a BottomBar: an icon over a title, both switching to their selected look with
 * setSelected.
 */
public class BottomBarTab extends LinearLayout {
    private final int mIcon;
    private final int mSelectedIcon;
    private final ImageView mImageIcon;
    private final TextView mTvTitle;

    public BottomBarTab(Context context, int icon, int selectedIcon, String title) {
        super(context);
        mIcon = icon;
        mSelectedIcon = selectedIcon;
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);

        // 24dp in pixels, for example 72 at a density of 3.
        int iconSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24,
                context.getResources().getDisplayMetrics());
        mImageIcon = new ImageView(context);
        mImageIcon.setImageResource(icon);
        addView(mImageIcon, new LayoutParams(iconSize, iconSize));

        mTvTitle = new TextView(context);
        mTvTitle.setText(title);
        mTvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        mTvTitle.setTextColor(ContextCompat.getColor(context, R.color.bottom_bar_tab_normal));
        addView(mTvTitle, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void setSelected(boolean selected) {
        // The super call keeps the view's own selected state in step; then both children are
        // repainted from the stored resource ids.
        super.setSelected(selected);
        mImageIcon.setImageResource(selected ? mSelectedIcon : mIcon);
        mTvTitle.setTextColor(ContextCompat.getColor(getContext(),
                selected ? R.color.bottom_bar_tab_selected : R.color.bottom_bar_tab_normal));
    }
}
