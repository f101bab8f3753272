/*
 * Holds shop URL strings as static fields, filled once at class initialization by asking the
 * native library for indices 1 through 8 in turn.
 */
package com.zx.utils.links;

public class ShopUrls {
    public static String url_userinfo_MyUserInfoB;
    public static String url_quest_CreateQuest;
    public static String url_userinfo_BeginPayBaoApp;
    public static String url_userinfo_BeginPayQuestApp;
    public static String url_userinfo_MyPubQuest;
    public static String url_quest_SetQuestComplete;
    public static String url_quest_SetQuestComment;
    public static String url_quest_DelQuest;

    static {
        // Constructing the wrapper loads the native library, and each field keeps the string
        // returned for its fixed index, so changing an index changes that field's URL.
        FacePayScriptJni jni = new FacePayScriptJni();
        url_userinfo_MyUserInfoB = jni.shopUrl(1);
        url_quest_CreateQuest = jni.shopUrl(2);
        url_userinfo_BeginPayBaoApp = jni.shopUrl(3);
        url_userinfo_BeginPayQuestApp = jni.shopUrl(4);
        url_userinfo_MyPubQuest = jni.shopUrl(5);
        url_quest_SetQuestComplete = jni.shopUrl(6);
        url_quest_SetQuestComment = jni.shopUrl(7);
        url_quest_DelQuest = jni.shopUrl(8);
    }
}
