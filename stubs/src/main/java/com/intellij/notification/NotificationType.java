// Stand-in for the IntelliJ Platform's NotificationType: the level of a notification.
package com.intellij.notification;

public enum NotificationType {
    INFORMATION,
    WARNING,
    ERROR
}
