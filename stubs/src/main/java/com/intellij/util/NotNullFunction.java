// Stand-in for the IntelliJ Platform's NotNullFunction: a function never giving null.
package com.intellij.util;

@FunctionalInterface
public interface NotNullFunction<Param, Result> {
    Result fun(Param param);
}
