package com.huawei.utcore.common.ui;

import com.huawei.utcore.common.i18n.I18nBundle;
import com.intellij.openapi.ui.ComboBox;
import com.intellij.psi.PsiElement;
import com.intellij.util.ui.FormBuilder;

import javax.swing.JComboBox;
import javax.swing.JComponent;

/**
 * 基于大模型生成单测前的选择框：测试框架，及语言需要时的mock框架
 *
 **/
public class LLMBasedUTGenerationDialog extends CommonDialog {
    /**
     * Subclasses may replace it before init() builds the panel.
     */
    protected JComboBox<String> testFrameworkBox = new ComboBox<>();

    /**
     * Shown only when it holds items; stays empty for languages without a mock framework choice.
     */
    protected JComboBox<String> mockFrameworkBox = new ComboBox<>();

    /**
     * @param element selected element, the dialog belongs to its project
     */
    public LLMBasedUTGenerationDialog(PsiElement element) {
        super(element.getProject());
        setTitle(I18nBundle.message("ut.generate.unit.test"));
        init();
    }

    @Override
    protected JComponent createCenterPanel() {
        FormBuilder formBuilder = FormBuilder.createFormBuilder()
                .addLabeledComponent(I18nBundle.message("ut.test.framework") + ":", testFrameworkBox);
        if (mockFrameworkBox != null && mockFrameworkBox.getItemCount() > 0) {
            formBuilder.addLabeledComponent(I18nBundle.message("ut.mock.strategy") + ":", mockFrameworkBox);
        }
        return formBuilder.getPanel();
    }

    /**
     * @return the selected test framework, "null" when nothing is selected
     */
    public String getTestFramework() {
        return String.valueOf(testFrameworkBox.getSelectedItem());
    }
}
