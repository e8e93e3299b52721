/*
 * Records where the source method lies in its file, storing the start and end line numbers
 * reported by CommonPsiUtil as the context's start and end rows.
 */
package com.huawei.utcore.python.preprocess;

import com.huawei.utcore.common.bean.TestFrameworkEnum;
import com.huawei.utcore.common.utils.CommonPsiUtil;
import com.huawei.utcore.python.bean.PythonContextInfo;
import com.jetbrains.python.psi.PyFunction;

public class PositionProcessor extends PyPreProcessor {
    public PositionProcessor(PythonContextInfo contextInfo, PyFunction sourceMethod, TestFrameworkEnum testFrameworkEnum) {
        super(contextInfo, sourceMethod, testFrameworkEnum);
    }

    @Override
    protected void parse() {
        contextInfo.setStartRow(CommonPsiUtil.getStartLineNum(sourceMethod));
        contextInfo.setEndRow(CommonPsiUtil.getEndLineNum(sourceMethod));
    }
}
