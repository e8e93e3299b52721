/*
 * Dialog with a single combo box for choosing pytest or unittest, with pytest selected first;
 * getTestFramework returns the choice as text. The constructor sets the title and makes the dialog
 * non-resizable before calling init, and createCenterPanel fills a FormBuilder with the labeled
 * box.
 */
package com.huawei.utcore.python.plugin.ui;

import com.huawei.utcore.common.bean.TestFrameworkEnum;
import com.huawei.utcore.common.i18n.I18nBundle;
import com.huawei.utcore.common.ui.CommonDialog;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.ComboBox;
import com.intellij.util.ui.FormBuilder;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.LayoutManager;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.jetbrains.annotations.Nullable;

/**
 * ui选择界面
 *
 */
public class PythonLLMTestGenerationDialog extends CommonDialog {
    public static final int ROW_HEIGHT = 30;
    public static final int RIGHT_WIDTH = 400;
    public static final int ICON_HEIGHT = 16;
    /**
     * A single static layout instance, aligned left with no gaps; every panel made by addComboBox
     * uses it.
     */
    public static final LayoutManager FLOW_LEFT = new FlowLayout(FlowLayout.LEFT, 0, 0);

    /**
     * Created empty at construction, and it gets its items only when setTestFramework runs.
     */
    private JComboBox<String> testFrameworkBox = new ComboBox<>();

    /**
     * 构造方法 初始化
     *
     * @param project 工程
     */
    public PythonLLMTestGenerationDialog(@Nullable Project project) {
        super(project);
        this.setTitle(I18nBundle.message("ut.generate.unit.test"));
        this.setResizable(false);
        this.init();
    }

    @Override
    protected JComponent createCenterPanel() {
        FormBuilder formBuilder = FormBuilder.createFormBuilder();
        setTestFramework(formBuilder);

        return formBuilder.getPanel();
    }

    private void setTestFramework(FormBuilder formBuilder) {
        // 页面初始化选择框
        addComboBox(formBuilder, I18nBundle.message("ut.test.framework"), this.testFrameworkBox);
        // Items are added after the box is placed in the form, and pytest, the first item, is then
        // selected.
        this.testFrameworkBox.addItem(TestFrameworkEnum.PYTEST.getValue());
        this.testFrameworkBox.addItem(TestFrameworkEnum.UNITTEST.getValue());
        this.testFrameworkBox.setSelectedItem(TestFrameworkEnum.PYTEST.getValue());
    }

    private void addComboBox(FormBuilder formBuilder, String title, JComboBox<String> comboBox) {
        JLabel jLabel = new JLabel(title);
        // The label is 120 px wide and the box RIGHT_WIDTH - ICON_HEIGHT = 384 px; both are
        // ROW_HEIGHT = 30 px tall.
        jLabel.setPreferredSize(new Dimension(120, ROW_HEIGHT));

        comboBox.setPreferredSize(new Dimension(RIGHT_WIDTH - ICON_HEIGHT, ROW_HEIGHT));
        JPanel panel = new JPanel(FLOW_LEFT);
        // Panel width is RIGHT_WIDTH + 120 + 20 = 540 px, the 120 px label plus 400 px plus 20 px.
        panel.setPreferredSize(new Dimension(RIGHT_WIDTH + 120 + 20, ROW_HEIGHT));

        panel.add(jLabel);
        panel.add(comboBox);

        // addLabeledComponent places the label and box as one row of the form.
        formBuilder.addLabeledComponent(jLabel, comboBox);
    }

    /**
     * 获取测试框架
     *
     * @return 测试框架
     */
    public String getTestFramework() {
        // String.valueOf turns a missing selection into the text "null" instead of throwing, for
        // example before the items are added.
        return String.valueOf(this.testFrameworkBox.getSelectedItem());
    }
}
