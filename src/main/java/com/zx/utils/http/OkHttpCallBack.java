/*
 * Receives the outcome of a JcsHandler request: the response body, or an error code that is either
 * an HttpCode value or a code read from the body.
 */
package com.zx.utils.http;

public interface OkHttpCallBack {
    void success(String result);

    void fail(int error);
}
