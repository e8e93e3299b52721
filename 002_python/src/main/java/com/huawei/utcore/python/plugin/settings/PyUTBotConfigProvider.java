/*
 * Supplies the UTBot-Python settings page to the IDE, but only inside PyCharm; anywhere else
 * canCreateConfigurable reports false, so no page is ever built.
 */
package com.huawei.utcore.python.plugin.settings;

import com.huawei.utcore.common.utils.CommonUtil;
import com.intellij.openapi.options.Configurable;
import com.intellij.openapi.options.ConfigurableProvider;

/**
 * Configuration entry.
 *
 */
public class PyUTBotConfigProvider extends ConfigurableProvider {
    @Override
    public Configurable createConfigurable() {
        return new UTBotPycharmConfig();
    }

    @Override
    public boolean canCreateConfigurable() {
        if (!CommonUtil.isInPyCharm()) {
            return false;
        }
        return super.canCreateConfigurable();
    }
}
