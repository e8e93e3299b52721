/*
 * Collects the functions and classes that the source method calls and stores them in the context
 * as maps with a name, definition text and type. Each call's callee expression is resolved to its
 * declaration. Calls that resolve to the same declaration are merged, so each declaration appears
 * once, named by the first callee expression found for it. Resolved targets that are neither
 * functions nor classes are dropped.
 */
package com.huawei.utcore.python.preprocess;

import com.huawei.utcore.common.bean.TestFrameworkEnum;
import com.huawei.utcore.python.bean.PythonContextInfo;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.util.PsiTreeUtil;
import com.jetbrains.python.psi.PyCallExpression;
import com.jetbrains.python.psi.PyClass;
import com.jetbrains.python.psi.PyExpression;
import com.jetbrains.python.psi.PyFunction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class CalleeProcessor extends PyPreProcessor {
    public CalleeProcessor(PythonContextInfo contextInfo, PyFunction sourceMethod, TestFrameworkEnum testFrameworkEnum) {
        super(contextInfo, sourceMethod, testFrameworkEnum);
    }

    @Override
    protected void parse() {
        Map<PsiElement, PyExpression> resolveToCalleeMap = new HashMap<>();

        PsiTreeUtil.findChildrenOfType(sourceMethod, PyCallExpression.class).stream()
                .map(PyCallExpression::getCallee)
                .filter(Objects::nonNull)
                .forEach(call -> {
                    // Callees without a reference, or whose reference does not resolve (for
                    // example calls to unknown names), are skipped.
                    PsiReference reference = call.getReference();
                    if (reference == null) {
                        return;
                    }
                    PsiElement resolve = reference.resolve();
                    if (resolve == null) {
                        return;
                    }
                    // putIfAbsent keeps the first call per declaration; two calls to helper() in
                    // the method yield one entry.
                    resolveToCalleeMap.putIfAbsent(resolve, call);
                });

        List<Map<String, String>> callees = new ArrayList<>();

        // The map is a HashMap, so the callees list does not follow source order.
        resolveToCalleeMap.forEach((key, value) -> {
            Map<String, String> calleeMap = new HashMap<>();
            calleeMap.put("name", value.getName());
            calleeMap.put("definition", key.getText());
            if (key instanceof PyFunction) {
                calleeMap.put("type", "method");
            } else if (key instanceof PyClass) {
                calleeMap.put("type", "class");
            } else {
                // Any other resolved element, such as a variable, is skipped because this return
                // happens before the add.
                return;
            }
            callees.add(calleeMap);
        });

        contextInfo.setCallees(callees);
    }
}
