/*
 * Holds a successful generation: the source file and its test code, which doSuccessOrFailure
 * builds only from non-empty code.
 */
package com.huawei.utcore.common.bean;

import com.intellij.psi.PsiFile;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.ToString;

/**
 * 单测生成成功：源文件和生成的测试代码
 *
 **/
@Getter
@ToString
@AllArgsConstructor
public class UTSuccess {
    private final PsiFile psiFile;

    private final String testCode;
}
