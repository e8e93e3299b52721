/*
 * Builds a condensed snippet of the method's surroundings and stores it as the composing source
 * code. The snippet starts with the file's imports whose visible name appears in the method or its
 * class text. Next come signatures of same-file functions the method references, then the
 * enclosing class header, then the full method text. Sections are separated by line breaks, and a
 * non-Python file yields an empty string. parseSignature cuts each function or class definition
 * down to its header.
 */
package com.huawei.utcore.python.preprocess;

import com.huawei.utcore.common.bean.TestFrameworkEnum;
import com.huawei.utcore.python.bean.PythonContextInfo;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;
import com.jetbrains.python.psi.PyFile;
import com.jetbrains.python.psi.PyFunction;
import com.jetbrains.python.psi.PyReferenceExpression;

import java.util.Arrays;
import java.util.Stack;

public class ComposingProcessor extends PyPreProcessor {
    private static final String LINEBREAK = "\n";

    public ComposingProcessor(PythonContextInfo contextInfo, PyFunction sourceMethod, TestFrameworkEnum testFrameworkEnum) {
        super(contextInfo, sourceMethod, testFrameworkEnum);
    }

    @Override
    protected void parse() {
        if (!(psiFile instanceof PyFile)) {
            contextInfo.setComposingSourceCode("");
            return;
        }
        StringBuilder composingSourceCodeBuilder = new StringBuilder();
        // When the method is in a class, imports are matched against the whole class text, so
        // names used elsewhere in the class also pull imports in.
        String functionText = pyClass != null ? pyClass.getText() : sourceMethod.getText();
        PyFile pyFile = (PyFile) psiFile;
        // 0. 源文件中被用到的 import

        pyFile.getImportBlock().forEach(importStatement -> {
            // Matching is plain substring containment: an import named "os" is kept if "os" occurs
            // anywhere, even inside "pos".
            if (Arrays.stream(importStatement.getImportElements()).anyMatch(importElement -> functionText.contains(importElement.getVisibleName()))) {
                composingSourceCodeBuilder.append(importStatement.getText()).append(LINEBREAK);
            }
        });
        composingSourceCodeBuilder.append(LINEBREAK);

        // 1. 函数依赖（相同文件）：函数签名
        PsiTreeUtil.findChildrenOfType(sourceMethod, PyReferenceExpression.class).forEach(ref -> {
            // Only references resolving to a PyFunction in this same file contribute; functions
            // from other modules, and classes, are left out.
            PsiElement resolve = ref.getReference().resolve();
            if (!(resolve instanceof PyFunction)) {
                return;
            }
            PyFunction resolveFunc = (PyFunction) resolve;
            if (!pyFile.equals(resolveFunc.getContainingFile())) {
                return;
            }
            String resolveFuncText = resolveFunc.getText();
            // Each matching reference appends a signature, so a function referenced twice appears
            // twice.
            parseSignature(resolveFuncText, composingSourceCodeBuilder, "callee");
            composingSourceCodeBuilder.append(LINEBREAK);
        });

        // 2. 所在类的声明
        if (pyClass != null) {
            String classText = pyClass.getText();
            // Passing "class" keeps the trailing colon, so a header like "class A(B):" stays
            // intact.
            parseSignature(classText, composingSourceCodeBuilder, "class");
            composingSourceCodeBuilder.append(LINEBREAK);
        }

        // 3. 本身源方法
        String composingCode = composingSourceCodeBuilder.append(sourceMethod.getText()).toString();

        contextInfo.setComposingSourceCode(composingCode);
    }

    /**
     * Appends trimmed lines, joined with no separator, up to the first line ending in ':' with no
     * parenthesis left open on that line; a trailing comment without quotes is left out. Example:
     * "def f(a,\n  b):  # sum\n  return a" as callee gives "def f(a,b)\n". If no line qualifies,
     * every line is appended and no line break is added.
     */
    private static void parseSignature(String resolveText, StringBuilder sb, String type) {
        String[] split = resolveText.split(LINEBREAK);
        for (String line : split) {
            // The stack is rebuilt for each line, so a parenthesis opened on an earlier line is
            // not tracked. A ')' with nothing open stops scanning that line and leaves the stack
            // empty.
            Stack<Integer> bracketStack = new Stack<>();
            for (int i = 0; i < line.length(); i++) {
                char c = line.charAt(i);
                if (c == '(') {
                    bracketStack.push(i);
                }
                if (c == ')' && bracketStack.empty()) {
                    break;
                }
                if (c == ')') {
                    bracketStack.pop();
                }
            }
            // A '#' comment is stripped only when no quote follows it to line end, so "# it's"
            // stays in the code.
            String code = line.replaceFirst("\\s*#[^'\"]*$", "").trim();
            sb.append(code);
            // A trailing backslash continuation is removed so the next line joins directly.
            if (code.endsWith("\\")) {
                sb.deleteCharAt(sb.lastIndexOf("\\"));
            }
            // The header ends at a line with no '(' left open that ends in ':'; callee signatures
            // lose that colon.
            if (bracketStack.isEmpty() && code.endsWith(":")) {
                if ("callee".equals(type)) {
                    sb.deleteCharAt(sb.lastIndexOf(":"));
                }
                sb.append(LINEBREAK);
                break;
            }
        }
    }
}
