/*
 * Exercises the profile editor reached from the 蚁我 tab through tv_profile: a full save, each
 * refusal before saving, adding and removing platform entries, and the WeChat and Taobao bindings.
 * modifyInfo() stores the activity in a field, so dialog() and pickAvatar() work on the same
 * activity. Fields are filled straight on the views with setText, while taps go through
 * MyScreens.tap or are followed by StandIn.settle. Results are checked on screen and in the
 * profile that StandIn's works store keeps for each user.
 */
package com.zx.yimei.fragment.setting;

import static com.zx.yimei.fragment.setting.MyScreens.tap;
import static com.zx.yimei.fragment.setting.MyScreens.top;
import static com.zx.yimei.fragment.setting.MyScreens.type;
import static com.zx.yimei.fragment.setting.MyScreens.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.zhihu.matisse.internal.ui.ClipPictureActivity;
import com.zx.standin.State;
import com.zx.standin.Works;
import com.zx.utils.links.UrlsUtil;
import com.zx.yimei.R;
import com.zx.yimei.activity.MainActivity;
import com.zx.yimei.fragment.common.WebFragment;
import com.zx.yimei.fragment.main.ModifyInfoFragment;
import com.zx.yimei.testing.StandIn;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowListPopupWindow;
import org.robolectric.shadows.ShadowToast;

/** 蚁我 → 编辑资料: the profile, its checks, the platforms and the WeChat and Taobao bindings. */
@RunWith(RobolectricTestRunner.class)
public class ModifyInfoTest {

    /**
     * Set by modifyInfo(). dialog() and pickAvatar() read it, so modifyInfo() has to run first in
     * every test.
     */
    private MainActivity activity;

    private Fragment modifyInfo() {
        activity = MyScreens.yiWo();
        activity.findViewById(R.id.tv_profile).performClick();
        StandIn.settle();
        assertTrue(top(activity) instanceof ModifyInfoFragment);
        return top(activity);
    }

    /**
     * Looks up a DialogFragment by tag on the activity's manager. A missing tag makes requireView
     * fail with a NullPointerException on the null fragment.
     */
    private View dialog(String tag) {
        return ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).requireView();
    }

    /**
     * Opens the tag dialog from the interest field, types the tag and confirms. It then settles as
     * tap does, so what the confirm starts has finished before the next check.
     */
    private void addTag(Fragment screen, String tag) {
        tap(screen, R.id.edit_interest);
        View dialog = dialog("TagDialog");
        enter(dialog, R.id.edit_tag, tag);
        dialog.findViewById(R.id.btn_sure).performClick();
        StandIn.settle();
    }

    /**
     * Unlike MyScreens.type, this takes a view rather than a fragment, so it can reach fields
     * inside dialogs.
     */
    private static void enter(View parent, int id, String text) {
        ((TextView) parent.findViewById(id)).setText(text);
    }

    /**
     * Toasts are not reset between steps, so each check only sees the newest toast shown so far.
     */
    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The avatar is picked (Matisse hands on to the system picker), cropped in ClipPictureActivity and uploaded. */
    private void pickAvatar(Fragment screen) throws IOException {
        // A real 400x300 PNG is written to the cache folder, so the crop activity has image data
        // it can decode.
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ShadowActivity host = shadowOf(activity);
        // Tapping the avatar starts the picker for a result; the shadow only records it, and the
        // test answers it.
        view(screen, R.id.image_avatar).performClick();
        Intent picker = host.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        // The picked photo comes back as a file URI, the way the system picker would answer.
        host.receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

        // The pick's result makes the app start ClipPictureActivity for a result, and that intent
        // is then run as a real activity.
        Intent crop = host.getNextStartedActivityForResult().intent;
        ClipPictureActivity clip = Robolectric.buildActivity(ClipPictureActivity.class, crop).setup().get();
        clip.findViewById(R.id.btn_clip_sure).performClick();
        assertTrue(clip.isFinishing());
        // Confirming the crop finishes the activity. Its recorded result code and intent are fed
        // back to the host as the crop's answer, and the settle lets the upload finish.
        host.receiveResult(crop, shadowOf(clip).getResultCode(), shadowOf(clip).getResultIntent());
        StandIn.settle();
    }

    @Test
    public void editMyProfile() throws IOException {
        State.User user = StandIn.logIn(0);
        // A second user with the interest 美妆 is added. The tag dialog below then offers exactly
        // one suggestion, which the test picks.
        State.User other = StandIn.state().addUser("13800000009", null, 0);
        StandIn.state().works.profile(other.uid).interest.add("美妆");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Fragment screen = modifyInfo();

        pickAvatar(screen);
        // btn_sex_famale is saved as gender 2 in the profile.
        tap(screen, R.id.btn_sex_famale);
        tap(screen, R.id.edit_interest);
        View tags = dialog("TagDialog");
        ViewGroup suggestions = tags.findViewById(R.id.layout_tag1);
        assertEquals(1, suggestions.getChildCount());
        suggestions.getChildAt(0).findViewById(R.id.tv_remark).performClick();
        tags.findViewById(R.id.btn_sure).performClick();
        // The second tag is typed in, so the saved interests come out in the order 美妆, 穿搭.
        addTag(screen, "穿搭");
        type(screen, R.id.edit_nick, "小蚁");
        tap(screen, R.id.edit_address);
        // The address picker is a plain Dialog rather than a tagged fragment, so the latest shown
        // dialog is used. Confirming keeps whatever place it shows first.
        Dialog address = ShadowDialog.getLatestDialog();
        address.findViewById(R.id.btn_sure).performClick();
        // The place is read back from the field because the test does not choose it. The saved
        // province, city and area joined by hyphens must equal it.
        String place = ((TextView) view(screen, R.id.edit_address)).getText().toString();
        tap(screen, R.id.btn_finish);

        assertEquals("修改成功", toast());
        assertFalse(top(activity) instanceof ModifyInfoFragment);
        Works.Profile profile = StandIn.state().works.profile(user.uid);
        assertEquals("小蚁", profile.nick);
        assertEquals(2, profile.gender);
        assertEquals(Arrays.asList("美妆", "穿搭"), profile.interest);
        assertEquals(place, profile.province + "-" + profile.city + "-" + profile.area);
        // The avatar URL's last path segment is the key in StandIn's files map, and the file's uid
        // shows this user uploaded it.
        String avatar = profile.avatar.substring(profile.avatar.lastIndexOf('/') + 1);
        assertEquals(user.uid, StandIn.state().files.get(avatar).uid);
    }

    @Test
    public void checksBeforeSaving() {
        State.User user = StandIn.logIn(0);
        Fragment screen = modifyInfo();
        // The checks run in order: gender, interest tags, nickname, address. Each tap on finish
        // stops at the first field that is missing.
        tap(screen, R.id.btn_finish);
        assertEquals("请设置性别", toast());
        tap(screen, R.id.btn_sex_male);
        tap(screen, R.id.btn_finish);
        assertEquals("请设置兴趣标签", toast());

        // A one-character tag is refused with the 2-4 character toast and the dialog stays open,
        // so it is closed by hand before valid tags are added.
        addTag(screen, "美");
        assertEquals("请输入2-4个字符", toast());
        dialog("TagDialog").findViewById(R.id.btn_close).performClick();
        addTag(screen, "美妆");
        addTag(screen, "穿搭");
        // After two tags the add button still shows; the third fills the limit of three chips and
        // hides it.
        assertEquals(View.VISIBLE, view(screen, R.id.ibtn_add_tag).getVisibility());
        addTag(screen, "美食");
        assertEquals(3, ((LinearLayout) view(screen, R.id.layout_interest)).getChildCount());
        assertEquals(View.GONE, view(screen, R.id.ibtn_add_tag).getVisibility());

        // The nickname is emptied explicitly to reach the nickname check.
        type(screen, R.id.edit_nick, "");
        tap(screen, R.id.btn_finish);
        assertEquals("请设置昵称", toast());
        type(screen, R.id.edit_nick, "小蚁");
        tap(screen, R.id.btn_finish);
        assertEquals("请设置地址", toast());
        // None of the refused saves reached the server: gender there is still 0 even though male
        // was picked.
        assertEquals(0, StandIn.state().works.profile(user.uid).gender);
    }

    @Test
    public void platformsAddedAndRemoved() {
        State.User user = StandIn.logIn(0);
        Fragment screen = modifyInfo();
        tap(screen, R.id.edit_about);
        View dialog = dialog("PlatFormDialog");
        // The platform dialog checks the nickname, then the platform, then the fan count, with one
        // toast for each missing field.
        dialog.findViewById(R.id.btn_sure).performClick();
        assertEquals("请输入该平台使用的昵称或账号", toast());
        enter(dialog, R.id.edit_nick, "小蚁同学");
        dialog.findViewById(R.id.btn_sure).performClick();
        assertEquals("请选择平台", toast());
        dialog.findViewById(R.id.image_platform).performClick();
        // Item 1 of the platform list is saved as 快手, and item 3 of the fan-count list as 100000.
        ShadowListPopupWindow.getLatestListPopupWindow().performItemClick(1);
        dialog.findViewById(R.id.btn_sure).performClick();
        assertEquals("请选择粉丝数", toast());
        dialog.findViewById(R.id.image_fans).performClick();
        ShadowListPopupWindow.getLatestListPopupWindow().performItemClick(3);
        dialog.findViewById(R.id.btn_sure).performClick();
        StandIn.settle();

        // A successful add dismisses the dialog and removes its fragment.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("PlatFormDialog"));
        Works.FenCount added = StandIn.state().works.profile(user.uid).platforms.get(0);
        assertEquals("快手", added.plat_name);
        assertEquals(100000, added.plat_fen);
        assertEquals("小蚁同学", added.plat_nick);
        LinearLayout chips = view(screen, R.id.layout_about);
        assertEquals(1, chips.getChildCount());

        // Each chip has its own remove button. Removing deletes the entry on the server as well as
        // the chip.
        chips.getChildAt(0).findViewById(R.id.ibtn_remove).performClick();
        StandIn.settle();
        assertEquals(0, chips.getChildCount());
        assertTrue(StandIn.state().works.profile(user.uid).platforms.isEmpty());
    }

    @Test
    public void bindWeChatWithTheSignInsAnswer() {
        State.User user = StandIn.logIn(0);
        Fragment screen = modifyInfo();
        // The sign-in stand-in answers as when WeChat is not installed: nothing is asked, nothing bound.
        tap(screen, R.id.btn_wechat);
        assertFalse(StandIn.state().works.profile(user.uid).wxbind);

        // The test plays the sign-in SDK's success answer by calling the fragment's
        // UMAuthListener.onComplete directly with the uid and access_token keys.
        Map<String, String> answer = new HashMap<>();
        answer.put("uid", "wx-openid-1");
        answer.put("access_token", "wx-token-1");
        ((UMAuthListener) screen).onComplete(SHARE_MEDIA.WEIXIN, 0, answer);
        StandIn.settle();

        assertEquals("微信绑定成功！", toast());
        assertEquals("已绑定", ((TextView) view(screen, R.id.btn_wechat)).getText().toString());
        assertTrue(StandIn.state().works.profile(user.uid).wxbind);
        // The server records the WeChat sign-in under wx: plus the openid, mapped to the user's
        // uid.
        assertEquals(Integer.valueOf(user.uid), StandIn.state().signIns.get("wx:wx-openid-1"));
    }

    @Test
    public void bindTaobaoOpensTheBindingPage() {
        State.User user = StandIn.logIn(0);
        Fragment screen = modifyInfo();
        tap(screen, R.id.btn_tb);
        Fragment page = top(activity);
        assertTrue(page instanceof WebFragment);
        WebView web = findWebView(page.requireView());
        // The binding page loads UrlsUtil.url_quest_TbJump formatted with the user's uid.
        assertEquals(String.format(UrlsUtil.url_quest_TbJump, user.uid), shadowOf(web).getLastLoadedUrl());
    }

    /**
     * Depth-first search that returns the first WebView in the tree, or null when there is none.
     */
    private static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = findWebView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
