package com.huawei.utcore.common.utils;

import java.util.Locale;

/**
 * 文本内容工具
 *
 **/
public final class CommonContentUtil {
    /**
     * Camel case to snake case: "OrderService" gives "order_service", "HTTPServer" gives
     * "http_server". Null stays null.
     *
     * @param name camel case name
     * @return snake case name
     */
    public static String camel2Snake(String name) {
        if (name == null) {
            return null;
        }
        return name.replaceAll("([A-Z]+)([A-Z][a-z])", "$1_$2")
                .replaceAll("([a-z0-9])([A-Z])", "$1_$2")
                .toLowerCase(Locale.ROOT);
    }
}
