/*
 * Compiles a test file through the IDE compiler and turns the errors reported for that file into
 * CompileProblems with 1-based positions. buildProblems then renders those problems as text.
 * getProblems blocks until the compiler's finish callback completes its future.
 */
package com.huawei.utcore.java.agent.util;

import com.huawei.utcore.common.utils.LogUtil;
import com.huawei.utcore.java.agent.bean.CompileProblems;
import com.intellij.openapi.compiler.CompilerManager;
import com.intellij.openapi.compiler.CompilerMessage;
import com.intellij.openapi.compiler.CompilerMessageCategory;
import com.intellij.openapi.fileEditor.OpenFileDescriptor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Collectors;

public class CompileUtil {
    /**
     * Compiles the project with the file and waits for it; returns the compile errors reported in
     * that file, in the compiler's order.
     */
    public static List<CompileProblems> getProblems(VirtualFile file, Project project) {
        // The future carries the error messages from the compile callback to the blocking join
        // below.
        CompletableFuture<CompilerMessage[]> errors = new CompletableFuture<>();
        CompilerManager.getInstance(project).compile(new VirtualFile[] {file},
            (aborted, errorCount, warnings, context) -> errors.complete(context.getMessages(CompilerMessageCategory.ERROR)));
        // Errors of other files compiled along with it are dropped; calling equals on file keeps a
        // message with no file from throwing.
        List<CompileProblems> problems = Arrays.stream(errors.join())
            .filter(message -> file.equals(message.getVirtualFile()))
            .map(CompileUtil::toProblem)
            .collect(Collectors.toList());
        LogUtil.info("Compiled {}: {} problems", file.getPath(), problems.size());
        return problems;
    }

    /**
     * One line per problem: "line L, column C: message".
     */
    public static String buildProblems(List<CompileProblems> problems) {
        // An empty list gives an empty string, and the last line has no trailing newline.
        return problems.stream()
            .map(problem -> "line " + problem.getLine() + ", column " + problem.getColumn() + ": " + problem.getMessage())
            .collect(Collectors.joining("\n"));
    }

    private static CompileProblems toProblem(CompilerMessage message) {
        if (message.getNavigatable() instanceof OpenFileDescriptor) {
            OpenFileDescriptor place = (OpenFileDescriptor) message.getNavigatable();
            return new CompileProblems(message.getMessage(), place.getLine() + 1, place.getColumn() + 1);
        }
        return new CompileProblems(message.getMessage(), 0, 0);
    }
}
