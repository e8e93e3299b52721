/*
 * Finds the non-generated test source directories to use for a PSI element. getTestSourcesVf
 * resolves the element's module, and suggestModuleForTests picks the module that should hold its
 * tests. computeTestRoots then turns that module's test folders, or those of the modules gathered
 * by ModuleUtilCore.collectModulesDependsOn, into VirtualFile roots. Every folder lookup goes
 * through suitableTestSourceFolders, and null arguments end in reportNullArgument's
 * IllegalArgumentException.
 */
package com.huawei.utcore.java.utils;

import com.huawei.utcore.common.utils.ProjectUtil;
import com.intellij.openapi.application.ReadAction;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ContentFolder;
import com.intellij.openapi.roots.JavaProjectRootsUtil;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.roots.SourceFolder;
import com.intellij.openapi.roots.TestModuleProperties;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.util.SlowOperations;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.jps.model.java.JavaSourceRootType;

public class TestSourceUtil {
    /**
     * getTestSourcesVf
     *
     * @param element element
     * @return List<VirtualFile>
     */
    public static List<VirtualFile> getTestSourcesVf(PsiElement element) {
        // The AtomicReference carries the module out of the lambda, which cannot assign a local
        // variable. The lookup runs under SlowOperations.allowSlowOperations.
        AtomicReference<Module> module = new AtomicReference<>();
        SlowOperations.allowSlowOperations(() -> module.set(ProjectUtil.getModule(element)));
        // An unresolvable module gives an empty list rather than null.
        if (module.get() == null) {
            return new ArrayList<>();
        }
        Project project = ReadAction.compute(element::getProject);
        Module testModule = suggestModuleForTests(project, module.get());
        return computeTestRoots(testModule);
    }

    public static Module suggestModuleForTests(@NotNull Project project, @NotNull Module productionModule) {
        if (project == null) {
            reportNullArgument(0);
        }

        if (productionModule == null) {
            reportNullArgument(1);
        }

        // A module whose TestModuleProperties names the given module as its production module wins
        // outright, and the first match in ModuleManager order is used.
        Module[] modulesArray = ModuleManager.getInstance(project).getModules();
        for (Module module : modulesArray) {
            Module testProductionModule = TestModuleProperties.getInstance(module).getProductionModule();
            if (productionModule.equals(testProductionModule)) {
                return module;
            }
        }

        // Without own test roots, use the only dependent module that has some
        if (computeSuitableTestRootUrls(productionModule).isEmpty()) {
            Set<Module> modules = new HashSet<>();
            ModuleUtilCore.collectModulesDependsOn(productionModule, modules);
            modules.remove(productionModule);
            // limit(2) stops after a second candidate, which is enough to see an ambiguous choice.
            // Exactly one candidate is returned; zero or two fall through to the production module
            // itself.
            List<Module> modulesWithTestRoot = modules.stream()
                                                      .filter(module -> !computeSuitableTestRootUrls(module).isEmpty())
                                                      .limit(2)
                                                      .collect(Collectors.toList());
            if (modulesWithTestRoot.size() == 1) {
                return modulesWithTestRoot.get(0);
            }
        }

        return productionModule;
    }

    private static List<VirtualFile> computeTestRoots(@NotNull Module mainModule) {
        if (mainModule == null) {
            reportNullArgument(2);
        }

        // When the module has its own suitable test folders, only those are used. Folders whose
        // directory does not resolve to a VirtualFile give null and are dropped.
        if (!computeSuitableTestRootUrls(mainModule).isEmpty()) {
            return suitableTestSourceFolders(mainModule).map(ContentFolder::getFile)
                                                        .filter(Objects::nonNull)
                                                        .collect(Collectors.toList());
        }

        // Otherwise the roots of all collected modules are merged. The main module may be in the
        // set, but it adds nothing because it was just found to have no suitable folders.
        HashSet<Module> modules = new HashSet<>();
        ModuleUtilCore.collectModulesDependsOn(mainModule, modules);
        return modules.stream()
                      .flatMap(TestSourceUtil::suitableTestSourceFolders)
                      .map(ContentFolder::getFile)
                      .filter(Objects::nonNull)
                      .collect(Collectors.toList());
    }

    /**
     * Serves only as an emptiness test. Because it uses URLs rather than files, a folder counts
     * even when getFile would give null.
     */
    private static List<String> computeSuitableTestRootUrls(@NotNull Module module) {
        if (module == null) {
            reportNullArgument(3);
        }

        return suitableTestSourceFolders(module).map(ContentFolder::getUrl).collect(Collectors.toList());
    }

    private static Stream<SourceFolder> suitableTestSourceFolders(@NotNull Module module) {
        if (module == null) {
            reportNullArgument(4);
        }

        // Takes the TEST_SOURCE folders of every content entry and drops those
        // JavaProjectRootsUtil marks as generated. A fresh stream is built on each call.
        Predicate<SourceFolder> forGeneratedSources = JavaProjectRootsUtil::isForGeneratedSources;
        return Arrays.stream(ModuleRootManager.getInstance(module).getContentEntries())
                     .flatMap(entry -> entry.getSourceFolders(JavaSourceRootType.TEST_SOURCE).stream())
                     .filter(forGeneratedSources.negate());
    }

    @SuppressWarnings("checkstyle:MethodLength")
    private static void reportNullArgument(int argumentIndex) {
        Object[] args = new Object[3];
        switch (argumentIndex) {
            case 1:
                args[0] = "productionModule";
                break;
            case 2:
                args[0] = "mainModule";
                break;
            case 3:
            case 4:
                args[0] = "module";
                break;
            default:
                args[0] = "project";
        }

        args[1] = "com/huawei/utcore/java/utils/TestSourceUtil";
        switch (argumentIndex) {
            case 2:
                args[2] = "computeTestRoots";
                break;
            case 3:
                args[2] = "computeSuitableTestRootUrls";
                break;
            case 4:
                args[2] = "suitableTestSourceFolders";
                break;
            default:
                args[2] = "suggestModuleForTests";
        }

        // The array is passed as varargs and fills the three %s placeholders in order.
        String message = String.format("Argument for @NotNull parameter '%s' of %s.%s must not be null", args);
        throw new IllegalArgumentException(message);
    }
}
