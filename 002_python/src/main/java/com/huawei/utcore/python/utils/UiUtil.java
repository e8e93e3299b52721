/*
 * Opens a file of generated test functions, highlights the spots a user should fill in, and shows
 * a reminder hint. openAndHighlight gathers literals and call arguments from each test function
 * through findFunctionParamExpressions, falling back to the whole function when it has none. It
 * then opens an editor and passes the collected elements to highlightElements and showHint. The
 * class also supplies a layered marker icon for generated test functions.
 */
package com.huawei.utcore.python.utils;

import com.huawei.utcore.common.utils.ApplicationUtil;
import com.intellij.codeInsight.highlighting.HighlightManager;
import com.intellij.codeInsight.hint.HintManager;
import com.intellij.codeInsight.hint.HintManagerImpl;
import com.intellij.codeInsight.hint.HintUtil;
import com.intellij.icons.AllIcons;
import com.intellij.ide.util.EditorHelper;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.colors.EditorColors;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.IconLoader;
import com.intellij.openapi.util.NotNullLazyValue;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.wm.ToolWindowManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.ui.LayeredIcon;
import com.intellij.ui.LightweightHint;
import com.intellij.util.ui.accessibility.AccessibleContextUtil;
import com.jetbrains.python.psi.PyCallExpression;
import com.jetbrains.python.psi.PyFunction;
import com.jetbrains.python.psi.PyLiteralExpression;

import java.awt.Point;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.event.HyperlinkListener;

import org.apache.commons.collections.CollectionUtils;

/**
 * Python用户界面操作的工具类
 *
 */
public class UiUtil {
    /**
     * 用于为utbot生成的skeleton方法添加标记图标
     */
    public static final NotNullLazyValue<Icon> UTBOT_TEST_ICON = NotNullLazyValue.lazy(() -> {
        // The icon has two layers: the plugin icon at index 0, with the JUnit test mark drawn over
        // it at index 1. The lazy value builds it on first use.
        LayeredIcon icon = new LayeredIcon(2);
        icon.setIcon(IconLoader.getIcon("/icons/pluginIcon.svg", UiUtil.class), 0);
        icon.setIcon(AllIcons.Nodes.JunitTestMark, 1);
        return icon;
    });

    /**
     * 打开文件并高亮测试方法
     *
     * @param destinationFile  目标文件
     * @param project             Python项目
     * @param highlightTestMethods 高亮显示的Python方法
     */
    public static void openAndHighlight(VirtualFile destinationFile, Project project,
                                        List<PyFunction> highlightTestMethods) {
        // A missing file, or a null or empty method list, does nothing.
        if (!destinationFile.exists() || CollectionUtils.isEmpty(highlightTestMethods)) {
            return;
        }
        List<PsiElement> paramExpressions = new ArrayList<>();
        for (PyFunction testMethod : highlightTestMethods) {
            // 查找测试方法中的字面量和调用参数
            List<PsiElement> elements = new ArrayList<>(findFunctionParamExpressions(testMethod));
            // 如果方法中没有可显示的元素，就添加方法并对其进行高亮显示
            if (CollectionUtils.isEmpty(elements)) {
                elements.add(testMethod);
            }
            // Elements from all test functions go into one list. The first collected element
            // decides which file is opened, and every element is then highlighted in that one
            // editor.
            paramExpressions.addAll(elements);
        }
        if (paramExpressions.size() <= 0) {
            return;
        }
        // 打开目标源码文件并获取编辑实例
        Editor editor = EditorHelper.openInEditor(paramExpressions.get(0));
        // 确保编辑器出现在最前面
        // Without an editor there is nothing to highlight or to show a hint in.
        if (editor == null) {
            return;
        }
        ToolWindowManager.getInstance(project).activateEditorComponent();
        // 高亮显示待补全的元素并显示提示
        highlightElements(editor, paramExpressions, project);
        // The hint always shows this fixed message and has no hyperlink listener.
        showHint(editor, "Please check and complete this test function", null);
    }

    /**
     * 展示提示文本文本框
     *
     * @param editor      编辑器实例
     * @param information 展示文本
     * @param hintListener 提示中超链接的监听器
     */
    private static void showHint(Editor editor, String information, HyperlinkListener hintListener) {
        // The hint appears only when the manager is the HintManagerImpl implementation and the IDE
        // is not in unit test mode; otherwise nothing is shown.
        HintManager hintManager = HintManagerImpl.getInstance();
        if (hintManager instanceof HintManagerImpl) {
            HintManagerImpl hintManagerImpl = (HintManagerImpl) hintManager;
            JComponent component = HintUtil.createInformationLabel(information, hintListener, null, null);
            if (!ApplicationUtil.isUnitTestMode()) {
                AccessibleContextUtil.setName(component, "Hint");
                LightweightHint hint = new LightweightHint(component);
                // The hint is positioned relative to the caret's current visual position in the
                // editor.
                Point point = HintManagerImpl.getHintPosition(hint, editor, editor.getCaretModel().getVisualPosition(),
                        (short) 1);
                hintManagerImpl.showEditorHint(hint, editor, point, 2, 20000, true, (short) 1);
            }
        }
    }

    private static void highlightElements(Editor editor, List<? extends PsiElement> markFunctionElements,
                                          Project project) {
        HighlightManager highlightManager = HighlightManager.getInstance(project);
        // All elements are highlighted in one call using the live-template colors. The true flag
        // removes the highlights once the text changes, and the null argument means no highlighter
        // handles are collected.
        highlightManager.addOccurrenceHighlights(editor, markFunctionElements.toArray(
                new PsiElement[markFunctionElements.size()]), EditorColors.LIVE_TEMPLATE_ATTRIBUTES, true, null);

    }

    /**
     * PsiTreeUtil.findChildrenOfType searches all descendants, not only direct children, so nested
     * literals and calls are included. Literals come first, then call arguments. A literal that is
     * also a call argument is found both ways and appears twice.
     */
    private static List<PsiElement> findFunctionParamExpressions(PyFunction testMethod) {
        List<PsiElement> elements = new ArrayList<>();
        elements.addAll(PsiTreeUtil.findChildrenOfType(testMethod, PyLiteralExpression.class));
        PsiTreeUtil.findChildrenOfType(testMethod, PyCallExpression.class)
                .forEach(element -> elements.addAll(Arrays.asList(element.getArgumentList().getArguments())));
        return elements;
    }
}
