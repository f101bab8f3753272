/*
 * Checks com.zx.utils helpers directly, each test on its own inputs; only the time test changes
 * shared state, the default time zone, and it puts it back in a finally block.
 */
package com.zx.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.text.InputFilter;
import android.text.SpannedString;
import android.widget.ImageView;

import com.zx.utils.base.DateUtils;
import com.zx.utils.base.FileUtil;
import com.zx.utils.base.InputTypeUtil;
import com.zx.utils.base.NumberUtil;
import com.zx.utils.glide.GlideImgManager;
import com.zx.utils.links.encryptDecrypt.md5.MD5Util;
import com.zx.yimei.testing.StandIn;

import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules of com.zx.utils that the screens rest on: times, the emoji filter, names, numbers, hashes, avatars. */
@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void elapsedTimeReadsTheSameInEveryZone() {
        TimeZone zone = TimeZone.getDefault();
        // A zone eight hours from UTC would shift any clock-time formatting, so these expected
        // strings show the helpers format elapsed spans, not times of day.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
        try {
            long now = System.currentTimeMillis();
            assertEquals("12:00", DateUtils.getTimeCha(now - 12 * 3600_000L).substring(0, 5));
            // 90 minutes reads as one hour thirty, "01:30", in the given pattern.
            assertEquals("01:30", DateUtils.getTimeCha2(now - 90 * 60_000L, "HH:mm"));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void storedTextReadsBackAsTyped() {
        InputFilter filter = InputTypeUtil.getInputFilter(app)[0];
        // "好😀" is 3 UTF-16 chars, one plus an emoji's surrogate pair, so 0 to 3 covers it; the
        // flower alone is 2.
        String smile = filter.filter("好😀", 0, 3, new SpannedString(""), 0, 0).toString();
        String flower = filter.filter("🌸", 0, 2, new SpannedString(""), 0, 0).toString();
        // Filtered text, once put back through getContent, must equal what was typed, the
        // bracketed parts included.
        assertEquals("看好😀和🌸[原图][hello]", InputTypeUtil.getContent("看" + smile + "和" + flower + "[原图][hello]"));
    }

    @Test
    public void namesNumbersAndHashes() {
        assertTrue(FileUtil.isVideo("clip.mp4"));
        // formatNum2 followed by formatInt must give back the number 12345.
        assertEquals(12345, NumberUtil.formatInt(NumberUtil.formatNum2("12345")));
        assertEquals("0cc175b9c0f1b6a831c399e269772661", MD5Util.getMD5("a"));
    }

    @Test
    public void avatarShowsTheDefaultHeadWhileLoading() {
        ImageView avatar = new ImageView(app);
        GlideImgManager.glideCircleToImageView(app, StandIn.state().base + "/none.png", 0, avatar);
        // Until the image loads, the avatar shows the head_default resource.
        assertEquals(R.mipmap.head_default, shadowOf(avatar.getDrawable()).getCreatedFromResId());
    }
}
