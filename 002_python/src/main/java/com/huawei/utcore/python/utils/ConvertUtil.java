/*
 * Maps a Python type to a literal usable as a placeholder value by matching the type's name. The
 * names int, float, bool and str give 0, 0.0, True and the quoted 'str'. A null type or any other
 * name gives None.
 */
package com.huawei.utcore.python.utils;

import com.jetbrains.python.psi.types.PyType;

/**
 * PyType转换util
 *
 */
public class ConvertUtil {
    /**
     * PyType转String
     *
     * @param pyType PyType类型
     * @return 字符串值
     */
    public static String defaultStringValue(PyType pyType) {
        if (pyType == null) {
            return "None";
        }
        if ("int".equals(pyType.getName())) {
            return "0";
        } else if ("float".equals(pyType.getName())) {
            return "0.0";
        } else if ("bool".equals(pyType.getName())) {
            return "True";
        } else if ("str".equals(pyType.getName())) {
            return "'str'";
        } else {
            return "None";
        }
    }
}
