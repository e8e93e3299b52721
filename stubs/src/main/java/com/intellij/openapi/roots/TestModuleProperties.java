// Stand-in for the IntelliJ Platform's TestModuleProperties: the production module a test-only module belongs to.
package com.intellij.openapi.roots;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;

import java.util.Arrays;

public class TestModuleProperties {
    private final Module module;

    private TestModuleProperties(Module module) {
        this.module = module;
    }

    public static TestModuleProperties getInstance(Module module) {
        return new TestModuleProperties(module);
    }

    /**
     * For a module named like a test source set of another ("app.test", "app_test"), that other
     * module; null for a module that is not such a test module.
     */
    public Module getProductionModule() {
        String name = module.getName();
        String productionName = name.endsWith(".test") || name.endsWith("_test")
            ? name.substring(0, name.length() - ".test".length()) : null;
        return productionName == null ? null : Arrays.stream(ModuleManager.getInstance(module.getProject()).getModules())
            .filter(candidate -> productionName.equals(candidate.getName())).findFirst().orElse(null);
    }
}
