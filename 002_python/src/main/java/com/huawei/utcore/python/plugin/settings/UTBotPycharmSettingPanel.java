/*
 * Builds the two-row settings form. Each row is a combo box holding the disabled and enabled
 * constants, preselected from the shared setting store when the panel is built. FormBuilder stacks
 * the labelled rows top to bottom. The combo boxes are exposed so the configurable can compare and
 * save their selections, and reset reloads both boxes from the store.
 */
package com.huawei.utcore.python.plugin.settings;

import com.huawei.utcore.common.i18n.I18nBundle;
import com.huawei.utcore.python.utils.PyConstant;
import com.huawei.utcore.python.utils.UTBotPycharmSettingStage;
import com.intellij.openapi.ui.ComboBox;
import com.intellij.ui.components.JBLabel;
import com.intellij.util.ui.FormBuilder;

import javax.swing.JPanel;

/**
 * Plugin Configuration dialog panel.
 *
 */
public class UTBotPycharmSettingPanel {
    private final JPanel rootPanel;
    private ComboBox<String> enInspection;
    private ComboBox<String> enTestClassMark;
    /**
     * Field initializers run before the constructor body, so the init methods can already read the
     * store.
     */
    private final UTBotPycharmSettingStage settings = UTBotPycharmSettingStage.getInstance();

    public UTBotPycharmSettingPanel() {
        FormBuilder formBuilder = FormBuilder.createFormBuilder();
        initEnInspection(formBuilder);
        initLineMark(formBuilder);
        rootPanel = formBuilder.getPanel();
    }

    private void initEnInspection(FormBuilder formBuilder) {
        enInspection = createCommonComboBox();
        // For a non-editable combo box, setSelectedItem with a value that is not one of the two
        // items leaves the current selection unchanged.
        enInspection.setSelectedItem(settings.getEnInspection());
        formBuilder.addLabeledComponent(
                new JBLabel(I18nBundle.message("ut.hint.on.method.name") + ":"), enInspection);
    }

    private void initLineMark(FormBuilder formBuilder) {
        enTestClassMark = createCommonComboBox();
        enTestClassMark.setSelectedItem(settings.getEnTestFunctionMark());
        JBLabel label = new JBLabel(I18nBundle.message("ut.hint.on.line.marker") + ":");
        // The blank filler panel takes up the leftover height, so the two rows stay at the top
        // rather than spreading down the page.
        formBuilder.addLabeledComponent(label, enTestClassMark).addComponentFillVertically(new JPanel(), 0);
    }

    private ComboBox<String> createCommonComboBox() {
        ComboBox<String> comboBox = new ComboBox<>();
        // Order matters here: the first item added becomes the default selection, so disabled is
        // shown whenever the stored value matches neither entry.
        comboBox.addItem(PyConstant.DISABLED);
        comboBox.addItem(PyConstant.ENABLED);
        return comboBox;
    }

    public JPanel getRootPanel() {
        return rootPanel;
    }

    public ComboBox<String> getEnInspection() {
        return enInspection;
    }

    public void setEnInspection(String enInspection) {
        this.enInspection.setSelectedItem(enInspection);
    }

    public ComboBox<String> getEnTestClassMark() {
        return enTestClassMark;
    }

    public void setEnTestClassMark(String enTestClassMark) {
        this.enTestClassMark.setSelectedItem(enTestClassMark);
    }

    public void reset() {
        setEnInspection(settings.getEnInspection());
        setEnTestClassMark(settings.getEnTestFunctionMark());
    }
}
