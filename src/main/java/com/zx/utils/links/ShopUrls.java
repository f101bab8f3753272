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
        FacePayScriptJni mm = new FacePayScriptJni();
        url_userinfo_MyUserInfoB = mm.shopUrl(1);
        url_quest_CreateQuest = mm.shopUrl(2);
        url_userinfo_BeginPayBaoApp = mm.shopUrl(3);
        url_userinfo_BeginPayQuestApp = mm.shopUrl(4);
        url_userinfo_MyPubQuest = mm.shopUrl(5);
        url_quest_SetQuestComplete = mm.shopUrl(6);
        url_quest_SetQuestComment = mm.shopUrl(7);
        url_quest_DelQuest = mm.shopUrl(8);
    }
}
