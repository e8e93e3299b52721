// Stand-in for the IntelliJ Platform's PsiTreeUtil: walks the PSI tree up to enclosing elements and down to descendants of a kind.
package com.intellij.psi.util;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class PsiTreeUtil {
    /** The nearest strict ancestor of that class, not looking past the file. */
    public static <T extends PsiElement> T getParentOfType(PsiElement element, Class<T> aClass) {
        return getParentOfType(element, aClass, true);
    }

    public static <T extends PsiElement> T getParentOfType(PsiElement element, Class<T> aClass, boolean strict) {
        if (element == null) {
            return null;
        }
        PsiElement current = strict ? element.getParent() : element;
        while (current != null && !aClass.isInstance(current)) {
            if (current instanceof PsiFile) {
                return null;
            }
            current = current.getParent();
        }
        return aClass.cast(current);
    }

    /** All descendants of that class, in document order, the element itself excluded. */
    public static <T extends PsiElement> Collection<T> findChildrenOfType(PsiElement element, Class<? extends T> aClass) {
        return findChildrenOfAnyType(element, aClass);
    }

    @SafeVarargs
    public static <T extends PsiElement> Collection<T> findChildrenOfAnyType(PsiElement element,
        Class<? extends T>... classes) {
        List<T> result = new ArrayList<>();
        if (element != null) {
            for (PsiElement child : element.getChildren()) {
                collect(child, classes, result);
            }
        }
        return result;
    }

    @SuppressWarnings("unchecked")
    private static <T extends PsiElement> void collect(PsiElement element, Class<? extends T>[] classes, List<T> result) {
        for (Class<? extends T> aClass : classes) {
            if (aClass.isInstance(element)) {
                result.add((T) element);
                break;
            }
        }
        for (PsiElement child : element.getChildren()) {
            collect(child, classes, result);
        }
    }
}
