package com.huawei.utcore.common.utils;

import com.intellij.openapi.application.ApplicationManager;

/**
 * 应用线程与读写动作工具
 *
 **/
public final class ApplicationUtil {
    /**
     * Queues the work on the event dispatch thread.
     *
     * @param runnable work
     */
    public static void invokeLater(Runnable runnable) {
        ApplicationManager.getApplication().invokeLater(runnable);
    }

    /**
     * @return true when the IDE runs the platform's unit tests
     */
    public static boolean isUnitTestMode() {
        return ApplicationManager.getApplication().isUnitTestMode();
    }

    /**
     * Runs the work inside a write action.
     *
     * @param runnable work
     */
    public static void runWriteAction(Runnable runnable) {
        ApplicationManager.getApplication().runWriteAction(runnable);
    }
}
