package com.zx.yimei.fragment.base.dialog;

import android.os.Bundle;

import com.zx.yimei.listener.ViewConvertListener;

/**
 * A dialog made on the spot from a layout id and a ViewConvertListener that binds its views. Both
 * are kept in the arguments, so a dialog the system rebuilds inflates the same layout.
 */
public class NiceDialog extends BaseNiceDialog {
    private static final String LAYOUT = "layout_id";
    private static final String LISTENER = "listener";

    public static NiceDialog init() {
        return new NiceDialog();
    }

    private Bundle args() {
        Bundle args = getArguments();
        if (args == null) {
            args = new Bundle();
            setArguments(args);
        }
        return args;
    }

    public NiceDialog setLayoutId(int layoutId) {
        args().putInt(LAYOUT, layoutId);
        return this;
    }

    public NiceDialog setConvertListener(ViewConvertListener convertListener) {
        args().putParcelable(LISTENER, convertListener);
        return this;
    }

    @Override
    public int intLayoutId() {
        return args().getInt(LAYOUT);
    }

    @Override
    public void convertView(ViewHolder holder, BaseNiceDialog dialog) {
        ViewConvertListener convertListener = args().getParcelable(LISTENER);
        if (convertListener != null) {
            convertListener.convertView(holder, dialog);
        }
    }

    @Override
    public void initDatas() {
        // The listener fills the views as it binds them.
    }
}
