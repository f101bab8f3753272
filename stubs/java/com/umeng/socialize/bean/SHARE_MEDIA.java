/*
 * Stand-in for the UMeng social SDK's platform list (com.umeng.socialize.bean.SHARE_MEDIA), which
 * Maven Central does not serve: the platforms the app signs in with.
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN,
    QQ,
    SINA
}
