// Stand-in for the IntelliJ Platform's TestFinderHelper: Python tests by name, test_f for a function f and TestC for a class C, in test files.
package com.intellij.testIntegration;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.util.PsiTreeUtil;
import com.jetbrains.python.psi.PyClass;
import com.jetbrains.python.psi.PyFile;
import com.jetbrains.python.psi.PyFunction;
import com.jetbrains.python.psi.impl.PyModules;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Recognises Python tests by naming alone: test_*.py or *_test.py files, functions starting with
 * test, and Test classes with their methods; findTestsForClass scans such project files whose text
 * contains test_f or TestC and collects matching definitions other than the element itself. The
 * platform's helper instead asks its registered test finders.
 */
public final class TestFinderHelper {
    /** A test file (test_*.py, *_test.py), or a test_ function, Test class or method of one in such a file. */
    public static boolean isTest(PsiElement element) {
        if (element == null) {
            return false;
        }
        PsiFile file = element.getContainingFile();
        if (!(file instanceof PyFile) || !isTestFile(file.getName())) {
            return false;
        }
        if (element instanceof PsiFile) {
            return true;
        }
        PsiElement named = definition(element);
        if (named instanceof PyClass) {
            return isTestClass((PyClass) named);
        }
        if (named instanceof PyFunction) {
            PyClass owner = ((PyFunction) named).getContainingClass();
            return startsWith(((PyFunction) named).getName(), "test") || owner != null && isTestClass(owner);
        }
        return false;
    }

    /** The tests of the function or class element (or its name) in the project's test files. */
    public static Collection<PsiElement> findTestsForClass(PsiElement element) {
        List<PsiElement> tests = new ArrayList<>();
        PsiElement named = definition(element);
        if (!(named instanceof PyFunction || named instanceof PyClass)) {
            return tests;
        }
        boolean isClass = named instanceof PyClass;
        String name = isClass ? ((PyClass) named).getName() : ((PyFunction) named).getName();
        String testName = isClass ? "Test" + name : "test_" + name;
        for (PyFile file : PyModules.projectFiles(element.getProject())) {
            if (!isTestFile(file.getName()) || !file.getText().contains(testName)) {
                continue;
            }
            Class<? extends PsiElement> kind = isClass ? PyClass.class : PyFunction.class;
            for (PsiElement candidate : PsiTreeUtil.findChildrenOfType(file, kind)) {
                String candidateName = isClass ? ((PyClass) candidate).getName() : ((PyFunction) candidate).getName();
                if (testName.equals(candidateName) && candidate != named) {
                    tests.add(candidate);
                }
            }
        }
        return tests;
    }

    private static PsiElement definition(PsiElement element) {
        PsiElement current = element;
        while (current != null && !(current instanceof PyFunction || current instanceof PyClass || current instanceof PsiFile)) {
            current = current.getParent();
        }
        return current;
    }

    private static boolean isTestClass(PyClass pyClass) {
        return startsWith(pyClass.getName(), "Test");
    }

    private static boolean isTestFile(String name) {
        return name.endsWith(".py") && (name.startsWith("test_") || name.endsWith("_test.py"));
    }

    private static boolean startsWith(String name, String prefix) {
        return name != null && name.startsWith(prefix);
    }
}
