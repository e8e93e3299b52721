// Stand-in for the IntelliJ Platform's CompilerMessageCategory: the severity of a compiler message.
package com.intellij.openapi.compiler;

public enum CompilerMessageCategory {
    ERROR, WARNING, INFORMATION
}
