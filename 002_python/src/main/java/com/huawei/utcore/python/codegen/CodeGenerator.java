package com.huawei.utcore.python.codegen;

import com.huawei.utcore.common.exception.UtBotCreateException;
import com.huawei.utcore.common.i18n.I18nBundle;
import com.huawei.utcore.common.log.GenerationResult;
import com.huawei.utcore.common.log.UserActionType;
import com.huawei.utcore.common.utils.ApplicationUtil;
import com.huawei.utcore.common.utils.CommonUtil;
import com.huawei.utcore.common.utils.FileUtils;
import com.huawei.utcore.common.utils.GitUtils;
import com.huawei.utcore.common.utils.LogUtil;
import com.huawei.utcore.python.codegen.template.config.PythonTestModel;
import com.huawei.utcore.python.utils.ContentUtil;
import com.huawei.utcore.python.utils.PythonUtils;
import com.huawei.utcore.python.utils.TestSourceUtil;
import com.huawei.utcore.python.utils.UiUtil;
import com.intellij.copyright.CopyrightManager;
import com.intellij.history.core.Paths;
import com.intellij.ide.util.DeleteHandler;
import com.intellij.openapi.application.ReadAction;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.progress.Task;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.jetbrains.python.psi.PyFile;
import com.maddyhome.idea.copyright.CopyrightProfile;
import com.maddyhome.idea.copyright.actions.UpdateCopyrightProcessor;

import java.io.File;
import java.io.IOException;
import java.util.stream.Stream;

import org.apache.commons.lang3.StringUtils;
import org.jetbrains.annotations.NotNull;

/**
 * CodeGenerator
 **/
public abstract class CodeGenerator {
    protected Project project;
    protected Module module;
    protected PyFile pyFile;

    /**
     * 测试代码对应文件
     */
    protected File testFile;

    /**
     * 测试代码生成模型
     */
    protected PythonTestModel model;

    /**
     * 生成结果
     */
    protected GenerationResult generationResult;

    /**
     * Leaves every field null; CodeGeneratorFactory makes instances this way only to call accept,
     * so such an instance cannot generate or write.
     */
    public CodeGenerator() {
    }

    /**
     * 初始化工作
     *
     * @param pyFile pyfile
     * @param model  model
     */
    public CodeGenerator(PyFile pyFile, PythonTestModel model) {
        this.project = pyFile.getProject();
        this.module = ModuleUtilCore.findModuleForFile(pyFile);
        this.pyFile = pyFile;
        this.model = model;
        // The target test file is derived from the model alone, so regenerating for the same model
        // overwrites the same file.
        this.testFile = PythonUtils.getTestFile(model);

        String fileName = pyFile.getName();
        String gitUrl = GitUtils.findRemoteUrl(pyFile);
        // The result is labelled with the source file name and its git remote URL.
        this.generationResult = new GenerationResult(fileName, gitUrl);
    }

    /**
     * 后台生成代码并打开文件
     *
     * @param action 用户操作类型
     */
    public void generateAndOpenInBackground(UserActionType action) {
        // Any Throwable from generation is caught and only logged here, so the user gets no notice
        // when opening fails.
        new Task.Backgroundable(project, I18nBundle.message("ut.generate.unit.test")) {
            @Override
            public void run(@NotNull ProgressIndicator indicator) {
                try {
                    generateAndOpen(action);
                } catch (Throwable throwable) {
                    LogUtil.error("generateAndOpen error", throwable);
                }
            }
        }.queue();
    }

    /**
     * 后台生成代码并写入文件
     *
     * @param action 用户操作类型
     */
    public void generateInBackground(UserActionType action) {
        new Task.Backgroundable(project, I18nBundle.message("ut.generate.unit.test")) {
            @Override
            public void run(@NotNull ProgressIndicator indicator) {
                try {
                    generateAndWrite(action);
                } catch (Throwable throwable) {
                    LogUtil.error("generateAndWrite error", throwable);
                    // Unlike the open variant, a failure here also shows an error notification
                    // naming the source file.
                    String msg = I18nBundle.message("ut.write.test.file.failed") + ": " + pyFile.getName();
                    CommonUtil.notificationError(msg, model.getProject());
                }
            }
        }.queue();
    }

    /**
     * 生成代码并打开文件
     *
     * @param action 用户操作类型
     * @throws Throwable 生成失败
     */
    public void generateAndOpen(UserActionType action) throws Throwable {
        // Opening happens only if generateAndWrite returned without throwing.
        generateAndWrite(action);
        openFile();
    }

    /**
     * 生成代码
     *
     * @param action 用户操作类型
     * @throws Throwable 生成失败
     */
    public void generateAndWrite(UserActionType action) throws Throwable {
        // The result object is fetched first but is the same shared instance, so a failure
        // recorded during generateCode is still seen by the check below.
        GenerationResult result = getGenerationResult();
        final String code = ContentUtil.generateCode(model, this, pyFile, action);
        // Empty code or a recorded failure stops here with a notification, before any existing
        // test file is deleted.
        if (code.isEmpty() || result.getResult() == GenerationResult.Result.FAILURE) {
            // 失败提示
            String msg = I18nBundle.message("ut.write.test.file.failed") + ": " + pyFile.getName();
            CommonUtil.notificationError(msg, model.getProject());
            return;
        }
        ApplicationUtil.invokeLater(() -> {
            // 覆盖前删除旧文件
            if (testFile.exists()) {
                VirtualFile oldVf = FileUtils.getVirtualFile(testFile, true);
                PsiFile oldPsiFile = FileUtils.getPsiFile(oldVf, project);
                // The old test file is deleted through the PSI delete handler, with the
                // confirmation flag false, before the new content is written.
                DeleteHandler.deletePsiElement(new PsiElement[]{oldPsiFile}, project, false);
            }
            if (!writeFile(code)) {
                // 失败
                // No file was written, so there is none to mark as a test source or to give a copyright.
                String msg = I18nBundle.message("ut.write.test.file.failed");
                CommonUtil.notificationError(msg, project);
                return;
            }
            initAndSetTestSource(model);
            updateCopyright();
        });
    }

    /**
     * Walks from the target directory up towards the project base, adding __init__.py to each
     * directory that lacks one, and marks the directory just below the base as test source root.
     * Example: base /p and target /p/tests/unit/x give __init__.py in /p/tests/unit/x and
     * /p/tests/unit, then stop at /p/tests, whose parent is /p, and make /p/tests the root.
     */
    private void initAndSetTestSource(PythonTestModel model) {
        // Backslashes are turned into forward slashes in both paths so that the parent and
        // equality checks compare like with like.
        String targetDir = model.getTargetDir().replace("\\", "/");
        String basePath = this.project.getBasePath();
        if (basePath == null) {
            return;
        }
        basePath = basePath.replace("\\", "/");
        // A target outside the project base gets no package files and no test source root.
        if (!Paths.isParent(basePath, targetDir)) {
            return;
        }
        String currentDir = targetDir;
        while (StringUtils.isNotBlank(currentDir) && !basePath.equals(currentDir)
            && !basePath.equals(Paths.getParentOf(currentDir))) {
            boolean hasInit = false;
            File file = new File(currentDir);
            File[] listFiles = file.listFiles();
            // When the directory cannot be listed, hasInit stays false and creation is still
            // attempted.
            if (file.isDirectory() && listFiles != null) {
                hasInit = Stream.of(listFiles).anyMatch(listFile -> "__init__.py".equals(listFile.getName()));
            }
            if (!hasInit) {
                // 创建__init__.py
                File initFile = new File(currentDir, "__init__.py");
                boolean isCreated = false;
                try {
                    isCreated = initFile.createNewFile();
                } catch (IOException e) {
                    // An IOException ends the whole walk with UtBotCreateException, while a false
                    // result from createNewFile is only logged.
                    throw new UtBotCreateException("Create init file error: " + e.getMessage());
                }
                if (!isCreated) {
                    LogUtil.error("createNewFile error");
                }
            }
            currentDir = Paths.getParentOf(currentDir);
        }
        // After the loop, currentDir is the topmost directory below the base that the walk
        // reached, or the base itself if the walk arrived there.
        if (StringUtils.isNotBlank(currentDir)) {
            TestSourceUtil.setTestSourceRoot(this.project, currentDir);
        }
    }

    /**
     * 返回生成代码内容
     *
     * @return 生成代码文本
     */
    public abstract String generateCode();

    /**
     * 将代码写入测试代码文件
     *
     * @param code    测试代码
     * @return 是否写入成功
     */
    protected boolean writeFile(String code) {
        // On an IOException the failure details go into generationResult and false is returned, so
        // the caller reports it instead of continuing.
        try {
            FileUtil.writeToFile(testFile, code);
            return true;
        } catch (IOException e) {
            generationResult.setFailedInfo(ContentUtil.getFailedInfo(e));
        }
        return false;
    }

    /**
     * 打开文件并高亮
     */
    protected void openFile() {
        // The file is looked up on the UI thread and skipped if it cannot be found; the test
        // methods found in it are passed on for highlighting.
        ApplicationUtil.invokeLater(() -> {
            VirtualFile file = FileUtils.getVirtualFile(testFile, true);
            if (file == null) {
                return;
            }
            UiUtil.openAndHighlight(file, project, PythonUtils.getAllTestMethod(file, project));
        });
    }

    private void updateCopyright() {
        VirtualFile file = FileUtils.getVirtualFile(testFile, true);
        FileUtils.forceSyncRefresh(file);
        PsiFile testPsiFile = ReadAction.compute(() -> FileUtils.getPsiFile(file, project));
        CopyrightProfile copyrightOptions = CopyrightManager.getInstance(project).getCopyrightOptions(testPsiFile);
        if (copyrightOptions != null) {
            WriteCommandAction.runWriteCommandAction(project,
                () -> new UpdateCopyrightProcessor(project, module, testPsiFile).run());
        }
    }

    /**
     * 是否接受生成代码
     *
     * @param model                 model
     * @param isIncrementalGenerate 是否增量生成
     * @return 是否接受
     */
    public boolean accept(PythonTestModel model, boolean isIncrementalGenerate) {
        // The base class accepts no model; subclasses override this to claim the models they
        // handle.
        return false;
    }

    public GenerationResult getGenerationResult() {
        return generationResult;
    }

    public PsiFile getPyFile() {
        return pyFile;
    }
}
