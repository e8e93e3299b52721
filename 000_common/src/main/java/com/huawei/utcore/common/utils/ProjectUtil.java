package com.huawei.utcore.common.utils;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.psi.PsiElement;

/**
 * 工程工具
 *
 **/
public final class ProjectUtil {
    /**
     * @param element element
     * @return module holding the element, null when it lies outside every module
     */
    public static Module getModule(PsiElement element) {
        return ModuleUtilCore.findModuleForPsiElement(element);
    }
}
