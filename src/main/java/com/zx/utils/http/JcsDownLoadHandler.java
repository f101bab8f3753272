/*
 * Delivers download events from OkHttp's background thread to an OkHttpDownLoadCallBack on the
 * handler's thread. Each message's what is an HttpCode value, arg1 is a percentage and obj is the
 * saved file path. handleMessage turns code 200 with no path into a progress update, 200 with a
 * path into success, and every other code into fail. Nothing is delivered once the weakly held
 * Context has been collected.
 */
package com.zx.utils.http;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.SocketTimeoutException;

public class JcsDownLoadHandler extends Handler {

    /**
     * The weak reference keeps queued messages from holding the Context alive; messages are
     * dropped once it is gone.
     */
    private WeakReference<Context> contextWeakReference;
    private OkHttpDownLoadCallBack okHttpDownLoadCallBack;

    public JcsDownLoadHandler(Context context, OkHttpDownLoadCallBack okHttpCallBack) {
        contextWeakReference = new WeakReference<Context>(context);
        this.okHttpDownLoadCallBack = okHttpCallBack;
    }

    @Override
    public void handleMessage(Message msg) {
        Context context = contextWeakReference.get();
        if (context != null) {
            switch (msg.what) {
                case HttpCode.NET_SUCCESS:
                    if (okHttpDownLoadCallBack != null) {
                        // A path in obj marks completion, and progress messages carry none. For
                        // example, arg1=40 with obj=null calls downLoading(40), while arg1=100
                        // with a path calls success(path).
                        if(msg.arg1 <= 100 && msg.obj == null) {
                            okHttpDownLoadCallBack.downLoading(msg.arg1);
                        }else
                            okHttpDownLoadCallBack.success((String) msg.obj);
                    }
                    break;

                // Timeouts, the listed HTTP errors, NET_FAILURE and unknown codes all end in the
                // same argument-free fail().
                case HttpCode.NET_TIMEOUT_ERR:
                    if (okHttpDownLoadCallBack != null) {
                        okHttpDownLoadCallBack.fail();
                    }
                    break;
                case HttpCode.NET_404:
                case HttpCode.NET_500:
                case HttpCode.NET_503:
                case HttpCode.NET_400:
                case HttpCode.NET_505:
                    if (okHttpDownLoadCallBack != null) {
                        okHttpDownLoadCallBack.fail();
                    }
                    break;
                case HttpCode.NET_FAILURE:
                    if (okHttpDownLoadCallBack != null) {
                        okHttpDownLoadCallBack.fail();
                    }
                    break;
                default:
                    if (okHttpDownLoadCallBack != null) {
                        okHttpDownLoadCallBack.fail();
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    }

    /**
     * Called from OkHttp's failure callback. A SocketTimeoutException becomes NET_TIMEOUT_ERR and
     * any other IOException becomes NET_FAILURE, both with arg1 0 and obj null.
     */
    public void dealFail(IOException e) {
        if (e instanceof SocketTimeoutException) {
            this.sendEmptyMessage(HttpCode.NET_TIMEOUT_ERR);
        } else {
            this.sendEmptyMessage(HttpCode.NET_FAILURE);
        }
    }


    /**
     * Final message of a finished download: what is the response code, arg1 the progress and obj
     * the saved path.
     */
    public void sendMessage(int what, int progress, String filePath) {
        Message message = new Message();
        message.what = what;
        message.arg1 = progress;
        message.obj = filePath;
        this.sendMessage(message);
    }

    /**
     * Progress message. obj stays null, so handleMessage treats it as progress while arg1 is at
     * most 100.
     */
    public void sendMessage(int what, int progress) {
        Message message = new Message();
        message.what = what;
        message.arg1 = progress;
        this.sendMessage(message);
    }

    /**
     * Code-only message, used for unsuccessful responses and for exceptions caught while writing.
     */
    public void sendMessage(int what) {
        Message message = new Message();
        message.what = what;
        this.sendMessage(message);
    }
}
