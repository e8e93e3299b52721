package com.huawei.utcore.common.ui;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;

/**
 * 插件对话框的基类。子类构建界面后调用init()
 *
 **/
public abstract class CommonDialog extends DialogWrapper {
    /**
     * @param project project the dialog belongs to, may be null
     */
    protected CommonDialog(Project project) {
        super(project);
    }

    /**
     * @param canBeParent whether the dialog may be the parent of other dialogs
     */
    protected CommonDialog(boolean canBeParent) {
        super(canBeParent);
    }
}
