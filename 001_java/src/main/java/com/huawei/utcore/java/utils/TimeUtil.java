/*
 * Reports whether today's date in the system default time zone is strictly before the given date.
 */
package com.huawei.utcore.java.utils;

import java.time.LocalDate;

public class TimeUtil {
    public static boolean isBefore(int year, int month, int dayOfMonth) {
        LocalDate currentDate = LocalDate.now();
        return currentDate.isBefore(LocalDate.of(year, month, dayOfMonth));
    }
}
