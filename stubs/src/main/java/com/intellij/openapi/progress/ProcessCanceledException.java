// Stand-in for the IntelliJ Platform's ProcessCanceledException: thrown when a cancelled task checks its indicator.
package com.intellij.openapi.progress;

public class ProcessCanceledException extends RuntimeException {
}
