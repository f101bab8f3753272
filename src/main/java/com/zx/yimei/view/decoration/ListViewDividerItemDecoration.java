package com.zx.yimei.view.decoration;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;

/**
 * A list divider drawn with the given drawable (its intrinsic height or width is the divider's
 * thickness), between rows for orientation 1 (vertical) or columns for 0 (horizontal).
 */
public class ListViewDividerItemDecoration extends DividerItemDecoration {

    public ListViewDividerItemDecoration(Context context, int orientation, int drawableRes) {
        super(context, orientation);
        Drawable divider = ContextCompat.getDrawable(context, drawableRes);
        if (divider != null) {
            setDrawable(divider);
        }
    }
}
