/*
 * Builds an uppercase MD5 signature for a parameter map. getSign sorts the keys and joins
 * key=value pairs with &. It then appends a fixed key entry and hashes the result through MD5Util.
 * buildKeyValue formats each pair.
 */
package com.zx.utils.base;

import android.text.TextUtils;

import com.zx.utils.links.encryptDecrypt.md5.MD5Util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class WxOrderInfoUtil {

    /**
     * With isEncode the value is URL-encoded as UTF-8, falling back to the raw value if the
     * charset is refused. getSign always passes false.
     */
    private static String buildKeyValue(String key, String value, boolean isEncode) {
        StringBuilder sb = new StringBuilder();
        sb.append(key);
        sb.append("=");
        if (isEncode) {
            try {
                sb.append(URLEncoder.encode(value, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                sb.append(value);
            }
        } else {
            sb.append(value);
        }
        return sb.toString();
    }

    /**
     * 生成签名
     */
    public static String getSign(Map<String, String> params) {
        List<String> keys = new ArrayList<>(params.keySet());
        // Keys sort by String.compareTo, that is by UTF-16 code units, so uppercase letters come
        // before lowercase ones.
        Collections.sort(keys, new Comparator<String>() {
            @Override
            public int compare(String o1, String o2) {
                return o1.compareTo(o2);
            }
        });

        StringBuilder sb = new StringBuilder();
        // Every key except the last is skipped when its value is null or empty. For example, {a=1,
        // b=, c=3} gives a=1&c=3.
        for (int i = 0; i < keys.size() - 1; i++) {
            String key = keys.get(i);
            String value = params.get(key);
            if (TextUtils.isEmpty(value)) {
                continue;
            }
            sb.append(buildKeyValue(key, value, false));
            sb.append("&");
        }

        // The last sorted key is appended without the empty check and with no trailing &, which is
        // why the loop stops one short.
        String tailKey = keys.get(keys.size() - 1);
        String tailValue = params.get(tailKey);
        sb.append(buildKeyValue(tailKey, tailValue, false));

        String result = sb.append("&key=").append("YOUR_WX_PAY_API_KEY").toString();

        String md5 = MD5Util.getMD5(result);
        // If MD5Util returns null, the signature is the empty string.
        return md5 != null ? md5.toUpperCase() : "";
    }


}
