/*
 * Base class for the Python preprocessors. Each one receives the context, source method and test
 * framework, and derives the method's enclosing class and file once at construction for use in the
 * subclasses' parse.
 */
package com.huawei.utcore.python.preprocess;

import com.huawei.utcore.common.bean.TestFrameworkEnum;
import com.huawei.utcore.common.preprocess.BasePreProcessor;
import com.huawei.utcore.python.bean.PythonContextInfo;
import com.intellij.psi.PsiFile;
import com.jetbrains.python.psi.PyClass;
import com.jetbrains.python.psi.PyFunction;

import java.util.List;

public abstract class PyPreProcessor extends BasePreProcessor<PythonContextInfo, PyFunction> {

    /**
     * 对应的反射获取的构造器的参数
     */
    public static final List<Class<?>> CONSTRUCTOR_CLASSES = List.of(PythonContextInfo.class, PyFunction.class, TestFrameworkEnum.class);

    /**
     * Null when the method is top-level; subclasses check this before reading class data.
     */
    final PyClass pyClass;

    final PsiFile psiFile;

    final TestFrameworkEnum testFrameworkEnum;

    public PyPreProcessor(PythonContextInfo contextInfo, PyFunction sourceMethod, TestFrameworkEnum testFrameworkEnum) {
        super(contextInfo, sourceMethod);
        this.pyClass = sourceMethod.getContainingClass();
        this.psiFile = sourceMethod.getContainingFile();
        this.testFrameworkEnum = testFrameworkEnum;
    }

}
