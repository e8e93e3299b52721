package com.huawei.utcore.common.utils;

import com.huawei.utcore.common.bean.UTFailure;
import com.huawei.utcore.common.bean.UTResult;
import com.huawei.utcore.common.bean.UTSuccess;
import com.huawei.utcore.common.i18n.I18nBundle;
import com.intellij.notification.Notification;
import com.intellij.notification.NotificationType;
import com.intellij.notification.Notifications;
import com.intellij.openapi.project.Project;
import com.intellij.util.PlatformUtils;

import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Supplier;

import org.apache.commons.lang3.StringUtils;

/**
 * 公共工具
 *
 **/
public final class CommonUtil {
    /**
     * Creates an instance through the constructor with the given parameter types.
     *
     * @param clazz      class
     * @param paramTypes constructor parameter types
     * @param args       constructor arguments, in the same order
     * @param <T>        type
     * @return the instance, empty when it cannot be created (the cause is logged)
     */
    public static <T> Optional<T> getInstance(Class<T> clazz, List<Class<?>> paramTypes, List<Object> args) {
        try {
            return Optional.of(clazz.getConstructor(paramTypes.toArray(new Class<?>[0])).newInstance(args.toArray()));
        } catch (ReflectiveOperationException | RuntimeException e) {
            LogUtil.error("create instance of {} error", clazz.getName(), e);
            return Optional.empty();
        }
    }

    /**
     * Runs the generation and hands its outcome to one of the handlers: the code to the success
     * handler, or, when the code is empty or generation throws, the reason to the failure handler.
     *
     * @param generator      generation, gives the test code
     * @param result         what the tests are generated for
     * @param successHandler success handler
     * @param failureHandler failure handler
     */
    public static void doSuccessOrFailure(Supplier<String> generator, UTResult result,
                                          Consumer<UTSuccess> successHandler, Consumer<UTFailure> failureHandler) {
        String code;
        try {
            code = generator.get();
        } catch (RuntimeException e) {
            LogUtil.error("generate error", e);
            failureHandler.accept(new UTFailure(result.getPsiFile(), e.toString()));
            return;
        }
        if (StringUtils.isEmpty(code)) {
            failureHandler.accept(new UTFailure(result.getPsiFile(), I18nBundle.message("ut.generate.unit.test.failed")));
        } else {
            successHandler.accept(new UTSuccess(result.getPsiFile(), code));
        }
    }

    /**
     * @return true when the running IDE is PyCharm
     */
    public static boolean isInPyCharm() {
        return PlatformUtils.isPyCharm();
    }

    /**
     * @return true when element is the last item of the array
     */
    public static <T> boolean isLast(T element, T[] array) {
        return array.length > 0 && Objects.equals(array[array.length - 1], element);
    }

    /**
     * @return true when element is the last item of the list
     */
    public static <T> boolean isLast(T element, List<? extends T> list) {
        return !list.isEmpty() && Objects.equals(list.get(list.size() - 1), element);
    }

    public static void notificationInfo(String content, Project project) {
        notify(content, NotificationType.INFORMATION, project);
    }

    public static void notificationWarning(String content, Project project) {
        notify(content, NotificationType.WARNING, project);
    }

    public static void notificationError(String content, Project project) {
        notify(content, NotificationType.ERROR, project);
    }

    private static void notify(String content, NotificationType type, Project project) {
        Notifications.Bus.notify(new Notification(PluginInfoUtils.getPluginName(), content, type), project);
    }
}
