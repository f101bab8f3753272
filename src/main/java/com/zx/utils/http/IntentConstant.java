/*
 * Holds the intent action that DefaultFilter uses to open the login screen.
 */
package com.zx.utils.http;

public class IntentConstant {
    //TODO 配置intentAction
    // 登录
    public static String Intent_LoginActivity = "com.zx.yimei.activity.LoginActivity.action";
}
