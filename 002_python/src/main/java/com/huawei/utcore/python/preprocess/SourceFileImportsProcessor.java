/*
 * Stores the text of every import statement in the file that has an element whose text occurs in
 * the method, or in its whole class when there is one. Non-Python files give an empty list.
 */
package com.huawei.utcore.python.preprocess;

import com.huawei.utcore.common.bean.TestFrameworkEnum;
import com.huawei.utcore.python.bean.PythonContextInfo;
import com.jetbrains.python.psi.PyFile;
import com.jetbrains.python.psi.PyFunction;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SourceFileImportsProcessor extends PyPreProcessor {
    public SourceFileImportsProcessor(PythonContextInfo contextInfo, PyFunction sourceMethod, TestFrameworkEnum testFrameworkEnum) {
        super(contextInfo, sourceMethod, testFrameworkEnum);
    }

    @Override
    protected void parse() {
        List<String> usedFileImports = new ArrayList<>();
        String functionText = pyClass != null ? pyClass.getText() : sourceMethod.getText();
        if (psiFile instanceof PyFile) {
            PyFile pyFile = (PyFile) psiFile;
            pyFile.getImportBlock().forEach(importStatement -> {
                // Matching uses the element's full text, e.g. "numpy as np", not the visible name
                // "np", so an aliased import is kept only if that whole text appears.
                if (Arrays.stream(importStatement.getImportElements()).anyMatch(importElement -> functionText.contains(importElement.getText()))) {
                    usedFileImports.add(importStatement.getText());
                }
            });
        }
        contextInfo.setSourceFileImports(usedFileImports);
    }
}
