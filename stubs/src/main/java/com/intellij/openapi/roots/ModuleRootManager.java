// Stand-in for the IntelliJ Platform's ModuleRootManager: a module's content root and source roots.
package com.intellij.openapi.roots;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.impl.ModuleImpl;
import com.intellij.openapi.roots.impl.ContentEntryImpl;

public class ModuleRootManager {
    private final ModuleImpl module;

    private ModuleRootManager(Module module) {
        this.module = (ModuleImpl) module;
    }

    public static ModuleRootManager getInstance(Module module) {
        // Each call makes a new manager, whereas IntelliJ returns the module's one shared
        // instance.
        return new ModuleRootManager(module);
    }

    public ContentEntry[] getContentEntries() {
        return new ContentEntry[] {new ContentEntryImpl(module.getContentRoot(), module.getSourceRoots())};
    }

    public ModifiableRootModel getModifiableModel() {
        return new ModifiableRootModel(module, new ContentEntryImpl(module.getContentRoot(), module.getSourceRoots()));
    }
}
