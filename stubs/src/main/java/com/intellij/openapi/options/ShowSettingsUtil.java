// Stand-in for the IntelliJ Platform's ShowSettingsUtil: opens the settings page of a display name in a dialog and applies it on OK.
package com.intellij.openapi.options;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JComponent;

public class ShowSettingsUtil {
    private final List<ConfigurableProvider> providers = new CopyOnWriteArrayList<>();

    public static ShowSettingsUtil getInstance() {
        return ApplicationManager.getApplication().getService(ShowSettingsUtil.class);
    }

    /** Registers a settings page provider, as a plug-in's configurable provider extension does. */
    public void registerProvider(ConfigurableProvider provider) {
        providers.add(provider);
    }

    /**
     * Only the page whose display name matches is shown, alone in its own dialog, and a miss just
     * prints a line, whereas IntelliJ opens the whole Settings dialog with that page selected.
     */
    public void showSettingsDialog(Project project, String nameToSelect) {
        for (ConfigurableProvider provider : providers) {
            if (!provider.canCreateConfigurable()) {
                continue;
            }
            Configurable configurable = provider.createConfigurable();
            if (nameToSelect.equals(configurable.getDisplayName())) {
                show(project, configurable);
                return;
            }
        }
        System.out.println("[settings] no settings page named " + nameToSelect);
    }

    private static void show(Project project, Configurable configurable) {
        JComponent component = configurable.createComponent();
        configurable.reset();
        DialogWrapper dialog = new DialogWrapper(project) {
            {
                setTitle("Settings: " + configurable.getDisplayName());
                init();
            }

            @Override
            protected JComponent createCenterPanel() {
                return component;
            }

            @Override
            protected void doOKAction() {
                if (configurable.isModified()) {
                    configurable.apply();
                }
                super.doOKAction();
            }
        };
        dialog.show();
    }
}
