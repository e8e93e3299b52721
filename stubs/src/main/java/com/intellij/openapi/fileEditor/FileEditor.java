// Stand-in for the IntelliJ Platform's FileEditor: an editor opened on a file.
package com.intellij.openapi.fileEditor;

public interface FileEditor {
}
