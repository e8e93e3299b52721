// Stand-in for the IntelliJ Platform's ModuleUtilCore: finds the module holding a file and the modules depending on one.
package com.intellij.openapi.module;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

import java.io.File;
import java.util.Set;

public class ModuleUtilCore {
    public static Module findModuleForFile(PsiFile file) {
        return file == null ? null : findModuleForFile(file.getVirtualFile(), file.getProject());
    }

    public static Module findModuleForFile(VirtualFile file, Project project) {
        if (file == null || project == null || !isUnder(file, project)) {
            return null;
        }
        return ModuleManager.getInstance(project).getModules()[0];
    }

    public static Module findModuleForPsiElement(PsiElement element) {
        PsiFile file = element instanceof PsiFile ? (PsiFile) element : element.getContainingFile();
        if (file != null) {
            return findModuleForFile(file);
        }
        if (element instanceof com.intellij.psi.PsiDirectory) {
            return findModuleForFile(((com.intellij.psi.PsiDirectory) element).getVirtualFile(), element.getProject());
        }
        return null;
    }

    /** Whether the file is project content: under the project folder and not in a hidden or library folder. */
    public static boolean projectContainsFile(Project project, VirtualFile file, boolean isLibrary) {
        if (isLibrary || !isUnder(file, project)) {
            return false;
        }
        for (VirtualFile dir = file; dir != null && !dir.getPath().equals(project.getBasePath()); dir = dir.getParent()) {
            String name = dir.getName();
            if (name.startsWith(".") || name.equals("site-packages") || name.equals("venv")) {
                return false;
            }
        }
        return true;
    }

    /** Adds the module and every module depending on it; a project has one module. */
    public static void collectModulesDependsOn(Module module, Set<? super Module> result) {
        result.add(module);
    }

    private static boolean isUnder(VirtualFile file, Project project) {
        String base = project.getBasePath();
        return base != null && (file.getPath().equals(base) || file.getPath().startsWith(base + "/"))
            && new File(base).isDirectory();
    }
}
