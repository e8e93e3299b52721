/*
 * Logs through the IDE logger with a small "{}" formatter. format fills placeholders left to
 * right, and throwableOf picks out a trailing Throwable that no placeholder uses, which warn and
 * error pass as the exception. buildLog stamps a GenerationResult with its state, elapsed time and
 * line count, then logs it as JSON.
 */
package com.huawei.utcore.common.utils;

import com.huawei.utcore.common.log.GenerationResult;
import com.intellij.openapi.diagnostic.Logger;

/**
 * 日志工具。消息中的"{}"按顺序由参数替换；最后一个参数是未被占位符使用的Throwable时作为异常记录
 *
 **/
public final class LogUtil {
    private static final Logger LOG = Logger.getInstance(LogUtil.class);

    private static final String PLACEHOLDER = "{}";

    public static void info(String pattern, Object... args) {
        LOG.info(format(pattern, args));
    }

    public static void warn(String pattern, Object... args) {
        LOG.warn(format(pattern, args), throwableOf(pattern, args));
    }

    public static void error(String pattern, Object... args) {
        LOG.error(format(pattern, args), throwableOf(pattern, args));
    }

    /**
     * Records the end of a generation on its result and logs the result as JSON.
     *
     * @param result      generation result
     * @param elapsedTime milliseconds the generation took
     * @param content     generated test code, empty on failure
     * @param state       SUCCESS or FAILURE
     */
    public static void buildLog(GenerationResult result, long elapsedTime, String content,
                                GenerationResult.Result state) {
        result.setResult(state);
        result.setElapsedTime(elapsedTime);
        // Null or empty content counts as zero lines; otherwise lines() is used, so "a\nb\n" gives
        // 2.
        result.setCodeLines(content == null || content.isEmpty() ? 0 : (int) content.lines().count());
        info("generation result: {}", Constant.GSON.toJson(result));
    }

    private static String format(String pattern, Object... args) {
        StringBuilder builder = new StringBuilder();
        int from = 0;
        int argIndex = 0;
        int at = pattern.indexOf(PLACEHOLDER);
        // Stops when either placeholders or arguments run out: spare "{}" stay literal and spare
        // arguments are not printed, e.g. ("a {} b {}", 1) gives "a 1 b {}".
        while (at >= 0 && argIndex < args.length) {
            builder.append(pattern, from, at).append(args[argIndex++]);
            from = at + PLACEHOLDER.length();
            at = pattern.indexOf(PLACEHOLDER, from);
        }
        return builder.append(pattern.substring(from)).toString();
    }

    private static Throwable throwableOf(String pattern, Object... args) {
        if (args.length == 0 || !(args[args.length - 1] instanceof Throwable)) {
            return null;
        }
        int placeholders = 0;
        for (int at = pattern.indexOf(PLACEHOLDER); at >= 0; at = pattern.indexOf(PLACEHOLDER, at + 2)) {
            placeholders++;
        }
        // The Throwable is taken only when there are more arguments than placeholders. For
        // example, ("x {}: {}", key, e) fills both with text and gives null.
        return placeholders < args.length ? (Throwable) args[args.length - 1] : null;
    }
}
