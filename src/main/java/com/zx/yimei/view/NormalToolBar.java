/*
 * A Toolbar that inflates its own layout of a back button, a title and a right-hand text, then
 * sets them up from the NormalToolBarAttr XML attributes. Construction first copies every
 * attribute into the fields, then initViews looks up the child views and applies those values, so
 * the fields hold only the XML state at inflation time. Later changes go through the child-view
 * getters. The top padding is set to the system status bar height so the bar's content sits below
 * the status bar area.
 */
package com.zx.yimei.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.zx.yimei.R;

import me.yokeyword.fragmentation.SupportActivity;

public class NormalToolBar extends Toolbar {

    /**
     * Child views from the inflated layout, assigned in initViews; they are null until that runs
     * inside the constructor.
     */
    ImageView toolBar_btn_back;
    TextView toolBar_tv_edit;
    TextView toolBar_tv_title;

    private String mTitle; // 标题文字内容
    private int mTitleColor; // 标题文字颜色
    private float mTitleSize; // 标题文字大小
    private boolean mTitleVisible; // 标题是否显示

    private String mEditTitle; // 右上角文字内容
    private int mEditTitleColor; // 右上角文字颜色
    private float mEditTitleSize; // 右上角文字大小
    private boolean mEditTitleVisible; // 右上角文字是否显示

    private Drawable mBtnBack; //返回按钮图标数据
    /**
     * Back button size in pixels from XML; 0 keeps the layout's own size, and a 0 height with a
     * non-zero width makes the button square.
     */
    private boolean mBtnBackVisible;
    private float mBtnBackHeight;
    private float mBtnBackWidth;

    private float mBtnBackPadding; // 左上角和返回按钮padding值
    private float mEditTitlePadding; // 右上角和右上角titlepadding值

    /**
     * Only the XML-inflation constructors exist, so the bar cannot be built from code with just a
     * Context; both go through init.
     */
    public NormalToolBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public NormalToolBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        // remove the default Toolbar start padding
        setContentInsetsAbsolute(0, 0);
        // Inflating with this as the root attaches the layout's children directly to the toolbar,
        // which initViews then finds by id.
        LayoutInflater.from(context).inflate(R.layout.layout_ym_navigation, this);
        // Attributes come from the XML attrs with defStyleAttr as the theme default; the
        // TypedArray is recycled in the finally block even if reading fails.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.NormalToolBarAttr, defStyleAttr, 0);
        try {
            // Only the top padding is replaced with the status bar height; left, right and bottom
            // keep their current values.
            setPadding(getPaddingLeft(), getStatusBarHeight(), getPaddingRight(), getPaddingBottom());
            // 设置ToolBar图标
            mBtnBack = a.getDrawable(R.styleable.NormalToolBarAttr_btnBack);
            // Defaults: the back button is shown, the title is shown and white, and the right-hand
            // text is hidden and white; dimension defaults of 0 mean the layout's own values stay.
            mBtnBackVisible = a.getBoolean(R.styleable.NormalToolBarAttr_btnBackVisible, true);
            mBtnBackWidth = a.getDimension(R.styleable.NormalToolBarAttr_btnBackWidth, 0f);
            mBtnBackHeight = a.getDimension(R.styleable.NormalToolBarAttr_btnBackHeight, 0f);
            mBtnBackPadding = a.getDimension(R.styleable.NormalToolBarAttr_btnBackPadding, 0f);
            // 设置Title
            mTitle = a.getString(R.styleable.NormalToolBarAttr_toolbarTitle);
            mTitleColor = a.getColor(R.styleable.NormalToolBarAttr_toolbarTitleColor, Color.WHITE);
            mTitleSize = a.getDimension(R.styleable.NormalToolBarAttr_toolbarTitleSize, 0f);
            mTitleVisible = a.getBoolean(R.styleable.NormalToolBarAttr_toolbarTitleVisible, true);
            //设置editTitle;
            mEditTitle = a.getString(R.styleable.NormalToolBarAttr_editTitle);
            mEditTitleColor = a.getColor(R.styleable.NormalToolBarAttr_editTitleColor, Color.WHITE);
            mEditTitleSize = a.getDimension(R.styleable.NormalToolBarAttr_editTitleSize, 0f);
            mEditTitleVisible = a.getBoolean(R.styleable.NormalToolBarAttr_editTitleVisible, false);
            mEditTitlePadding = a.getDimension(R.styleable.NormalToolBarAttr_editTitlePadding, 0f);

            // initViews runs while the TypedArray is still open, but it only reads the fields
            // already copied out of it.
            initViews();
        } finally {
            a.recycle();
        }
    }

    private void initViews() {
        toolBar_btn_back = findViewById(R.id.toolBar_btn_back);
        toolBar_tv_title = findViewById(R.id.toolBar_tv_title);
        toolBar_tv_edit = findViewById(R.id.toolBar_tv_edit);

        // The listener reads getContext() at click time, so it acts on whichever Activity hosts
        // the bar.
        toolBar_btn_back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 默认支持fragmentation,按返回按钮关闭当前Fragment(Activity),如果只想关闭Activity,去掉这个判断
                if (getContext() instanceof SupportActivity) {
                    ((SupportActivity) getContext()).onBackPressedSupport();
                }else {
                    ((Activity) getContext()).finish();
                }
            }
        });
        //initBackButton
        toolBar_btn_back.setVisibility(mBtnBackVisible ? VISIBLE : GONE);
        // Example: a width of 48px with no height gives a 48x48 button; both the minimum size and
        // the layout params are set to it.
        if(mBtnBackWidth != 0){
            if (mBtnBackHeight == 0) {
                mBtnBackHeight = mBtnBackWidth;
            }
            toolBar_btn_back.setMinimumWidth((int) mBtnBackWidth);
            toolBar_btn_back.setMinimumHeight((int) mBtnBackHeight);
            // LayoutParamsUtil casts the existing params to MarginLayoutParams, so the back
            // button's parent in the inflated layout must supply margin-capable params.
            new LayoutParamsUtil().layoutParams(toolBar_btn_back, mBtnBackWidth, mBtnBackHeight);
        }
        // Only the horizontal padding is overridden; top and bottom keep the layout's values.
        if(mBtnBackPadding != 0){
            int leftAndRightPadding = (int) mBtnBackPadding;
            int topPadding = toolBar_btn_back.getPaddingTop();
            int bottomPadding = toolBar_btn_back.getPaddingBottom();
            toolBar_btn_back.setPadding(leftAndRightPadding, topPadding, leftAndRightPadding, bottomPadding);
        }
        // Without a btnBack drawable the layout's own image stays.
        if(mBtnBack != null){
            toolBar_btn_back.setImageDrawable(mBtnBack);
        }

        //initTextView
        toolBar_tv_title.setVisibility(mTitleVisible ? VISIBLE : GONE);
        // A missing title becomes an empty string, which clears any text the layout defines.
        toolBar_tv_title.setText(mTitle == null ? "" : mTitle);
        toolBar_tv_title.setTextColor(mTitleColor);
        if (mTitleSize != 0) {
            // getDimension has already converted the size to pixels, so COMPLEX_UNIT_PX keeps it
            // from being scaled a second time.
            toolBar_tv_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTitleSize);
        }

        toolBar_tv_edit.setVisibility(mEditTitleVisible ? VISIBLE : GONE);
        toolBar_tv_edit.setText(mEditTitle == null ? "" : mEditTitle);
        toolBar_tv_edit.setTextColor(mEditTitleColor);
        if(mEditTitleSize != 0){
            toolBar_tv_edit.setTextSize(TypedValue.COMPLEX_UNIT_PX, mEditTitleSize);
        }
        if(mEditTitlePadding != 0){
            int leftAndRightPadding = (int) mEditTitlePadding;
            int topPadding = toolBar_tv_edit.getPaddingTop();
            int bottomPadding = toolBar_tv_edit.getPaddingBottom();
            // A zero vertical padding becomes 6 pixels; for example, a layout with no padding and
            // an editTitlePadding of 20px ends up as 20, 6, 20, 6.
            topPadding = topPadding == 0 ? 6 : topPadding;
            bottomPadding = bottomPadding == 0 ? 6 : bottomPadding;
            toolBar_tv_edit.setPadding(leftAndRightPadding, topPadding, leftAndRightPadding, bottomPadding);
        }
    }

    /**
     * The getters expose the child views so callers can change text, visibility or listeners after
     * construction; setting a new click listener on the back button replaces the default closing
     * behavior.
     */
    public ImageView getToolBarBtnBack() {
        return toolBar_btn_back;
    }

    public TextView getToolBarTvEdit() {
        return toolBar_tv_edit;
    }

    public TextView getToolBarTvTitle() {
        return toolBar_tv_title;
    }

    /**
     * Looks up the platform's status_bar_height dimension by name; getIdentifier returns 0 when it
     * is absent, so the result stays 0 and no top offset is added.
     */
    private int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Converts dp to whole pixels, rounding to the nearest: 10dp at density 2.75 gives 27.5 + 0.5
     * = 28.0, so 28.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * The overloads differ only in whether width and height are equal and whether margins are also
     * set; each float is truncated to int pixels and written back with setLayoutParams so the view
     * is laid out again.
     */
    class LayoutParamsUtil<T extends MarginLayoutParams> {
        public void layoutParams(View view, float wh) {
            MarginLayoutParams params;
            params = (MarginLayoutParams) view.getLayoutParams();
            params.width = (int) wh;
            params.height = (int) wh;
            view.setLayoutParams(params);
        }

        public void layoutParams(View view, float w, float h) {
            MarginLayoutParams params;
            params = (MarginLayoutParams) view.getLayoutParams();
            params.width = (int) w;
            params.height = (int) h;
            view.setLayoutParams(params);
        }

        public void layoutParams(View view, float wh, float l, float t, float r, float b) {
            MarginLayoutParams params;
            params = (MarginLayoutParams) view.getLayoutParams();
            params.width = (int) wh;
            params.height = (int) wh;
            params.leftMargin = (int) l;
            params.topMargin = (int) t;
            params.rightMargin = (int) r;
            params.bottomMargin = (int) b;
            view.setLayoutParams(params);
        }

        public void layoutParams(View view, float w, float h, float l, float t, float r, float b) {
            MarginLayoutParams params;
            params = (MarginLayoutParams) view.getLayoutParams();
            params.width = (int) w;
            params.height = (int) h;
            params.leftMargin = (int) l;
            params.topMargin = (int) t;
            params.rightMargin = (int) r;
            params.bottomMargin = (int) b;
            view.setLayoutParams(params);
        }
    }
}
