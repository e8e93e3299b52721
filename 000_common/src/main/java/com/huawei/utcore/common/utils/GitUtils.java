package com.huawei.utcore.common.utils;

import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

/**
 * git仓库信息，直接读取.git/config
 *
 **/
public final class GitUtils {
    /**
     * Remote URL of the repository holding the file: the "origin" remote, else the first remote.
     *
     * @param psiFile file
     * @return remote URL, empty when the file is in no repository or the repository has no remote
     */
    public static String findRemoteUrl(PsiFile psiFile) {
        VirtualFile virtualFile = psiFile.getVirtualFile();
        if (virtualFile == null) {
            return "";
        }
        for (File dir = new File(virtualFile.getPath()).getParentFile(); dir != null; dir = dir.getParentFile()) {
            File git = new File(dir, ".git");
            if (git.exists()) {
                return readRemoteUrl(git);
            }
        }
        return "";
    }

    private static String readRemoteUrl(File git) {
        try {
            File gitDir = git;
            // A worktree or submodule has a .git file holding "gitdir: <path>".
            if (git.isFile()) {
                String target = Files.readString(git.toPath(), StandardCharsets.UTF_8).trim();
                gitDir = git.getParentFile().toPath().resolve(target.substring("gitdir:".length()).trim()).toFile();
            }
            File config = new File(gitDir, "config");
            if (!config.isFile()) {
                return "";
            }
            return remoteUrl(Files.readAllLines(config.toPath(), StandardCharsets.UTF_8));
        } catch (IOException | RuntimeException e) {
            LogUtil.warn("read git config error: {}", git, e);
            return "";
        }
    }

    private static String remoteUrl(List<String> lines) {
        String firstUrl = "";
        String section = "";
        for (String line : lines) {
            String trimmed = line.trim();
            if (trimmed.startsWith("[")) {
                section = trimmed;
            } else if (section.startsWith("[remote ") && trimmed.startsWith("url") && trimmed.contains("=")) {
                String url = trimmed.substring(trimmed.indexOf('=') + 1).trim();
                if (section.equals("[remote \"origin\"]")) {
                    return url;
                }
                firstUrl = firstUrl.isEmpty() ? url : firstUrl;
            }
        }
        return firstUrl;
    }
}
