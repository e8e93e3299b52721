// Stand-in for the IntelliJ Platform's IndexNotReadyException: thrown when indexes are needed while they are being built.
package com.intellij.openapi.project;

public class IndexNotReadyException extends RuntimeException {
}
