package com.huawei.utcore.java.agent.util;

public class ContentUtil {
    /**
     * Number of lines of a text, as a string; "0" for null or empty text.
     */
    public static String getContentLine(String content) {
        return String.valueOf(content == null || content.isEmpty() ? 0 : content.lines().count());
    }
}
