// Stand-in for the IntelliJ Platform's ModifiableRootModel: an editable copy of a module's roots, stored on commit.
package com.intellij.openapi.roots;

import com.intellij.openapi.module.impl.ModuleImpl;
import com.intellij.openapi.roots.impl.ContentEntryImpl;

public class ModifiableRootModel {
    private final ModuleImpl module;

    private final ContentEntryImpl entry;

    ModifiableRootModel(ModuleImpl module, ContentEntryImpl entry) {
        this.module = module;
        this.entry = entry;
    }

    public ContentEntry[] getContentEntries() {
        return new ContentEntry[] {entry};
    }

    public void commit() {
        module.setSourceRoots(entry.toRootMap());
    }
}
