/*
 * Seeds the logged-in user's profile, an avatar PNG, a follower and two works into StandIn's
 * state. It then opens MainActivity on the fourth bottom-bar tab and checks each profile field
 * shown. Next it taps the avatar to open ShowImageFragment, saves the single picture through
 * FullScreenImage, and checks the file and the toast. Finally it closes the viewer by tapping the
 * image.
 */
package com.zx.yimei.fragment.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zx.standin.State;
import com.zx.standin.Works;
import com.zx.yimei.R;
import com.zx.yimei.activity.MainActivity;
import com.zx.yimei.fragment.common.ShowImageFragment;
import com.zx.yimei.testing.FullScreenImage;
import com.zx.yimei.testing.StandIn;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** B22 my own page, and B11 my avatar full screen, saved from its menu. */
@RunWith(RobolectricTestRunner.class)
public class YiWoTest {

    @Test
    public void myPageShowsMyProfileCountsAndWorksAndMyAvatarFullScreen() {
        State.User me = StandIn.logIn(0);
        State state = StandIn.state();
        Works.Profile profile = state.works.profile(me.uid);
        profile.nick = "小美";
        profile.province = "广东省";
        profile.city = "广州市";
        profile.interest.addAll(Arrays.asList("穿搭", "美妆"));
        // The URL's last segment, avatar.png, names the upload put into state.files below.
        profile.avatar = state.base + "/files/avatar.png";
        State.Upload avatar = new State.Upload();
        avatar.name = "avatar.png";
        avatar.contentType = "image/png";
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 4 by 4 picture encoded as PNG gives the saved file real bytes for the length check.
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        avatar.data = png.toByteArray();
        state.files.put(avatar.name, avatar);
        profile.exp = 120;
        profile.hongren.verfy_status = 4;
        state.works.following(state.addUser("13800000002", "secret2", 0).uid).add(me.uid);
        state.works.add(me.uid, 1, state.base + "/files/1.png", null, null, "一");
        state.works.add(me.uid, 2, null, state.base + "/files/v.mp4", state.base + "/files/v.png", "二");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        StandIn.settle();
        ((ViewGroup) activity.findViewById(R.id.bottomBar)).getChildAt(3).performClick();
        StandIn.settle();

        assertEquals("小美", text(activity, R.id.tv_nick));
        assertEquals("广东省|广州市", text(activity, R.id.tv_address));
        // Two interests were set, so the second tag shows 美妆 and the third tag view is hidden.
        assertEquals("美妆", text(activity, R.id.tv_tag2));
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.tv_tag3).getVisibility());
        assertEquals("积分 120", text(activity, R.id.tv_jifen));
        assertEquals("0", text(activity, R.id.tv_attention));
        assertEquals("1", text(activity, R.id.tv_fans));
        // A verfy_status of 4 shows as 审核中.
        assertEquals("审核中", text(activity, R.id.btn_renzhen));
        assertEquals(2, ((RecyclerView) activity.findViewById(R.id.workRecyclerView)).getAdapter().getItemCount());

        activity.findViewById(R.id.image_avatar).performClick();
        StandIn.settle();
        ShowImageFragment image = activity.findFragment(ShowImageFragment.class);
        RecyclerView pages = image.getView().findViewById(R.id.show_recyclerview);
        // The viewer holds one page, the avatar only.
        assertEquals(1, pages.getAdapter().getItemCount());
        File saved = FullScreenImage.save(activity, "avatar.png");
        assertTrue(saved.length() > 0);
        // The toast names the folder the file was saved in.
        assertEquals("图片已保存至" + saved.getParent() + "文件夹", ShadowToast.getTextOfLatestToast());
        pages.getChildAt(0).findViewById(R.id.show_image).performClick();
        StandIn.settle();
        assertNull(activity.findFragment(ShowImageFragment.class));
    }

    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
