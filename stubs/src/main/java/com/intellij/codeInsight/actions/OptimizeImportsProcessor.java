// Stand-in for the IntelliJ Platform's OptimizeImportsProcessor: drops top-level import lines that repeat an earlier one.
package com.intellij.codeInsight.actions;

import java.util.HashSet;
import java.util.Set;

public class OptimizeImportsProcessor extends AbstractLayoutCodeProcessor {
    public OptimizeImportsProcessor(AbstractLayoutCodeProcessor previous) {
        super(previous);
    }

    /**
     * Drops only exact repeated import lines; the platform runs the language's own import
     * optimizer instead.
     */
    @Override
    protected String process(String text) {
        Set<String> seen = new HashSet<>();
        StringBuilder result = new StringBuilder();
        for (String line : text.split("\n", -1)) {
            boolean isImport = line.startsWith("import ") || line.startsWith("from ") && line.contains(" import ");
            if (!isImport || seen.add(line.strip())) {
                result.append(line).append('\n');
            }
        }
        return result.substring(0, result.length() - 1);
    }
}
