package com.huawei.utcore.common.bean;

import com.intellij.psi.PsiFile;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * 单测生成的对象，成功或失败时转换为UTSuccess/UTFailure交给调用方
 *
 **/
@Data
@Accessors(chain = true)
public class UTResult {
    /**
     * The source file tests were generated for.
     */
    private PsiFile psiFile;
}
