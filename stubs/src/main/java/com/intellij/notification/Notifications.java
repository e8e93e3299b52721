// Stand-in for the IntelliJ Platform's Notifications: shows a notification as one line "[notification LEVEL] content" on standard output.
package com.intellij.notification;

import com.intellij.openapi.project.Project;

public interface Notifications {
    final class Bus {
        public static void notify(Notification notification, Project project) {
            System.out.println("[notification " + notification.getType() + "] " + notification.getContent());
        }
    }
}
