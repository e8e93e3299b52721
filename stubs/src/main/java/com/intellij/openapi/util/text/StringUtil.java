// Stand-in for the IntelliJ Platform's StringUtil: string checks.
package com.intellij.openapi.util.text;

public class StringUtil {
    public static boolean isEmptyOrSpaces(String text) {
        return text == null || text.trim().isEmpty();
    }
}
