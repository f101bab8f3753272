/*
 * Paints a ticket-shaped background behind the TextView's text. onDraw builds a rounded rectangle,
 * cuts a circle out of the middle of each side edge and fills the result in one colour. It then
 * lets the TextView draw the white, centred price on top.
 */
package com.zx.yimei.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

import com.zx.yimei.helper.AppFitterHelper;

/**
 * A traffic coupon drawn as a ticket (a card with a round notch in each side) with its price on
 * it.
 */
public class FlowTicketView extends AppCompatTextView {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final RectF rect = new RectF();

    public FlowTicketView(Context context) {
        this(context, null);
    }

    public FlowTicketView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.parseColor("#FF5A5F"));
        setTextColor(Color.WHITE);
        setGravity(Gravity.CENTER);
    }

    public void setPrice(String price) {
        AppFitterHelper.setMoneyText(this, false, price);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        // One sixth of the height serves as both the corner radius and the notch radius; a
        // 60px-tall view gets 10px corners and notches reaching 10px in.
        float notch = h / 6;
        path.reset();
        rect.set(0, 0, w, h);
        path.addRoundRect(rect, notch, notch, Path.Direction.CW);
        Path notches = new Path();
        notches.addCircle(0, h / 2, notch, Path.Direction.CW);
        notches.addCircle(w, h / 2, notch, Path.Direction.CW);
        path.op(notches, Path.Op.DIFFERENCE);
        canvas.drawPath(path, paint);
        // Called after the background is painted so the text is drawn over it.
        super.onDraw(canvas);
    }
}
