/*
 * Stand-in for the UMeng social SDK's settings (com.umeng.socialize.UMShareConfig), which Maven
 * Central does not serve.
 */
package com.umeng.socialize;

public class UMShareConfig {
    private boolean needAuthOnGetUserInfo;

    /**
     * Whether fetching a user's info asks the user to authorise first.
     */
    public UMShareConfig isNeedAuthOnGetUserInfo(boolean need) {
        needAuthOnGetUserInfo = need;
        return this;
    }
}
