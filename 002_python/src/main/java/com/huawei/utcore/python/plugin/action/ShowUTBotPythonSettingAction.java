/*
 * Opens the settings page named "UTBot-Python" for the current project, and does nothing when
 * there is no project. Outside the Python IDE, update hides the action.
 */
package com.huawei.utcore.python.plugin.action;

import com.huawei.utcore.common.utils.CommonUtil;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.options.ShowSettingsUtil;
import com.intellij.openapi.project.Project;

import java.util.Optional;

import org.jetbrains.annotations.NotNull;

public class ShowUTBotPythonSettingAction extends AnAction {
    @Override
    public void actionPerformed(@NotNull AnActionEvent event) {
        // With no project in the event, the Optional is empty and the dialog is not opened.
        Optional.ofNullable(event.getProject())
            .ifPresent(project -> ShowSettingsUtil.getInstance()
                .showSettingsDialog(project, "UTBot-Python"));
    }

    @Override
    public void update(@NotNull AnActionEvent actionEvent) {
        // Visibility is only turned off here, never turned back on.
        if (!CommonUtil.isInPyCharm()) {
            actionEvent.getPresentation().setVisible(false);
        }
    }
}
