// Stand-in for the IntelliJ Platform's CompileContext: the messages and output of one compilation.
package com.intellij.openapi.compiler;

import java.io.File;

public interface CompileContext {
    CompilerMessage[] getMessages(CompilerMessageCategory category);

    /** The folder the compiled classes were written to. */
    File getOutputDirectory();
}
