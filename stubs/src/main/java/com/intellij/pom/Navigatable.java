// Stand-in for the IntelliJ Platform's Navigatable: a place in the project that can be shown to the user.
package com.intellij.pom;

public interface Navigatable {
}
