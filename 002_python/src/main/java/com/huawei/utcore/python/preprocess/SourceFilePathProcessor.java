/*
 * Stores the path of the file holding the source method in the context.
 */
package com.huawei.utcore.python.preprocess;

import com.huawei.utcore.common.bean.TestFrameworkEnum;
import com.huawei.utcore.python.bean.PythonContextInfo;
import com.jetbrains.python.psi.PyFunction;

public class SourceFilePathProcessor extends PyPreProcessor {
    public SourceFilePathProcessor(PythonContextInfo contextInfo, PyFunction sourceMethod, TestFrameworkEnum testFrameworkEnum) {
        super(contextInfo, sourceMethod, testFrameworkEnum);
    }

    @Override
    protected void parse() {
        // A file without a virtual file, such as an in-memory one, leaves the path unset rather
        // than empty.
        if (psiFile.getVirtualFile() != null) {
            contextInfo.setSourceFilePath(psiFile.getVirtualFile().getPath());
        }
    }
}
