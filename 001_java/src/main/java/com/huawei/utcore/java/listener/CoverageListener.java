package com.huawei.utcore.java.listener;

import com.huawei.utcore.common.utils.LogUtil;
import com.huawei.utcore.java.utils.PsiClassUtil;
import com.intellij.coverage.CoverageDataManager;
import com.intellij.coverage.CoverageSuiteListener;
import com.intellij.coverage.CoverageSuitesBundle;
import com.intellij.openapi.application.ReadAction;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiFile;
import com.intellij.rt.coverage.data.ClassData;

import java.util.function.Consumer;

/**
 * Waits for the coverage of one run of a test file and hands the coverage of its class under test
 * (null when that class was not measured) to the consumer. It listens to a single run only.
 */
public class CoverageListener implements CoverageSuiteListener {
    private final PsiFile testFile;

    private final Consumer<ClassData> coverageConsumer;

    public CoverageListener(PsiFile testFile, Consumer<ClassData> coverageConsumer) {
        this.testFile = testFile;
        this.coverageConsumer = coverageConsumer;
    }

    @Override
    public void coverageDataCalculated(CoverageSuitesBundle suitesBundle) {
        CoverageDataManager.getInstance(testFile.getProject()).removeSuiteListener(this);
        String classUnderTest = ReadAction.compute(() -> PsiClassUtil.getMainClass(testFile))
            .map(PsiClass::getQualifiedName).map(CoverageListener::getClassUnderTest).orElse(null);
        ClassData classData = classUnderTest == null ? null : suitesBundle.getCoverageData().getClassData(classUnderTest);
        LogUtil.info("Coverage gathered for {}, class data found: {}", classUnderTest, classData != null);
        coverageConsumer.accept(classData);
    }

    /**
     * The tested class of a test class in the same package: FooTest, FooTests and TestFoo test Foo.
     */
    private static String getClassUnderTest(String testClassName) {
        int dot = testClassName.lastIndexOf('.');
        String packagePrefix = testClassName.substring(0, dot + 1);
        String simpleName = testClassName.substring(dot + 1);
        if (simpleName.endsWith("Tests")) {
            return packagePrefix + simpleName.substring(0, simpleName.length() - "Tests".length());
        }
        if (simpleName.endsWith("Test")) {
            return packagePrefix + simpleName.substring(0, simpleName.length() - "Test".length());
        }
        return simpleName.startsWith("Test") ? packagePrefix + simpleName.substring("Test".length()) : null;
    }
}
