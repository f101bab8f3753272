/*
 * Runs one download call asynchronously and streams the response body to a file, reporting through
 * JcsDownLoadHandler. enqueue registers the OkHttp callback. On a response, downFile copies the
 * body in 2 KB chunks into getVideoDir(), naming the file after the URL's last segment. It posts a
 * progress message per chunk, then a final message with the path, and broadcasts the file to the
 * media scanner. Transport errors go through dealFail, unsuccessful statuses post the response
 * code, and any exception while writing posts NET_FAILURE.
 */
package com.zx.utils.http;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class OkHttpDownLoadHandlerResult {

    private Context mContext;
    private JcsDownLoadHandler downLoadHandler;
    private Call call;

    public static OkHttpDownLoadHandlerResult init(Context context, Call call, OkHttpDownLoadCallBack okHttpCallBack) {
        return new OkHttpDownLoadHandlerResult(context, call, okHttpCallBack);
    }

    public OkHttpDownLoadHandlerResult(Context context, Call call, OkHttpDownLoadCallBack okHttpCallBack) {
        this.mContext = context;
        this.call = call;
        // The handler is built here on the constructing thread, so its messages run on that
        // thread's Looper.
        downLoadHandler = new JcsDownLoadHandler(context, okHttpCallBack);
    }

    public void enqueue(final String url) {
        // A null call is ignored, so the callback never hears anything.
        if (call != null) {
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    downLoadHandler.dealFail(e);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // Runs on OkHttp's worker thread, so the file writing stays off the handler's
                    // thread.
                    downFile(response, url);
                }
            });
        }
    }


    private void downFile(Response response, String url) {
        //创建文件
        InputStream is = null;
        byte[] buf = new byte[2048];
        int len = 0;
        FileOutputStream fos = null;
        try {
            if (response.isSuccessful()) {
                String path = DownLoadFileUtil.getVideoDir();
                is = response.body().byteStream();
                long total = response.body().contentLength();
                File file = new File(path, DownLoadFileUtil.getNameByUrl(url));
                fos = new FileOutputStream(file);
                long sum = 0;
                while ((len = is.read(buf)) != -1) {
                    fos.write(buf, 0, len);
                    sum += len;
                    // Percentage of bytes read so far. For example, 3 chunks (6144 bytes) of a
                    // 20480-byte body give 30. An unknown length of -1 gives a negative value,
                    // which still passes the check below.
                    int progress = (int) (sum * 1.0f / total * 100);
                    if (progress <= 100) {
                        downLoadHandler.sendMessage(response.code(), progress);
                    }
                }
                fos.flush();
                Thread.sleep(20);
                // The final message always carries 100 and the path, which JcsDownLoadHandler
                // treats as success.
                downLoadHandler.sendMessage(response.code(), 100, file.getAbsolutePath());
                Uri uri = Uri.fromFile(file);
                //发送广播通知图库更新
                mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
            }else
                downLoadHandler.sendMessage(response.code());
        } catch (Exception e) {
            // Also catches a missing body and an interrupted sleep.
            downLoadHandler.sendMessage(HttpCode.NET_FAILURE);
        } finally {
            // Each stream is closed in its own try, so an error closing one does not skip the
            // other.
            try {
                if (is != null)
                    is.close();
            } catch (IOException e) {
            }
            try {
                if (fos != null)
                    fos.close();
            } catch (IOException e) {
            }
        }
    }

}
