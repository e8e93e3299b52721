package com.huawei.utcore.common.utils;

import com.intellij.ide.util.PropertiesComponent;

/**
 * 应用级配置的读写，保存在IDE的PropertiesComponent中
 *
 **/
public final class ConfigUtil {
    /**
     * @param key key
     * @return stored value, null when unset
     */
    public static String getValue(String key) {
        return PropertiesComponent.getInstance().getValue(key);
    }

    /**
     * @param key          key
     * @param defaultValue value returned when unset
     * @return stored value or defaultValue
     */
    public static String getValue(String key, String defaultValue) {
        return PropertiesComponent.getInstance().getValue(key, defaultValue);
    }

    public static void setValue(String key, String value) {
        PropertiesComponent.getInstance().setValue(key, value);
    }
}
