// Stand-in for the IntelliJ Platform's ConfigurableProvider: makes a settings page when it can be offered.
package com.intellij.openapi.options;

public abstract class ConfigurableProvider {
    public abstract Configurable createConfigurable();

    public boolean canCreateConfigurable() {
        return true;
    }
}
