/*
 * Fills in the method's name, its class's qualified name and full text, and its signature. The
 * class fields are empty strings for a top-level method.
 */
package com.huawei.utcore.python.preprocess;

import com.huawei.utcore.common.bean.TestFrameworkEnum;
import com.huawei.utcore.python.bean.PythonContextInfo;
import com.jetbrains.python.psi.PyFunction;

public class SourceMethodProcessor extends PyPreProcessor {

    public SourceMethodProcessor(PythonContextInfo contextInfo, PyFunction sourceMethod, TestFrameworkEnum testFrameworkEnum) {
        super(contextInfo, sourceMethod, testFrameworkEnum);
    }

    @Override
    protected void parse() {
        contextInfo.setSourceMethodName(sourceMethod.getName());
        String clzName = pyClass != null ? pyClass.getQualifiedName() : "";
        String clzCode = pyClass != null ? pyClass.getText() : "";
        contextInfo.setSourceMethodClassName(clzName);
        contextInfo.setSourceMethodClassCode(clzCode);
        contextInfo.setSourceMethodSignature(getMethodSignature(sourceMethod));
    }

    private String getMethodSignature(PyFunction psiMethod) {
        // The signature is taken from a copy so the real PSI tree stays unchanged. Deleting the
        // copy's statement list drops the body, leaving text like "def f(a, b):". If the copy is
        // not a PyFunction, the whole method text is used instead.
        if (!(psiMethod.copy() instanceof PyFunction)) {
            return psiMethod.getText().trim();
        }
        PyFunction copy = (PyFunction) psiMethod.copy();
        copy.getStatementList().delete();
        return copy.getText().trim();
    }

}
