/*
 * Passes each message to an OnHandlerCallBack, but only while the context given at construction is
 * still reachable through a weak reference. The callback is either that context itself, which must
 * then implement the interface, or a separate object. The no-argument sendEmptyMessage() posts an
 * empty message with the fixed what code.
 */
package com.zx.yimei.handler;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public class AppHandler extends Handler {

    /**
     * The what code 0x10 (16) used by the no-argument sendEmptyMessage().
     */
    private int appWhat = 0x10;
    private WeakReference<Context> contextWeakReference;

    public AppHandler(Context context) {
        contextWeakReference = new WeakReference<>(context);
        if (context instanceof OnHandlerCallBack) {
            onHandlerCallBack = (OnHandlerCallBack) context;
        } else {
            // Fails at construction, not at dispatch, when the context gives no callback.
            throw new RuntimeException(context.toString() + " must implement OnHandlerCallBack");
        }
    }

    public AppHandler(Context context, OnHandlerCallBack onHandlerCallBack) {
        contextWeakReference = new WeakReference<>(context);
        this.onHandlerCallBack = onHandlerCallBack;
    }

    private OnHandlerCallBack onHandlerCallBack;

    public interface OnHandlerCallBack {
        void handlerCall(Message msg);
    }

    public boolean sendEmptyMessage() {
        return sendEmptyMessage(appWhat);
    }

    @Override
    public void handleMessage(Message msg) {
        // Once the context has been collected, messages are dropped without reaching the callback.
        if (contextWeakReference.get() != null) {
            if (onHandlerCallBack != null) {
                onHandlerCallBack.handlerCall(msg);
            }
        }
    }
}
