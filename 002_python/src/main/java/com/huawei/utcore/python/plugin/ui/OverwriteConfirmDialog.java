/*
 * Prompt shown when the test file already exists, offering merge/append or overwrite. The custom
 * south panel replaces the standard dialog buttons with these two choices. Either button closes
 * the prompt with the OK code and sets the model's incremental flag: true for merge/append, false
 * for overwrite. It then calls CreateTestDialog.generate with this dialog as the undo group.
 * Closing the window any other way generates nothing.
 */
package com.huawei.utcore.python.plugin.ui;

import com.huawei.utcore.common.i18n.I18nBundle;
import com.huawei.utcore.common.log.UserActionType;
import com.huawei.utcore.common.ui.CommonDialog;
import com.huawei.utcore.python.codegen.template.config.PythonTestModel;
import com.intellij.openapi.ui.DialogWrapper;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * 测试文件已存在时的操作弹窗
 *
 */
public class OverwriteConfirmDialog extends CommonDialog {
    private PythonTestModel model;
    private UserActionType actionType;

    public OverwriteConfirmDialog(PythonTestModel model, UserActionType actionType) {
        super(true);
        this.model = model;
        this.actionType = actionType;
        // init builds the center and south panels, and their button listeners use model and
        // actionType, so both fields are assigned before it runs.
        init();
        setTitle(I18nBundle.message("ut.test.file.exist"));
    }

    @Override
    protected JComponent createCenterPanel() {
        JPanel panel = new JPanel();
        panel.setPreferredSize(new Dimension(500, 60));
        panel.setLayout(new BorderLayout());
        String text = I18nBundle.message("ut.test.file.exist.confirm");
        JLabel label = new JLabel(text);
        panel.add(label);
        return panel;
    }

    @Override
    protected JComponent createSouthPanel() {
        JButton overwrite = new JButton(I18nBundle.message("ut.test.file.overwrite"));
        // The merge/append label is built from two message keys.
        JButton mergeOrAppend = new JButton(I18nBundle.messages("ut.test.file.merge", "ut.test.file.append"));
        mergeOrAppend.addActionListener(e -> apply(true));
        overwrite.addActionListener(e -> apply(false));
        JPanel panel = new JPanel(new FlowLayout());
        panel.add(mergeOrAppend);
        panel.add(overwrite);
        return panel;
    }

    private void apply(boolean isIncremental) {
        // The prompt closes first, so it is not left open while generation starts.
        close(DialogWrapper.OK_EXIT_CODE);
        model.setIncremental(isIncremental);
        CreateTestDialog.generate(model, this, actionType);
    }
}
