// Stand-in for the IntelliJ Platform's local-history Paths: parent tests on '/'-separated paths.
package com.intellij.history.core;

public class Paths {
    public static String getParentOf(String path) {
        int slash = path.lastIndexOf('/');
        return slash < 0 ? null : path.substring(0, slash);
    }

    public static boolean isParent(String parent, String path) {
        String prefix = parent.endsWith("/") ? parent : parent + "/";
        return path.equals(parent) || path.startsWith(prefix);
    }
}
