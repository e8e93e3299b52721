// Stand-in for the IntelliJ Platform's PlatformUtils: which IDE this is, from the idea.platform.prefix property (default Python).
package com.intellij.util;

public class PlatformUtils {
    public static String getPlatformPrefix() {
        return System.getProperty("idea.platform.prefix", "Python");
    }

    public static boolean isPyCharm() {
        String prefix = getPlatformPrefix();
        return prefix.startsWith("Python") || prefix.equals("PyCharmCore");
    }
}
