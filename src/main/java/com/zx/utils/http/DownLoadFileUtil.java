/*
 * Starts file downloads on the OkHttp client from get(), and saves images loaded through Glide to
 * external storage. downFile hands the call to OkHttpDownLoadHandlerResult, which writes into the
 * directory from getVideoDir and names the file with getNameByUrl. savePicture has Glide decode
 * the URL to bytes, writes them under a folder named after the app label, asks the media scanner
 * to index the file, and reports the outcome in a toast.
 */
package com.zx.utils.http;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.zx.utils.R;
import com.zx.utils.base.SdCardUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import okhttp3.Request;

public class DownLoadFileUtil extends OkHttpClientInstance {

    public static void downFile(Context context, String url, OkHttpDownLoadCallBack okHttpDownLoadCallBack) {
        Request request = new Request.Builder().url(url).build();
        // The callback is wrapped in a Handler built on the calling thread, so progress and
        // results arrive there rather than on OkHttp's worker thread.
        OkHttpDownLoadHandlerResult.init(context, get().newCall(request), okHttpDownLoadCallBack).enqueue(url);
    }

    /**
     * 保存图片到系统相册
     */
    public static void savePicture(final Context context, final String url) {
        Glide.with(context)
                .load(url)
                .asBitmap()
                .toBytes()
                .into(new SimpleTarget<byte[]>() {
                    @Override
                    public void onResourceReady(byte[] resource, GlideAnimation<? super byte[]> glideAnimation) {
                        try {
                            // Writes only when external storage is mounted; otherwise a toast is
                            // shown and nothing is stored.
                            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                                String fileName = getNameByUrl(url);
                                String dir = getDir(context.getString(R.string.app_name));
                                File file = new File(dir);
                                if (!file.exists())
                                    file.mkdirs();// 创建文件夹

                                // The file keeps the URL's last path segment, so two URLs ending
                                // in the same name write to the same file.
                                String path = dir + "/" + fileName;
                                FileOutputStream outStream = new FileOutputStream(path);
                                outStream.write(resource);
                                outStream.close();
                                //创建uri
                                Uri uri = Uri.fromFile(new File(path));
                                //发送广播通知图库更新
                                context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));

                                String msg = String.format("图片已保存至%s文件夹", dir);
                                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(context, "SD卡不存在或者不可读写", Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(context, "保存图片失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Returns <external storage root>/name. If mkdirs returns false, for instance because the
     * directory already exists, createNewFile is tried. Either way the same absolute path is
     * returned.
     */
    public static String getDir(String name) {
        String path = Environment.getExternalStorageDirectory().getAbsolutePath();
        File filePath = new File(path, name);
        if (!filePath.mkdirs()) {
            try {
                filePath.createNewFile();
                return filePath.getAbsolutePath();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return filePath.getAbsolutePath();
    }


    /**
     * Same pattern as getDir, applied to the path from SdCardUtil.getInnerSDCardPath. The result
     * is the directory that downloads are written into.
     */
    public static String getVideoDir() {
        File file = SdCardUtil.getInnerSDCardPath();
        if (!file.mkdirs()) {
            try {
                file.createNewFile();
                return file.getAbsolutePath();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return file.getAbsolutePath();
    }


    /**
     * Returns the text after the last '/'; for example, "a/b/c.mp4" gives "c.mp4". A query string
     * stays in the name. Without any '/', lastIndexOf gives -1 and the whole URL is returned.
     */
    public static String getNameByUrl(String url) {
        return url.substring(url.lastIndexOf("/") + 1);
    }
}
