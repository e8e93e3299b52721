/*
 * Stores the full text of the method's containing file as the source file code, or an empty string
 * when there is no file.
 */
package com.huawei.utcore.python.preprocess;

import com.huawei.utcore.common.bean.TestFrameworkEnum;
import com.huawei.utcore.python.bean.PythonContextInfo;
import com.jetbrains.python.psi.PyFunction;

public class SourceFileProcessor extends PyPreProcessor {
    public SourceFileProcessor(PythonContextInfo contextInfo, PyFunction sourceMethod, TestFrameworkEnum testFrameworkEnum) {
        super(contextInfo, sourceMethod, testFrameworkEnum);
    }

    @Override
    protected void parse() {
        String fileCode = psiFile != null ? psiFile.getText() : "";
        contextInfo.setSourceFileCode(fileCode);
    }
}
