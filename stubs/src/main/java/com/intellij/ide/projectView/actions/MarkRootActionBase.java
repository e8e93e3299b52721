// Stand-in for the IntelliJ Platform's MarkRootActionBase: finds the content root holding a folder to mark.
package com.intellij.ide.projectView.actions;

import com.intellij.openapi.roots.ContentEntry;
import com.intellij.openapi.roots.ModifiableRootModel;
import com.intellij.openapi.vfs.VirtualFile;

public class MarkRootActionBase {
    public static ContentEntry findContentEntry(ModifiableRootModel model, VirtualFile file) {
        for (ContentEntry entry : model.getContentEntries()) {
            VirtualFile root = entry.getFile();
            if (root != null && (file.getPath().equals(root.getPath()) || file.getPath().startsWith(root.getPath() + "/"))) {
                return entry;
            }
        }
        return null;
    }
}
