// Stand-in for the IntelliJ Platform's Notification: a message of a group with its level.
package com.intellij.notification;

public class Notification {
    private final String content;

    private final NotificationType type;

    public Notification(String groupId, String content, NotificationType type) {
        this.content = content;
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public NotificationType getType() {
        return type;
    }
}
