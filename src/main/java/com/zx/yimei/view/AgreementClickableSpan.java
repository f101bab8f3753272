/*
 * Clickable text span that draws its range in a given color without an underline and forwards taps
 * to an optional OnClickableSpan callback. The callback can be passed to the constructor or set
 * later through setOnClickableSpan; with none set, a tap does nothing.
 */
package com.zx.yimei.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public class AgreementClickableSpan extends ClickableSpan {

    private Context context;
    private String keyStr;
    private int clickType;
    private String fontColorType;
    private OnClickableSpan onClickableSpan;

    public AgreementClickableSpan(Context context, OnClickableSpan onClickableSpan, String keyStr, int clickType, String fontColorType) {
        this.context = context;
        this.keyStr = keyStr;
        this.clickType = clickType;
        this.fontColorType = fontColorType;
        this.onClickableSpan = onClickableSpan;
    }

    public AgreementClickableSpan(Context context, String keyStr, int clickType, String fontColorType) {
        this.context = context;
        this.keyStr = keyStr;
        this.clickType = clickType;
        this.fontColorType = fontColorType;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        // fontColorType must be a color string that Color.parseColor accepts, such as "#RRGGBB";
        // otherwise drawing throws IllegalArgumentException.
        ds.setColor(Color.parseColor(fontColorType));
        ds.setUnderlineText(false);
    }

    @Override
    public void onClick(View widget) {
        // keyStr must not be null, since it is trimmed before the callback runs.
        keyStr = keyStr.trim();
        if (this.onClickableSpan != null) {
            this.onClickableSpan.click();
        }
    }

    public void setOnClickableSpan(OnClickableSpan onClickableSpan) {
        this.onClickableSpan = onClickableSpan;
    }

    public interface OnClickableSpan {
        void click();
    }
}
