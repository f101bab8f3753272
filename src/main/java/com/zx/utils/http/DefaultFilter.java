/*
 * Decides from a result code whether the user must log in again, and if so starts the login screen
 * by its intent action.
 */
package com.zx.utils.http;

import android.content.Context;
import android.content.Intent;

public class DefaultFilter {

    public static int[] invalidCodeArray={2007,508};

    /**
     * Returns true when code equals any entry of invalidCodeArray. For example, 508 gives true and
     * opens login, while 200 gives false and does nothing.
     */
    public static boolean needLogin(Context context, String path, int code) {
        boolean isNeedLogin = false;
        if(invalidCodeArray!=null && invalidCodeArray.length>0) {
            for(int invalidCode : invalidCodeArray) {
                if(invalidCode==code)
                    isNeedLogin=true;
            }
        }
        if (isNeedLogin) {
            //请在需要登录的情况回到登录页
            Intent intent = new Intent();
            // NEW_TASK is required because the context may not be an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(IntentConstant.Intent_LoginActivity);
            context.startActivity(intent);
        }
        return isNeedLogin;
    }
}
