/*
 * Connects the settings form to the shared setting store. The form is built in the constructor and
 * handed to the IDE by createComponent. isModified compares each combo box selection with the
 * stored string, apply writes both selections back as strings, and reset makes the form reload the
 * stored values, dropping edits that were not applied.
 */
package com.huawei.utcore.python.plugin.settings;

import com.huawei.utcore.python.utils.UTBotPycharmSettingStage;
import com.intellij.openapi.options.Configurable;
import com.intellij.openapi.ui.ComboBox;
import com.intellij.openapi.util.Comparing;
import com.intellij.openapi.util.NlsContexts;

import javax.swing.JComponent;

import org.jetbrains.annotations.Nullable;

/**
 * Plugin configuration dialog box.
 *
 */
public class UTBotPycharmConfig implements Configurable {
    private final UTBotPycharmSettingPanel configUI;
    private final UTBotPycharmSettingStage state;

    public UTBotPycharmConfig() {
        configUI = new UTBotPycharmSettingPanel();
        state = UTBotPycharmSettingStage.getInstance();
    }


    @Override
    public @NlsContexts.ConfigurableName String getDisplayName() {
        return "UTBot-Python";
    }

    @Override
    public @Nullable JComponent createComponent() {
        return configUI.getRootPanel();
    }

    @Override
    public boolean isModified() {
        boolean isModified = isModified(configUI.getEnInspection(), state.getEnInspection());
        // The test-class-mark box is paired with the stored test-function-mark value, here, in
        // apply and in the panel, so both names refer to one setting.
        isModified |= isModified(configUI.getEnTestClassMark(), state.getEnTestFunctionMark());
        return isModified;
    }

    private boolean isModified(ComboBox<String> comboBox, String value) {
        // Comparing.equal counts two nulls as equal, so a missing selection against a missing
        // stored value does not mark the page as modified.
        return !Comparing.equal(comboBox.getSelectedItem(), value);
    }

    @Override
    public void apply() {
        // String.valueOf turns a null selection into the text "null" instead of throwing.
        state.setEnInspection(String.valueOf(configUI.getEnInspection().getSelectedItem()));
        state.setEnTestFunctionMark(String.valueOf(configUI.getEnTestClassMark().getSelectedItem()));
    }

    @Override
    public void reset() {
        configUI.reset();
    }
}
