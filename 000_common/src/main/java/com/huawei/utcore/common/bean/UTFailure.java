/*
 * Holds a failed generation: the source file and a reason, either an exception's text or the
 * generic failure message.
 */
package com.huawei.utcore.common.bean;

import com.intellij.psi.PsiFile;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.ToString;

/**
 * 单测生成失败：源文件和失败原因
 *
 **/
@Getter
@ToString
@AllArgsConstructor
public class UTFailure {
    private final PsiFile psiFile;

    private final String reason;
}
