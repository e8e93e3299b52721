/*
 * Resolves where Python test files go. The base is a per-project test root kept in the project's
 * PropertiesComponent, defaulting to a tests folder under the project base path. Below that root,
 * a subfolder is derived from the tested element's canonical import path.
 */
package com.huawei.utcore.python.utils;

import com.huawei.utcore.common.exception.UtBotCreateException;
import com.intellij.ide.util.PropertiesComponent;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.QualifiedName;
import com.jetbrains.python.psi.resolve.QualifiedNameFinder;

import java.io.File;
import java.io.IOException;
import java.nio.file.Paths;

import org.apache.commons.lang3.StringUtils;

public class TestSourceUtil {
    /**
     * 获取测试文件源码根目录
     *
     * @param project project
     * @return 测试源码根目录
     */
    public static String getTestSourceRoot(Project project) {
        PropertiesComponent propertiesComponent = PropertiesComponent.getInstance(project);
        // The default is <basePath>/tests, so /work/proj gives /work/proj/tests. It is returned
        // whenever no value was stored under the key.
        String defaultTestRoot = Paths.get(project.getBasePath(), "tests").toString();
        return propertiesComponent.getValue(PyConstant.TEST_SOURCE_ROOT_KEY, defaultTestRoot);
    }

    /**
     * 设置测试文件源码根目录
     *
     * @param project        project
     * @param testSourceRoot 测试源码根目录
     */
    public static void setTestSourceRoot(Project project, String testSourceRoot) {
        // Blank input is ignored, so the previously stored root stays in place.
        if (StringUtils.isBlank(testSourceRoot)) {
            return;
        }
        PropertiesComponent propertiesComponent = PropertiesComponent.getInstance(project);
        propertiesComponent.setValue(PyConstant.TEST_SOURCE_ROOT_KEY, testSourceRoot);
    }

    /**
     * 获取待测对象的单测文件存放目录
     * <p>
     * 将待测对象的可导入路径去掉首尾各一段后，拼接到测试源码根目录下；
     * 找不到可导入路径时返回测试源码根目录
     *
     * @param psiElement 待测对象的psi
     * @return 目标文件存放目录
     */
    public static String getTargetFolder(PsiElement psiElement) {
        String testSourceRoot = TestSourceUtil.getTestSourceRoot(psiElement.getProject());
        // 获取待测对象指定的可导入路径
        QualifiedName importableQNames = QualifiedNameFinder.findCanonicalImportPath(psiElement,
                psiElement.getContainingFile());
        // When no import path can be found, the bare test root is used.
        if (importableQNames == null) {
            return testSourceRoot;
        }
        // 去掉最后一段和第一段
        importableQNames = importableQNames.removeTail(1).removeHead(1);
        File canonicalPath = Paths.get(testSourceRoot,
                importableQNames.getComponents().toArray(new String[0])).toFile();
        try {
            // getCanonicalPath resolves relative segments and links. Its IOException is rethrown
            // as UtBotCreateException with the original message kept.
            return canonicalPath.getCanonicalPath();
        } catch (IOException e) {
            throw new UtBotCreateException("File not exist: " + e.getMessage());
        }
    }
}
