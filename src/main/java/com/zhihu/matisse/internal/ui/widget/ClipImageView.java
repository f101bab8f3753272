/*
 * Shows one bitmap under a centred square frame and lets the user drag it with one finger and
 * pinch to zoom, all by editing a single Matrix that maps bitmap pixels to view pixels. fit() sets
 * that matrix so the picture just covers the frame, and after each drag or pinch
 * keepFrameCovered() enlarges and shifts it back so no part of the frame is left empty. onDraw
 * dims everything outside the frame, and clip() maps the frame back through the inverse matrix to
 * cut the matching pixels from the bitmap.
 */
package com.zhihu.matisse.internal.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

/**
 * 裁剪框下的图片：拖动移动、双指缩放，图片始终铺满居中的正方形裁剪框；
 * 裁剪框画成圆形（头像）或方形。clip() 取出框内的那一块。
 */
public class ClipImageView extends View implements ScaleGestureDetector.OnScaleGestureListener {
    /** 裁剪框离左右的边距（像素） */
    private static final int FRAME_MARGIN = 40;
    /** 裁出的图片最大边长 */
    private static final int MAX_OUTPUT = 640;

    private Bitmap bitmap;
    private boolean circle;
    /**
     * Bitmap-to-view transform, changed by fit, the touch handlers, keepFrameCovered and the
     * clip() fallback, and read by onDraw and clip.
     */
    private final Matrix matrix = new Matrix();
    /**
     * Crop frame in view pixels; empty until fit runs on a view that has a size.
     */
    private final RectF frame = new RectF();
    private final Paint shadePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ScaleGestureDetector scaleDetector;
    /**
     * Last touch point, so each move translates by the distance since the previous event.
     */
    private float lastX, lastY;

    public ClipImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        shadePaint.setColor(0x99000000);
        framePaint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(3);
        scaleDetector = new ScaleGestureDetector(context, this);
    }

    /**
     * fit() needs a size; before layout it returns, and onSizeChanged fits the picture later.
     */
    public void setImage(Bitmap bitmap, boolean circle) {
        this.bitmap = bitmap;
        this.circle = circle;
        fit();
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Refitting on every size change undoes any zoom or drag the user made.
        fit();
    }

    /** 裁剪框居中，图片按刚好铺满裁剪框缩放并居中 */
    private void fit() {
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        // The frame side is the shorter view side less 40px at each edge; e.g. a 1080x1920 view
        // gives side 1000 and frame (40, 460, 1040, 1460).
        float side = Math.min(getWidth(), getHeight()) - 2 * FRAME_MARGIN;
        frame.set((getWidth() - side) / 2, (getHeight() - side) / 2, (getWidth() + side) / 2, (getHeight() + side) / 2);
        // The larger ratio makes the bitmap's shorter side fill the frame; e.g. 2000x1000 in a
        // 1000 frame gives max(0.5, 1.0) = 1.0, so the picture is 2000x1000 and overflows left and
        // right.
        float scale = Math.max(side / bitmap.getWidth(), side / bitmap.getHeight());
        matrix.setScale(scale, scale);
        matrix.postTranslate(frame.centerX() - bitmap.getWidth() * scale / 2, frame.centerY() - bitmap.getHeight() * scale / 2);
    }

    /** 图片不得小于裁剪框，也不得露出框内空白 */
    private void keepFrameCovered() {
        // The bitmap's bounds mapped into view space show where the picture lies now.
        RectF image = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        matrix.mapRect(image);
        // If shrinking left the picture smaller than the frame, it grows about the frame centre by
        // just enough to cover it; e.g. an 800-wide image on a 1000 frame grows 1.25 times.
        if (image.width() < frame.width() || image.height() < frame.height()) {
            float grow = Math.max(frame.width() / image.width(), frame.height() / image.height());
            matrix.postScale(grow, grow, frame.centerX(), frame.centerY());
            // Remapped because the scale moved the edges.
            image.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
            matrix.mapRect(image);
        }
        // A left edge inside the frame is moved left onto it, otherwise a right edge inside it is
        // moved right; the size check above means only one of the two can apply. E.g. image.left
        // 100 and frame.left 40 give dx = -60.
        float dx = image.left > frame.left ? frame.left - image.left : Math.max(0, frame.right - image.right);
        float dy = image.top > frame.top ? frame.top - image.top : Math.max(0, frame.bottom - image.bottom);
        matrix.postTranslate(dx, dy);
    }

    /** 裁剪框里的那块图片，边长不超过 MAX_OUTPUT */
    public Bitmap clip() {
        // Null until setImage is called.
        if (bitmap == null) {
            return null;
        }
        // Before layout fit() has set no frame, so frame and matrix become an unscaled centre
        // square; e.g. a 3000x2000 bitmap gives a 2000 square starting at x = 500.
        if (frame.isEmpty()) {
            // 还没布局：取图片中间最大的正方形
            int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
            frame.set(0, 0, side, side);
            matrix.setTranslate(-(bitmap.getWidth() - side) / 2f, -(bitmap.getHeight() - side) / 2f);
        }
        Matrix inverse = new Matrix();
        // The inverse maps the frame from view pixels back to bitmap pixels.
        matrix.invert(inverse);
        RectF source = new RectF(frame);
        inverse.mapRect(source);
        // Rounding then clamping keeps the rectangle inside the bitmap; width and height stay at
        // least 1 because createBitmap rejects empty sizes.
        int left = Math.max(0, Math.round(source.left));
        int top = Math.max(0, Math.round(source.top));
        int width = Math.max(1, Math.min(bitmap.getWidth() - left, Math.round(source.width())));
        int height = Math.max(1, Math.min(bitmap.getHeight() - top, Math.round(source.height())));
        Bitmap clipped = Bitmap.createBitmap(bitmap, left, top, width, height);
        // A large crop is scaled so its longer side is MAX_OUTPUT; e.g. 1000x1000 scales by 0.64
        // to 640x640, with filtering.
        if (Math.max(width, height) > MAX_OUTPUT) {
            float scale = (float) MAX_OUTPUT / Math.max(width, height);
            clipped = Bitmap.createScaledBitmap(clipped, Math.round(width * scale), Math.round(height * scale), true);
        }
        return clipped;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a bitmap the touch is not consumed, so it passes on to other views.
        if (bitmap == null) {
            return false;
        }
        // Every event goes to the scale detector first, so it sees the whole pointer sequence.
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Drags apply only with one finger and no pinch running, so a pinch is not also
                // moved as a drag.
                if (!scaleDetector.isInProgress() && event.getPointerCount() == 1) {
                    matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    keepFrameCovered();
                    invalidate();
                }
                // The last point is updated even for an ignored move, so the next drag step starts
                // from where the finger is.
                lastX = event.getX();
                lastY = event.getY();
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        // Scaling about the pinch focus keeps the point between the fingers still;
        // keepFrameCovered then undoes any zoom-out below the frame.
        matrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
        keepFrameCovered();
        invalidate();
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        // Returning true accepts the gesture, so onScale calls follow.
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        // Drawn through the matrix, so dragging and zooming are only matrix changes.
        canvas.drawBitmap(bitmap, matrix, null);
        Path shade = new Path();
        // Even-odd fill dims the view rectangle but leaves the inner shape, where the two overlap,
        // undimmed.
        shade.setFillType(Path.FillType.EVEN_ODD);
        shade.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        if (circle) {
            shade.addCircle(frame.centerX(), frame.centerY(), frame.width() / 2, Path.Direction.CW);
            canvas.drawPath(shade, shadePaint);
            // The outline is drawn after the shade, so its white stroke sits on top.
            canvas.drawCircle(frame.centerX(), frame.centerY(), frame.width() / 2, framePaint);
        } else {
            shade.addRect(frame, Path.Direction.CW);
            canvas.drawPath(shade, shadePaint);
            canvas.drawRect(frame, framePaint);
        }
    }
}
