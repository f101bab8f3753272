/*
 * A removable text chip: it inflates a layout of a remark TextView and a remove ImageButton, and
 * reports clicks on either one to a single listener, along with an int tag the caller chose. The
 * caller can attach any object to identify what the chip stands for. The view never removes
 * itself; the listener decides what happens.
 */
package com.zx.yimei.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zx.yimei.R;

public class TextCanRemoveView extends LinearLayout implements View.OnClickListener{

    private TextView
            tv_remark;
    private ImageButton
            ibtn_remove;
    /**
     * A payload owned by the caller, stored and returned unchanged and never read by this class.
     */
    private Object textObject;

   private OnRemoveListener onRemoveListener;
    /**
     * The tag passed back in onRemoveView; it is set only together with the listener and is 0
     * until then.
     */
    private int type;

    public interface OnRemoveListener{
        void onRemoveView(TextCanRemoveView view, int type);
    }

    public TextCanRemoveView(Context context) {
        super(context);
        init(context);
    }

    public TextCanRemoveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TextCanRemoveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public TextCanRemoveView(Context context, AttributeSet attrs, int defStyleAttr,
                             int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_text_can_remove, this);
        tv_remark = findViewById(R.id.tv_remark);
        ibtn_remove = findViewById(R.id.ibtn_remove);
        tv_remark.setOnClickListener(this);
        ibtn_remove.setOnClickListener(this);
    }

    public void setRemark(String remark) {
        // Null or empty input is ignored, so the previous text stays; to clear the text, go
        // through getTvRemark().
        if(!TextUtils.isEmpty(remark)){
            tv_remark.setText(remark);
        }
    }

    public void setTextObject(Object textObject) {
        this.textObject = textObject;
    }

    public Object getTextObject() {
        return textObject;
    }

    public TextView getTvRemark() {
        return tv_remark;
    }

    public String getRemark() {
        return tv_remark.getText().toString();
    }

    public ImageButton getIbtnRemove() {
        return ibtn_remove;
    }

    public void setOnRemoveListener(OnRemoveListener onRemoveListener, int type) {
        this.type = type;
        this.onRemoveListener = onRemoveListener;
    }

    @Override
    public void onClick(View view) {
        // Tapping the text and tapping the remove button fire the same callback; with no listener
        // set, clicks do nothing.
        if(onRemoveListener != null){
            onRemoveListener.onRemoveView(this, type);
        }
    }
}
