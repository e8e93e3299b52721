// Stand-in for the IntelliJ Platform's AllIcons: the platform's icons used here.
package com.intellij.icons;

import com.intellij.openapi.util.IconLoader;

import javax.swing.Icon;

public final class AllIcons {
    public static final class Nodes {
        public static final Icon JunitTestMark = IconLoader.getIcon("/nodes/junitTestMark.svg", AllIcons.class);
    }
}
