// Stand-in for the IntelliJ Platform's SlowOperations: runs code that may be slow on the current thread.
package com.intellij.util;

import com.intellij.openapi.util.ThrowableComputable;

public class SlowOperations {
    public static <T, E extends Throwable> T allowSlowOperations(ThrowableComputable<T, E> computable) throws E {
        return computable.compute();
    }

    public static <E extends Throwable> void allowSlowOperations(ThrowableRunnable<E> runnable) throws E {
        runnable.run();
    }
}
