// Stand-in for the IntelliJ Platform's Logger: log lines of a category, written to standard error.
package com.intellij.openapi.diagnostic;

import java.util.concurrent.atomic.AtomicInteger;

public class Logger {
    private static final AtomicInteger ERRORS = new AtomicInteger();

    private final String category;

    private Logger(String category) {
        this.category = category;
    }

    public static Logger getInstance(Class<?> cl) {
        return new Logger(cl.getName());
    }

    public void info(String message) {
        log("INFO", message, null);
    }

    public void warn(String message, Throwable throwable) {
        log("WARN", message, throwable);
    }

    public void error(String message, Throwable throwable) {
        ERRORS.incrementAndGet();
        log("ERROR", message, throwable);
    }

    /** How many errors have been logged so far; the launcher fails when a command logged any. */
    public static int getErrorCount() {
        return ERRORS.get();
    }

    private void log(String level, String message, Throwable throwable) {
        synchronized (System.err) {
            System.err.println(level + " - " + category + " - " + message);
            if (throwable != null) {
                throwable.printStackTrace();
            }
        }
    }
}
