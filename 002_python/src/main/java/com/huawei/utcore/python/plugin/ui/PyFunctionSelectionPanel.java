/*
 * Builds a Swing panel that shows the functions of a PythonTestModel as a checkbox table, with
 * select-all, select-none and invert buttons, a selected-count label and a search box. Each
 * function becomes a PyMemberInfo through a generated wrapper class. Its display name gets the
 * owning class name and "#" in front, and functionMap is looked up by that text. Every user action
 * edits the checkbox column and then calls selectedMethods, which writes the checked rows back
 * into the model's selected-function list and refreshes the counter. The search box swaps the
 * table rows for a filtered subset and re-checks them from the model, so the model keeps the
 * selection across filters.
 */
package com.huawei.utcore.python.plugin.ui;

import com.huawei.utcore.common.i18n.I18nBundle;
import com.huawei.utcore.common.utils.CommonUtil;
import com.huawei.utcore.common.utils.LogUtil;
import com.huawei.utcore.python.codegen.template.config.PythonTestModel;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.ui.DocumentAdapter;
import com.intellij.ui.ScrollPaneFactory;
import com.intellij.ui.SearchTextField;
import com.jetbrains.python.psi.LanguageLevel;
import com.jetbrains.python.psi.PyClass;
import com.jetbrains.python.psi.PyElement;
import com.jetbrains.python.psi.PyElementGenerator;
import com.jetbrains.python.psi.PyFunction;
import com.jetbrains.python.psi.PyParameter;
import com.jetbrains.python.psi.PyPossibleClassMember;
import com.jetbrains.python.refactoring.classes.PyMemberInfoStorage;
import com.jetbrains.python.refactoring.classes.membersManager.PyMemberInfo;
import com.jetbrains.python.refactoring.classes.ui.PyMemberSelectionTable;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

import org.apache.commons.lang3.StringUtils;
import org.jdesktop.swingx.JXButton;
import org.jetbrains.annotations.NotNull;

/**
 * code selection panel
 *
 */
public class PyFunctionSelectionPanel extends JPanel {
    private static final long serialVersionUID = 1L;

    /**
     * Column 0 holds each row's checkbox Boolean and column 1 its display name; the listeners and
     * getTableAllMembers read these two columns.
     */
    private final PyMemberSelectionTable myTable;
    /**
     * The list returned by getSelectedPyFunctions is changed in place, so the selection made here
     * is visible to whoever holds the same model.
     */
    private PythonTestModel model;

    private JXButton allButton = new JXButton(I18nBundle.message("ut.select.all"));
    private JXButton noneButton = new JXButton(I18nBundle.message("ut.select.none"));
    private JXButton invertButton = new JXButton(I18nBundle.message("ut.select.invert"));
    private JLabel countLabel = new JLabel(I18nBundle.message("ut.selected"));
    /**
     * The full, unfiltered list of rows; search results are taken from it, and its size is the
     * denominator of the counter.
     */
    private List<PyMemberInfo<PyElement>> memberInfos;
    /**
     * Keyed by buildDisplayMethodName text. Two functions that produce the same text collide, and
     * the later one replaces the earlier.
     */
    private Map<String, PyFunction> functionMap = new HashMap<>();

    /**
     * method panel
     *
     * @param title     title name
     * @param testModel model
     */
    public PyFunctionSelectionPanel(String title, PythonTestModel testModel) {
        setLayout(new BorderLayout());
        this.model = testModel;
        for (PyFunction function : model.getAllFunctions()) {
            functionMap.put(buildDisplayMethodName(function), function);
        }
        // The table starts empty and is filled with setMemberInfos on the next lines.
        myTable = new PyMemberSelectionTable(Collections.emptyList(), null, false);
        this.memberInfos = pyFunctionsToPyMemberInfo(testModel.getProject(), testModel.getAllFunctions());
        this.myTable.setMemberInfos(this.memberInfos);
        // 不显示表头
        myTable.getTableHeader().setVisible(false);
        // 设置默认选中项
        // Only a single selected function (a gutter click or a quick fix) starts checked; otherwise
        // every row starts unchecked.
        List<PyFunction> selected = testModel.getSelectedPyFunctions();
        for (int i = 0; i < memberInfos.size(); i++) {
            PyFunction function = functionMap.get(memberInfos.get(i).getDisplayName());
            myTable.setValueAt(selected.size() == 1 && selected.contains(function), i, 0);
        }

        // 列高
        final DefaultTableCellRenderer renderer = new DefaultTableCellRenderer();
        // A zero preferred size on the header renderer keeps the hidden header from taking
        // vertical space.
        renderer.setPreferredSize(new Dimension(0, 0));
        myTable.getTableHeader().setDefaultRenderer(renderer);

        final JScrollPane scrollPane = ScrollPaneFactory.createScrollPane(myTable);
        add(buildToolBar(), BorderLayout.NORTH);
        add(scrollPane, BorderLayout.CENTER);
        // Its first step runs selectedMethods, so the model's selection becomes the checked rows
        // and the counter is set from that state.
        addSelectListener();
        setBorder(new TitledBorder(title));
    }

    /**
     * The rename loop pairs member info i with the class of function i, so it expects one info per
     * function in the same order. A function with no containing class keeps its unprefixed name;
     * method foo in class A gets "A#" put before its existing display name.
     */
    private List<PyMemberInfo<PyElement>> pyFunctionsToPyMemberInfo(Project project,
                                                                    Collection<PyFunction> pyFunctions) {
        // python Function -> PyMemberInfo -> Member display strings
        List<PyMemberInfo<PyElement>> finalMemberInfos = globalPyFunctionsToPyMemberInfo(project, pyFunctions);

        // rename
        List<PyClass> pyClasses = pyFunctions.stream()
            .map(PyPossibleClassMember::getContainingClass)
            .collect(Collectors.toList());
        for (int i = 0; i < finalMemberInfos.size(); i++) {
            renameDisplayName(finalMemberInfos.get(i), pyClasses.get(i));
        }
        return finalMemberInfos;
    }

    private List<PyMemberInfo<PyElement>> globalPyFunctionsToPyMemberInfo(Project project,
                                                                          Collection<PyFunction> pyFunctions) {
        // PyMemberInfoStorage builds member infos from a class, so a throwaway class is generated
        // from text just to hold the functions.
        PyElementGenerator generator = PyElementGenerator.getInstance(project);
        PyClass newClass = (PyClass) generator.createFromText(LanguageLevel.getDefault(),
            PyClass.class,
            "class __FakeWrapperUtBotClass_$fakeClassName:\n" + "pass");
        pyFunctions.forEach(newClass::add);
        PyMemberInfoStorage storage = new PyMemberInfoStorage(newClass);
        return storage.getClassMemberInfos(newClass);
    }

    private void renameDisplayName(PyMemberInfo<PyElement> memberInfo, PyClass pyClass) {
        if (pyClass == null) {
            return;
        }

        // The displayName field is looked up on the direct superclass of the info's runtime class.
        // If that fails, the error is logged, a notification naming the class is shown, and the
        // info keeps its unprefixed name.
        Class<?> superclass = memberInfo.getClass().getSuperclass();
        try {
            Field displayNameField = superclass.getDeclaredField("displayName");
            displayNameField.setAccessible(true);
            displayNameField.set(memberInfo, pyClass.getName() + "#" + memberInfo.getDisplayName());
        } catch (NoSuchFieldException | IllegalAccessException e) {
            LogUtil.error("renameDisplayName error", e);
            String msg = I18nBundle.message("ut.rename.method.name") + ": " + pyClass.getName();
            CommonUtil.notificationError(msg, pyClass.getProject());
        }
    }

    private JPanel buildToolBar() {
        JPanel toolBar = new JPanel();
        toolBar.setPreferredSize(new Dimension(300, 36));
        toolBar.setLayout(new FlowLayout(FlowLayout.LEADING, 8, 0));

        allButton.setPreferredSize(new Dimension(60, 30));
        noneButton.setPreferredSize(new Dimension(60, 30));
        invertButton.setPreferredSize(new Dimension(60, 30));
        countLabel.setPreferredSize(new Dimension(120, 30));
        toolBar.add(allButton);
        toolBar.add(noneButton);
        toolBar.add(invertButton);
        toolBar.add(countLabel);

        toolBar.add(searchBar());
        return toolBar;
    }

    /**
     * 搜索栏
     *
     * @return 搜索框
     */
    private SearchTextField searchBar() {
        SearchTextField searchBar = new SearchTextField();
        searchBar.setPreferredSize(new Dimension(180, 30));
        Document document = searchBar.getTextEditor().getDocument();
        // DocumentAdapter routes inserts, removals and changes into textChanged, so every edit
        // re-runs the filter.
        document.addDocumentListener(new DocumentAdapter() {
            @Override
            protected void textChanged(@NotNull DocumentEvent event) {
                searchTextChanged(event);
            }
        });
        return searchBar;
    }

    private void searchTextChanged(DocumentEvent event) {
        Document doc = event.getDocument();
        // 输入框当前输入的内容
        try {
            // Both the input and the names are lower-cased with Locale.ROOT, so the substring
            // match ignores case: "foo" matches "A#Foo(self)". Input that is empty or only
            // whitespace shows every row.
            String methodInput = doc.getText(0, doc.getLength()).toLowerCase(Locale.ROOT);
            List<PyMemberInfo<PyElement>> matched;
            if (StringUtils.isNotBlank(methodInput)) {
                matched = memberInfos.stream()
                    .filter(memberInfo -> memberInfo.getDisplayName().toLowerCase(Locale.ROOT).contains(methodInput))
                    .collect(Collectors.toList());
            } else {
                matched = memberInfos;
            }

            // Replacing the rows loses the checkbox states, so the loop below rebuilds them from
            // the model's selection.
            myTable.setMemberInfos(matched);
            // 更新选中项
            for (int i = 0; i < matched.size(); i++) {
                PsiElement member = matched.get(i).getMember();
                if (member instanceof PyFunction) {
                    PyFunction function = functionMap.get(matched.get(i).getDisplayName());
                    if (model.getSelectedPyFunctions().contains(function)) {
                        myTable.setValueAt(true, i, 0);
                    } else {
                        myTable.setValueAt(false, i, 0);
                    }
                }
            }
        } catch (BadLocationException badLocationException) {
            LogUtil.error("get methodName error", badLocationException);
        }
    }

    /**
     * selectedMethods runs first so the model and counter match the initial checks before any
     * listener is attached.
     */
    private void addSelectListener() {
        selectedMethods();
        addTableListener();
        addButtonListener();
    }

    /**
     * 已选择
     */
    private void selectedMethods() {
        // Functions are taken from the checked rows by display name; rows whose name is not in
        // functionMap are dropped.
        List<PyFunction> selectedFuncs = this.myTable.getSelectedMemberInfos()
            .stream()
            .map(memberInfo -> this.functionMap.get(memberInfo.getDisplayName()))
            .filter(Objects::nonNull)
            .collect(Collectors.toList());
        // Only functions whose rows are shown now are cleared before the checked ones are added
        // back. Functions hidden by the search filter keep their selected state.
        model.getSelectedPyFunctions().removeAll(getTableAllMembers());
        model.getSelectedPyFunctions().addAll(selectedFuncs);
        // The counter is selected count over total rows: two checked out of five functions shows
        // ":2/5".
        this.countLabel.setText(I18nBundle.message("ut.selected") + ":" + this.model.getSelectedPyFunctions().size()
            + "/" + this.memberInfos.size());
    }

    /**
     * Collects the names in column 1 of the rows shown now. For each selected function, it builds
     * a fresh member info, which means one generated wrapper class per function on every call, and
     * keeps that function if its display name is among those rows.
     */
    private List<PyFunction> getTableAllMembers() {
        // 获取table所有的表达式
        List<String> methodNames = new ArrayList<>();
        for (int i = 0; i < this.myTable.getRowCount(); i++) {
            Object displayName = this.myTable.getValueAt(i, 1);
            if (displayName instanceof String) {
                methodNames.add((String) displayName);
            }
        }
        List<PyFunction> allMembers = new ArrayList<>();
        for (PyFunction func : this.model.getSelectedPyFunctions()) {
            PyMemberInfo<PyElement> memberInfo =
                pyFunctionsToPyMemberInfo(this.model.getProject(), Arrays.asList(func)).get(0);
            if (methodNames.contains(memberInfo.getDisplayName())) {
                allMembers.add(func);
            }
        }
        return allMembers;
    }

    private void addTableListener() {
        myTable.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent mouseEvent) {
                // rowAtPoint gives -1 outside any row, and then nothing changes. A press anywhere
                // on a row toggles column 0, and a non-Boolean cell counts as unchecked, so it
                // becomes checked.
                int rowIdx = myTable.rowAtPoint(mouseEvent.getPoint());
                Boolean isCheck = false;
                if (rowIdx < 0) {
                    return;
                }
                if (myTable.getValueAt(rowIdx, 0) instanceof Boolean) {
                    isCheck = (Boolean) myTable.getValueAt(rowIdx, 0);
                }
                myTable.setValueAt(!isCheck, rowIdx, 0);
                selectedMethods();
            }
        });
    }

    private void addButtonListener() {
        this.allButton.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent mouseEvent) {
                // Only rows shown now are set; rows hidden by the search keep their state in the
                // model.
                int rowCount = myTable.getRowCount();
                for (int i = 0; i < rowCount; i++) {
                    myTable.setValueAt(true, i, 0);
                }
                selectedMethods();
            }
        });
        this.noneButton.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent mouseEvent) {
                int rowCount = myTable.getRowCount();
                for (int i = 0; i < rowCount; i++) {
                    myTable.setValueAt(false, i, 0);
                }
                selectedMethods();
            }
        });
        this.invertButton.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent mouseEvent) {
                int rowCount = myTable.getRowCount();
                for (int i = 0; i < rowCount; i++) {
                    // Cells that do not hold a Boolean are left untouched.
                    Object value = myTable.getValueAt(i, 0);
                    if (value instanceof Boolean) {
                        myTable.setValueAt(!(Boolean) value, i, 0);
                    }
                }
                selectedMethods();
            }
        });
    }

    /**
     * Builds the functionMap key. Method bar with parameters self and x in class A gives
     * "A#bar(self, x)", and a top-level function baz with no parameters gives "baz()". ", " is
     * added between parameters unless CommonUtil.isLast reports the parameter as last, and it is
     * never added when there is a single parameter.
     */
    private String buildDisplayMethodName(PyFunction pyFunction) {
        StringBuilder builder = new StringBuilder();
        PyClass containingClass = pyFunction.getContainingClass();
        if (containingClass != null) {
            builder.append(containingClass.getName()).append("#");
        }
        builder.append(pyFunction.getName());
        builder.append('(');
        PyParameter[] arguments = pyFunction.getParameterList().getParameters();
        for (PyParameter parameter : arguments) {
            builder.append(parameter.getName());
            if (arguments.length > 1 && !(CommonUtil.isLast(parameter, arguments))) {
                builder.append(", ");
            }
        }
        builder.append(')');
        return builder.toString();
    }
}
