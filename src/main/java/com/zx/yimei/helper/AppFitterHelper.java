package com.zx.yimei.helper;

import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.widget.TextView;

public class AppFitterHelper {
    public static void setMoneyText(TextView textView, boolean isAndSpace, String text) {
        String money = "￥";
        if (isAndSpace) {
            money = "￥ ";
        }
        // From API 24 the sign comes from the "&yen" entity, the standard yen sign, not the
        // fullwidth one used below that level.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            money = Html.fromHtml("&yen", Html.FROM_HTML_MODE_LEGACY).toString();
            if (isAndSpace) {
                money = Html.fromHtml("&yen", Html.FROM_HTML_MODE_LEGACY).toString() + " ";
            }
        }
        // Null or empty text shows only the sign; with a space and "12", older versions show "￥
        // 12".
        if (TextUtils.isEmpty(text)) {
            textView.setText(money);
        } else {
            money += text;
            textView.setText(money);
        }
    }
}
