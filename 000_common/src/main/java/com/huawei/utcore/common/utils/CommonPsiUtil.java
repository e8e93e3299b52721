package com.huawei.utcore.common.utils;

import com.intellij.psi.PsiElement;

/**
 * PSI公共工具
 *
 **/
public final class CommonPsiUtil {
    /**
     * @param element element
     * @return 1-based line of the element's first character
     */
    public static int getStartLineNum(PsiElement element) {
        return lineOf(element, element.getTextRange().getStartOffset());
    }

    /**
     * @param element element
     * @return 1-based line of the element's end offset
     */
    public static int getEndLineNum(PsiElement element) {
        return lineOf(element, element.getTextRange().getEndOffset());
    }

    private static int lineOf(PsiElement element, int offset) {
        String text = element.getContainingFile().getText();
        int line = 1;
        for (int i = 0; i < Math.min(offset, text.length()); i++) {
            if (text.charAt(i) == '\n') {
                line++;
            }
        }
        return line;
    }
}
