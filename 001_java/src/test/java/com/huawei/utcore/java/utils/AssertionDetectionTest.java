/*
 * Parses one JUnit 5 source into PSI methods once for the class, with one test method per
 * assertion form. Each parameterized case checks that containsNativeAssertOrCustomAssertionsV2Safe
 * is true exactly when the expected score is positive, and that calculateAssertionValidity returns
 * that score. A separate test covers assertions inside anonymous classes and a null body.
 */
package com.huawei.utcore.java.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.huawei.utcore.java.JavaProjects;
import com.intellij.psi.PsiMethod;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

import java.nio.file.Path;
import java.util.Map;

/**
 * Assertion detection and the assertion score of test methods, on a JUnit 5 test file.
 */
class AssertionDetectionTest {
    /**
     * The source only needs to parse: assertThat, verify, Assertions, assertValid and wrap have no
     * imports or declarations here. The expected scores treat calls by name, so verify counts
     * while verifier does not. run() contains assertTrue, yet none scores 0, so calls are not
     * followed into helper methods.
     */
    private static final String SOURCE = "package demo;\n\nimport java.util.List;\nimport org.junit.jupiter.api.Test;\n"
        + "import static org.junit.jupiter.api.Assertions.*;\n\nclass FormsTest {\n"
        + "    @Test void plain() { int x = 1; assertEquals(1, x); }\n"
        + "    @Test void qualified() { Assertions.assertNotNull(this); }\n"
        + "    @Test void chained() { assertThat(1).isEqualTo(1); }\n"
        + "    @Test void verification() { verify(list).clear(); }\n"
        + "    @Test void javaAssert() { assert 1 < 2; }\n"
        + "    @Test void assignment() { Throwable t; t = assertThrows(Exception.class, this::run); }\n"
        + "    @Test void declaration() { Throwable t = assertThrows(Exception.class, this::run); }\n"
        + "    @Test void nestedBlock() { { { assertTrue(true); } } }\n"
        + "    @Test void elseBranch() { if (list == null) { run(); } else if (list.isEmpty()) run(); else fail(\"x\"); }\n"
        + "    @Test void forLoop() { for (int i = 0; i < 2; i++) assertTrue(i < 2); }\n"
        + "    @Test void foreachLoop() { for (int i : List.of(1)) { assertTrue(i > 0); } }\n"
        + "    @Test void whileLoop() { int i = 0; while (i++ < 2) { assertTrue(i > 0); } }\n"
        + "    @Test void doLoop() { int i = 0; do { assertTrue(i >= 0); } while (i++ < 2); }\n"
        + "    @Test void inTry() { try { assertTrue(true); } catch (Exception e) { run(); } }\n"
        + "    @Test void inCatch() { try { run(); } catch (IllegalStateException | Error e) { fail(); } }\n"
        + "    @Test void inFinally() { try { run(); } finally { assertNull(null); } }\n"
        + "    @Test void inSwitch() { switch (list.size()) { case 0: run(); break; default: assertTrue(true); } }\n"
        + "    @Test void inSynchronized() { synchronized (this) { assertTrue(true); } }\n"
        + "    @Test void blockLambda() { list.forEach(v -> { assertNotNull(v); }); }\n"
        + "    @Test void expressionLambda() { Runnable r = () -> assertTrue(true); r.run(); }\n"
        + "    @Test void argument() { run(assertInstanceOf(String.class, \"s\")); }\n"
        + "    @Test void anonymousClass() { new Runnable() { public void run() { assertTrue(true); } }.run(); }\n"
        + "    @Test void earlyReturn() { if (list == null) { return; } assertNotNull(list); }\n"
        + "    @Test void returnInLoopIgnored() { for (int i = 0; i < 1; i++) { return; } assertTrue(true); }\n"
        + "    @Test void none() { int x = 1; if (x > 0) { run(); } else { x++; } for (;;) { break; } verifier(); }\n"
        + "    @Test void noneInLambda() { Runnable r = () -> System.out.println(); list.forEach(v -> { run(); }); }\n"
        + "    @Test void customHelper() { assertValid(list); }\n"
        + "    @Test void deepInExpressionLambda() { run(() -> wrap(assertTrue(true))); }\n"
        + "    @Test void empty() { }\n"
        + "    List<String> list;\n    void run() { assertTrue(true); }\n}\n";

    /**
     * Method name to PSI method for every test method in SOURCE, filled once before all cases.
     */
    private static Map<String, PsiMethod> methods;

    /**
     * The temp folder is injected into the static setup, so one project serves the whole class.
     */
    @BeforeAll
    static void parse(@TempDir Path folder) throws Exception {
        methods = JavaProjects.methods(JavaProjects.psi(JavaProjects.project(folder, "FormsTest.java", SOURCE),
            "FormsTest.java"));
    }

    /**
     * A reachable assertion scores 10 and none scores 0. earlyReturn drops to 5 because a
     * top-level return can skip its assertion, while a return inside a loop does not lower
     * returnInLoopIgnored. An expression lambda counts only when the assertion is its direct body:
     * deepInExpressionLambda nests it inside other calls and scores 0.
     */
    @ParameterizedTest
    @CsvSource({"plain, 10", "qualified, 10", "chained, 10", "verification, 10", "javaAssert, 10",
        "assignment, 10", "declaration, 10", "nestedBlock, 10", "elseBranch, 10", "forLoop, 10", "foreachLoop, 10",
        "whileLoop, 10", "doLoop, 10", "inTry, 10", "inCatch, 10", "inFinally, 10", "inSwitch, 10",
        "inSynchronized, 10", "blockLambda, 10", "expressionLambda, 10", "argument, 10", "anonymousClass, 10",
        "earlyReturn, 5", "returnInLoopIgnored, 10", "none, 0", "noneInLambda, 0", "customHelper, 10",
        "deepInExpressionLambda, 0", "empty, 0"})
    void scoresEachForm(String method, int score) {
        PsiMethod testMethod = methods.get(method);
        // Detection and score must agree: any positive score means an assertion was detected.
        assertEquals(score > 0, PsiCodeBlockUtil.containsNativeAssertOrCustomAssertionsV2Safe(testMethod.getBody()));
        assertEquals(score, PsiMethodUtil.calculateAssertionValidity(testMethod));
    }

    @Test
    void findsAssertionsInAnonymousClassesOnly() {
        assertTrue(PsiCodeBlockUtil.containsAssertionsInAnonymousClasses(methods.get("anonymousClass").getBody()));
        assertFalse(PsiCodeBlockUtil.containsAssertionsInAnonymousClasses(methods.get("plain").getBody()));
        // A null body gives false rather than throwing.
        assertFalse(PsiCodeBlockUtil.containsNativeAssertOrCustomAssertionsV2Safe(null));
    }
}
