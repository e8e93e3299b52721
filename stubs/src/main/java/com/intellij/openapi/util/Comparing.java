// Stand-in for the IntelliJ Platform's Comparing: null-safe equality.
package com.intellij.openapi.util;

import java.util.Objects;

public class Comparing {
    public static <T> boolean equal(T first, T second) {
        return Objects.equals(first, second);
    }
}
