// Stand-in for the IntelliJ Platform's OpenFileDescriptor: a file and an offset, or a 0-based line and column, to open it at.
package com.intellij.openapi.fileEditor;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.pom.Navigatable;

public class OpenFileDescriptor implements Navigatable {
    private final VirtualFile file;

    private final int offset;

    /** -1 when the place was given as an offset. */
    private final int line;

    private final int column;

    public OpenFileDescriptor(Project project, VirtualFile file, int offset) {
        this.file = file;
        this.offset = offset;
        this.line = -1;
        this.column = -1;
    }

    /** A place given as a line and column; its offset is then -1. */
    public OpenFileDescriptor(Project project, VirtualFile file, int logicalLine, int logicalColumn) {
        this.file = file;
        this.offset = -1;
        this.line = logicalLine;
        this.column = logicalColumn;
    }

    public OpenFileDescriptor(Project project, VirtualFile file) {
        this(project, file, 0);
    }

    public VirtualFile getFile() {
        return file;
    }

    public int getOffset() {
        return offset;
    }

    public int getLine() {
        return line;
    }

    public int getColumn() {
        return column;
    }
}
