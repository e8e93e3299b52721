// Stand-in for the IntelliJ Platform's JavaProjectRootsUtil: tells source roots that hold generated code.
package com.intellij.openapi.roots;

import java.util.Arrays;

public class JavaProjectRootsUtil {
    /**
     * True for a root under a folder of generated code, as build tools lay them out
     * (generated-sources, generated-test-sources, generated).
     */
    public static boolean isForGeneratedSources(SourceFolder sourceFolder) {
        return Arrays.stream(sourceFolder.getUrl().split("/"))
            .anyMatch(part -> part.equals("generated") || part.startsWith("generated-"));
    }
}
