/*
 * Receives progress percentages, the saved file's path, or an argument-free failure from
 * JcsDownLoadHandler.
 */
package com.zx.utils.http;

public interface OkHttpDownLoadCallBack {

    void success(String path);

    void downLoading(int progress);

    void fail();
}
