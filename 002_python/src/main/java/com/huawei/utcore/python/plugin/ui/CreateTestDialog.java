/*
 * Modal dialog that collects the options for generating Python unit tests. The constructor builds
 * one row per option, wires the target directory chooser and the validity checks, restores the
 * last used choices, and then calls init. On OK, doOKAction copies the selections into the model.
 * Outside CodeMate mode it then either opens the overwrite prompt, when the test file already
 * exists, or calls generate. generate runs code generation as an IDE command and stores the model
 * in the cache that recoverConfig reads the next time this dialog opens. OK is enabled only while
 * both the directory and the file name are non-blank.
 */
package com.huawei.utcore.python.plugin.ui;

import com.huawei.utcore.common.bean.TestFrameworkEnum;
import com.huawei.utcore.common.i18n.I18nBundle;
import com.huawei.utcore.common.log.UserActionType;
import com.huawei.utcore.common.ui.CommonDialog;
import com.huawei.utcore.common.utils.PluginInfoUtils;
import com.huawei.utcore.python.codegen.PyCodeGenerate;
import com.huawei.utcore.python.codegen.template.config.PythonTestModel;
import com.huawei.utcore.python.model.GenerateStrategy;
import com.huawei.utcore.python.model.ParameterizedStrategy;
import com.huawei.utcore.python.model.UTBotPythonConfig;
import com.huawei.utcore.python.utils.PyConstant;
import com.huawei.utcore.python.utils.PythonConfigCacheUtil;
import com.huawei.utcore.python.utils.PythonUtils;
import com.intellij.codeInsight.CodeInsightBundle;
import com.intellij.openapi.command.CommandProcessor;
import com.intellij.openapi.fileChooser.FileChooserDescriptorFactory;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.ComboBox;
import com.intellij.openapi.ui.TextFieldWithBrowseButton;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiDocumentManager;
import com.jetbrains.python.PyBundle;
import com.jetbrains.python.psi.PyFunction;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.jetbrains.annotations.NotNull;

/**
 * 自定义对话框
 *
 */
public final class CreateTestDialog extends CommonDialog {
    public static final int LEFT_WIDTH = 140;
    public static final int ROW_HEIGHT = 30;
    public static final int RIGHT_WIDTH = 400;
    public static final LayoutManager FLOW_LEFT = new FlowLayout(FlowLayout.LEFT, 0, 0);

    public static final int WIDTH = 540;

    private PythonTestModel myModel;

    private JPanel myMainPanel;

    private TextFieldWithBrowseButton myTargetDir;

    private JTextField myFileName;

    private JComboBox<String> pyTestFramework;

    private ComboBox<String> generateStrategy;

    private ComboBox<String> parameterStrategy;

    private ComboBox<String> mockStrategy;

    private PyFunctionSelectionPanel functionSelectionPanel;

    private Map<String, PyFunction> pyFunctionMap = new HashMap<>();

    private Project project;

    private UserActionType actionType;

    public CreateTestDialog(@NotNull PythonTestModel model, @NotNull UserActionType actionType) {
        super(model.getProject());
        project = model.getProject();
        myModel = model;
        this.actionType = actionType;
        for (PyFunction pyFunction : model.getSelectedPyFunctions()) {
            pyFunctionMap.put(pyFunction.getName(), pyFunction);
        }
        // initUi creates myTargetDir and myFileName, so it must run before the listeners below are
        // attached to them.
        initUi();
        // Action listeners run last added first, so the check is added before the browse listener
        // and sees the folder that the chooser sets.
        myTargetDir.addActionListener(actionEvent -> getOKAction().setEnabled(isValid()));
        myTargetDir.addBrowseFolderListener(PyBundle.message("code.insight.select.target.directory"), null, project, FileChooserDescriptorFactory.createSingleFolderDescriptor());
        // The directory can be changed only through the folder chooser, not by typing.
        myTargetDir.setEditable(false);
        setTitle(I18nBundle.message("ut.generate.unit.test"));

        // Attached before the initial text is set, so the file name document already reports that
        // first change.
        addUpdater(myFileName);
        myTargetDir.setText(model.getTargetDir());
        myFileName.setText(model.getFileName());
        // Setting the directory text in code fires no action event, so validity is checked once
        // here, after both fields are filled.
        getOKAction().setEnabled(isValid());

        // 恢复上一次配置
        recoverConfig();

        // init builds the dialog content through createCenterPanel, so myMainPanel must be fully
        // populated by this point.
        init();
    }

    private void initUi() {
        myMainPanel = new JPanel();
        GridBagLayout gridBagLayout = new GridBagLayout();
        myMainPanel.setLayout(gridBagLayout);
        // In CodeMate mode three rows are hidden, and the height shrinks by three rows as well: 12
        // × 30 = 360 px instead of 15 × 30 = 450 px.
        int rows = 15;
        if (PluginInfoUtils.isCodeMate()) {
            rows = 12;
        }
        myMainPanel.setPreferredSize(new Dimension(570, rows * ROW_HEIGHT));
        // Each build method places its row at a fixed gridy: 0 to 5 for the option rows and 6 for
        // the method table. Their position comes from those values, not from the order of the
        // calls.
        buildTargetDir();
        buildFileName();
        buildTestFramework();
        buildGenerateStrategy();
        buildParameterStrategy();
        buildMockStrategy();
        buildMethodsTable();
        setResizable(false);
    }

    private void buildTargetDir() {
        JLabel label = new JLabel(I18nBundle.message("ut.test.directory") + ":");
        label.setPreferredSize(new Dimension(LEFT_WIDTH, ROW_HEIGHT));
        myTargetDir = new TextFieldWithBrowseButton();

        myTargetDir.setPreferredSize(new Dimension(RIGHT_WIDTH, ROW_HEIGHT));
        JPanel panel = new JPanel(FLOW_LEFT);
        panel.setPreferredSize(new Dimension(WIDTH, ROW_HEIGHT));
        panel.add(label);
        panel.add(myTargetDir);
        GridBagConstraints gbc = getGbc(0, 0, 0, 1);
        myMainPanel.add(panel, gbc);
        // The hidden field still holds the model's directory, and isValid and copyToModel keep
        // using it.
        if (PluginInfoUtils.isCodeMate()) {
            panel.setVisible(false);
        } else {
            panel.setVisible(true);
        }
    }

    private void buildFileName() {
        JLabel label = new JLabel(I18nBundle.message("ut.test.file.name") + ":");
        label.setPreferredSize(new Dimension(LEFT_WIDTH, ROW_HEIGHT));
        myFileName = new JTextField();
        myFileName.setPreferredSize(new Dimension(RIGHT_WIDTH, ROW_HEIGHT));
        JPanel panel = new JPanel(FLOW_LEFT);
        panel.setPreferredSize(new Dimension(WIDTH, ROW_HEIGHT));
        panel.add(label);
        panel.add(myFileName);
        GridBagConstraints gbc = getGbc(0, 1, 0, 1);
        myMainPanel.add(panel, gbc);
        panel.setVisible(!PluginInfoUtils.isCodeMate());
    }

    private void buildTestFramework() {
        JLabel label = new JLabel(I18nBundle.message("ut.test.framework") + ":");
        label.setPreferredSize(new Dimension(LEFT_WIDTH, ROW_HEIGHT));
        pyTestFramework = new ComboBox<>();
        pyTestFramework.setPreferredSize(new Dimension(RIGHT_WIDTH, ROW_HEIGHT));
        pyTestFramework.addItem(TestFrameworkEnum.PYTEST.getValue());
        // When getRouter is true, a second framework entry is added and preselected; otherwise
        // pytest is the only choice.
        if (myModel.getRouter()) {
            pyTestFramework.addItem(TestFrameworkEnum.PYTEST_REQUESTS.getValue());
            pyTestFramework.setSelectedItem(TestFrameworkEnum.PYTEST_REQUESTS.getValue());
        } else {
            pyTestFramework.setSelectedItem(TestFrameworkEnum.PYTEST.getValue());
        }
        JPanel panel = new JPanel(FLOW_LEFT);
        panel.setPreferredSize(new Dimension(WIDTH, ROW_HEIGHT));
        panel.add(label);
        panel.add(pyTestFramework);
        GridBagConstraints gbc = getGbc(0, 2, 0, 1);
        myMainPanel.add(panel, gbc);
    }

    private void buildGenerateStrategy() {
        JLabel label = new JLabel(I18nBundle.message("ut.generate.strategy") + ":");
        label.setPreferredSize(new Dimension(LEFT_WIDTH, ROW_HEIGHT));
        generateStrategy = new ComboBox<>();
        generateStrategy.setPreferredSize(new Dimension(RIGHT_WIDTH, ROW_HEIGHT));
        // Strategies are offered by display string, with the basic template preselected;
        // copyToModel maps the chosen string back with getInstanceByValue.
        for (GenerateStrategy value : GenerateStrategy.values()) {
            generateStrategy.addItem(value.getValue());
        }
        generateStrategy.setSelectedItem(GenerateStrategy.TEMPLATE_BASIC.getValue());
        JPanel panel = new JPanel(FLOW_LEFT);
        panel.setPreferredSize(new Dimension(WIDTH, ROW_HEIGHT));
        panel.add(label);
        panel.add(generateStrategy);
        GridBagConstraints gbc = getGbc(0, 3, 0, 1);
        myMainPanel.add(panel, gbc);
    }

    private void buildParameterStrategy() {
        JLabel label = new JLabel(I18nBundle.message("ut.parameterized.test") + ":");
        label.setPreferredSize(new Dimension(LEFT_WIDTH, ROW_HEIGHT));
        parameterStrategy = new ComboBox<>();
        parameterStrategy.setPreferredSize(new Dimension(RIGHT_WIDTH, ROW_HEIGHT));
        // Parameterized tests default to disabled. In CodeMate mode that default stays in place
        // because the row is hidden.
        for (ParameterizedStrategy parameterized : ParameterizedStrategy.values()) {
            parameterStrategy.addItem(parameterized.getValue());
        }
        parameterStrategy.setSelectedItem(ParameterizedStrategy.DISABLED.getValue());
        JPanel panel = new JPanel(FLOW_LEFT);
        panel.setPreferredSize(new Dimension(WIDTH, ROW_HEIGHT));
        panel.add(label);
        panel.add(parameterStrategy);
        GridBagConstraints gbc = getGbc(0, 4, 0, 1);
        myMainPanel.add(panel, gbc);
        panel.setVisible(!PluginInfoUtils.isCodeMate());
    }

    private void buildMockStrategy() {
        JLabel label = new JLabel(I18nBundle.message("ut.mock.strategy") + ":");
        label.setPreferredSize(new Dimension(LEFT_WIDTH, ROW_HEIGHT));
        mockStrategy = new ComboBox<>();
        mockStrategy.setPreferredSize(new Dimension(RIGHT_WIDTH, ROW_HEIGHT));
        mockStrategy.addItem(PyConstant.ENABLED);
        mockStrategy.addItem(PyConstant.DISABLED);
        // The preselection follows the model's mock flag. copyToModel turns the selection back
        // into that flag by comparing it with ENABLED.
        if (myModel.getMock()) {
            mockStrategy.setSelectedItem(PyConstant.ENABLED);
        } else {
            mockStrategy.setSelectedItem(PyConstant.DISABLED);
        }
        JPanel panel = new JPanel(FLOW_LEFT);
        panel.setPreferredSize(new Dimension(WIDTH, ROW_HEIGHT));
        panel.add(label);
        panel.add(mockStrategy);
        GridBagConstraints gbc = getGbc(0, 5, 0, 1);
        myMainPanel.add(panel, gbc);
    }

    private void buildMethodsTable() {
        // With weighty 6 against 1 for each option row, the method table receives six parts of any
        // spare height for every one part given to an option row.
        GridBagConstraints gbc = getGbc(0, 6, 0, 6);
        functionSelectionPanel = new PyFunctionSelectionPanel(I18nBundle.message("ut.select.method") + ":", myModel);
        functionSelectionPanel.setPreferredSize(new Dimension(WIDTH, 180));
        myMainPanel.add(functionSelectionPanel, gbc);
    }

    /**
     * Every cell fills its grid area in both directions and keeps a 2 px inset on each side.
     */
    private GridBagConstraints getGbc(int gridx, int gridy, int weightx, int weighty) {
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.fill = GridBagConstraints.BOTH;
        gbc.gridx = gridx;
        gbc.gridy = gridy;
        gbc.insets = new Insets(2, 2, 2, 2);
        gbc.weightx = weightx;
        gbc.weighty = weighty;
        return gbc;
    }

    /**
     * Returns false without showing anything for a null model or project, and false when the
     * dialog is cancelled. Returns true after writing the selections into the model.
     */
    public static boolean userAcceptsTestCreation(PythonTestModel model, UserActionType actionType) {
        if (model == null || model.getProject() == null) {
            return false;
        }
        CreateTestDialog dialog = new CreateTestDialog(model, actionType);
        if (!dialog.showAndGet()) {
            return false;
        }
        dialog.copyToModel();
        return true;
    }

    private void copyToModel() {
        myModel.setFileName(myFileName.getText());
        myModel.setTargetDir(myTargetDir.getText());
        // Selections are read back as display strings and mapped to enum constants by looking up
        // their value.
        myModel.setPyTestFramework(TestFrameworkEnum.getInstanceByValue(String.valueOf(pyTestFramework.getSelectedItem())));
        myModel.setGenerateStrategy(GenerateStrategy.getInstanceByValue(String.valueOf(generateStrategy.getSelectedItem())));
        myModel.setParameterizedStrategy(ParameterizedStrategy.getInstanceByValue(String.valueOf(parameterStrategy.getSelectedItem())));
        // Calling equals on the constant means a null selection gives false rather than an
        // exception.
        myModel.setMock(PyConstant.ENABLED.equals(mockStrategy.getSelectedItem()));
    }

    private void addUpdater(final JTextField field) {
        field.getDocument().addDocumentListener(new MyDocumentListener());
    }

    private boolean isValid() {
        // Both fields are trimmed first, so a file name made only of spaces keeps OK disabled.
        return !StringUtil.isEmptyOrSpaces(getTargetDir()) && !StringUtil.isEmptyOrSpaces(getFileName());
    }

    @Override
    protected JComponent createCenterPanel() {
        JPanel panel = new JPanel();
        panel.setLayout(new BorderLayout());
        panel.add(myMainPanel);
        return panel;
    }

    @Override
    protected void doOKAction() {
        // The base OK action closes the dialog with the OK code, so the overwrite prompt or the
        // generation starts after this dialog has closed.
        super.doOKAction();
        copyToModel();
        // In CodeMate mode the dialog stops after updating the model; it neither checks for an
        // existing file nor generates.
        if (PluginInfoUtils.isCodeMate()) {
            return;
        }
        File testFile = PythonUtils.getTestFile(myModel);
        // An existing test file opens the merge-or-overwrite prompt, which calls generate itself;
        // otherwise generation starts here.
        if (testFile.exists()) {
            new OverwriteConfirmDialog(myModel, actionType).show();
        } else {
            generate(myModel, this, actionType);
        }
    }

    /**
     * groupId groups the command for undo and may be any object; both dialogs pass themselves.
     */
    public static <T> void generate(PythonTestModel model, T groupId, UserActionType actionType) {
        final Project currentProject = model.getProject();
        CommandProcessor.getInstance().executeCommand(currentProject,
                () -> {
                    // Generation is started in the background. All pending document edits are then
                    // committed within the same command.
                    new PyCodeGenerate(model, actionType).generateAndOpenInBackground(model.getSourcePyFile());
                    PsiDocumentManager documentManager = PsiDocumentManager.getInstance(currentProject);
                    documentManager.commitAllDocuments();
                },
                CodeInsightBundle.message("intention.create.test"), groupId);
        // The cache is written after the command is issued, so the next opening of the dialog
        // preselects these options.
        PythonConfigCacheUtil.setCache(model);
    }

    private String getTargetDir() {
        return myTargetDir.getText().trim();
    }

    private String getFileName() {
        return myFileName.getText().trim();
    }

    /**
     * All three document events recompute validity, so typing, deleting or an attribute change in
     * the file name keeps the OK button up to date.
     */
    private class MyDocumentListener implements DocumentListener {
        @Override
        public void insertUpdate(DocumentEvent documentEvent) {
            getOKAction().setEnabled(isValid());
        }

        @Override
        public void removeUpdate(DocumentEvent documentEvent) {
            getOKAction().setEnabled(isValid());
        }

        @Override
        public void changedUpdate(DocumentEvent documentEvent) {
            getOKAction().setEnabled(isValid());
        }
    }

    /**
     * 恢复上一次的配置项
     */
    private void recoverConfig() {
        // The cached options are looked up using the model's getRouter value.
        Optional<UTBotPythonConfig> pythonConfigOptional = PythonConfigCacheUtil.getCache(myModel.getRouter());
        if (pythonConfigOptional.isEmpty()) {
            return;
        }

        UTBotPythonConfig pythonConfig = pythonConfigOptional.get();
        // A cached string that is not among a combo box's items leaves in place the default chosen
        // when the rows were built.
        pyTestFramework.setSelectedItem(pythonConfig.getPyTestFramework());
        generateStrategy.setSelectedItem(pythonConfig.getGenerateStrategy());
        parameterStrategy.setSelectedItem(pythonConfig.getParameterStrategy());
        mockStrategy.setSelectedItem(pythonConfig.getMockStrategy());
    }
}
