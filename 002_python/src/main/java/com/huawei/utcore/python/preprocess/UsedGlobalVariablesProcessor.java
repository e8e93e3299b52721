/*
 * Stores the text of each global statement inside the source method, such as "global counter", in
 * document order. PsiTreeUtil searches all descendants, so statements in nested functions are
 * included too.
 */
package com.huawei.utcore.python.preprocess;

import com.huawei.utcore.common.bean.TestFrameworkEnum;
import com.huawei.utcore.python.bean.PythonContextInfo;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;
import com.jetbrains.python.psi.PyFunction;
import com.jetbrains.python.psi.PyGlobalStatement;

import java.util.List;
import java.util.stream.Collectors;

public class UsedGlobalVariablesProcessor extends PyPreProcessor {
    public UsedGlobalVariablesProcessor(PythonContextInfo contextInfo, PyFunction sourceMethod, TestFrameworkEnum testFrameworkEnum) {
        super(contextInfo, sourceMethod, testFrameworkEnum);
    }

    @Override
    protected void parse() {
        List<String> usedGlobalVariables = PsiTreeUtil.findChildrenOfType(sourceMethod, PyGlobalStatement.class)
                .stream()
                .map(PsiElement::getText)
                .collect(Collectors.toList());
        contextInfo.setUsedGlobalVariables(usedGlobalVariables);
    }
}
