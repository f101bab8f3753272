/*
 * Status codes shared by the handlers. The negative values mark failures detected on the device,
 * the rest mirror HTTP statuses, and the strings name upload file categories.
 */
package com.zx.utils.http;

public class HttpCode {

    /**
     * Both handlers' dealFail posts NET_TIMEOUT_ERR for a SocketTimeoutException and NET_FAILURE
     * for any other IOException.
     */
    public static final int NET_FAILURE = -1;// 请求失败
    public static final int NET_ACCOUNT_PAW_ERR = -2;// 账号或密码为空
    public static final int NET_YZM_ERR = -3;// 验证码失败
    public static final int NET_TIMEOUT_ERR = -4;// 连接超时

    /**
     * Only this code takes the success branch in the handlers; every other code listed here leads
     * to a fail callback.
     */
    public static final int NET_SUCCESS = 200;// 请求成功
    public static final int NET_400 = 400;// 请求出错
    public static final int NET_404 = 404;// 请求出错
    public static final int NET_500 = 500;// 请求出错
    public static final int NET_503 = 503;// 请求出错
    public static final int NET_505 = 505;// 请求出错


    public static final String UPLOAD_FILETYPE_AMR = "amr";
    public static final String UPLOAD_FILETYPE_PIC = "pic";
    public static final String UPLOAD_FILETYPE_VIDEO = "video";
    public static final String UPLOAD_FILETYPE_MSG_PIC = "msg_pic";
    public static final String UPLOAD_FILETYPE_AVATAR = "avatar";
    public static final String UPLOAD_FILETYPE_VIDEOCHAT_PIC = "videochat_pic";
}
