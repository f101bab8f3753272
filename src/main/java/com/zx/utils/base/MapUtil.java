/*
 * Formats a map as "[key=value], " per entry in key-set order, so {a=1} gives "[a=1], "; null and
 * empty maps give "".
 */
package com.zx.utils.base;

import java.util.Map;
import java.util.Set;

/**
 * MAP相关工具组件
 */

public class MapUtil {

    /**
     * 打印出Map内容
     */
    public static String print(Map map) {
        if (map == null)
            return "";
        if (map.isEmpty())
            return "";
        StringBuilder sb = new StringBuilder();
        Set set = map.keySet();
        for (Object o : set) {
            sb.append("[" + o.toString()
                    + "=" + map.get(o)
                    + "], ");
        }
        return sb.toString();
    }

}
