package com.huawei.utcore.common.utils;

import java.lang.reflect.Field;

/**
 * 反射工具
 *
 **/
public final class ReflectionUtil {
    /**
     * Value of a static field, found by names so the class need not be on the compile class path.
     * Nested classes are named with "$", e.g. "a.b.Outer$Inner".
     *
     * @param className fully qualified class name
     * @param fieldName field name
     * @return field value, null when the class or field cannot be read
     */
    public static Object getField(String className, String fieldName) {
        try {
            Field field = Class.forName(className).getDeclaredField(fieldName);
            field.setAccessible(true);
            return field.get(null);
        } catch (ReflectiveOperationException | RuntimeException e) {
            LogUtil.error("get field {}.{} error", className, fieldName, e);
            return null;
        }
    }
}
