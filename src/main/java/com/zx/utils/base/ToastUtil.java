/*
 * Shows short or long toasts for any object or for a map's entries, and does nothing when the
 * context is null.
 */
package com.zx.utils.base;

import android.content.Context;
import android.widget.Toast;

import java.util.Map;

public class ToastUtil {

    public static void showToast(Context ctx, Object msg) {
        if (ctx != null)
            Toast.makeText(ctx, String.format("%s", msg), Toast.LENGTH_SHORT).show();
    }

    public static void showLongToast(Context ctx, Object msg) {
        if (ctx != null)
            Toast.makeText(ctx, String.format("%s", msg), Toast.LENGTH_LONG).show();
    }

    public static void showMapToast(Context ctx, Map<String, String> map) {
        if (map != null) {
            StringBuffer stringBuffer = new StringBuffer();
            // Each entry becomes key:value followed by ",\n", in the map's own iteration order. A
            // null value prints as null, and an empty map still shows an empty toast.
            for (String key : map.keySet()) {
                stringBuffer.append(key).append(":").append(map.get(key) + "");
                stringBuffer.append(",\n");
            }
            if (ctx != null)
                Toast.makeText(ctx, String.format("%s", stringBuffer.toString()), Toast.LENGTH_SHORT).show();
        }
    }
}
