/*
 * Writes a list of already generated test method texts into the model's test file and opens that
 * file in the editor. generateAndOpenBackground queues a background task that resolves the target
 * file from the model, joins the methods with blank lines and writes them. Only a successful write
 * hands the file on to be opened; a failed write is logged and shown as an error notification, and
 * nothing is opened.
 */
package com.huawei.utcore.python.codegen;

import com.huawei.utcore.common.i18n.I18nBundle;
import com.huawei.utcore.common.utils.ApplicationUtil;
import com.huawei.utcore.common.utils.CommonUtil;
import com.huawei.utcore.common.utils.FileUtils;
import com.huawei.utcore.common.utils.LogUtil;
import com.huawei.utcore.python.codegen.template.config.PythonTestModel;
import com.huawei.utcore.python.utils.PythonUtils;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.progress.Task;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.vfs.VirtualFile;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * LLM codegen
 *
 */
public class LLMCodeGenerator {
	private PythonTestModel model;
	/**
	 * Each entry becomes one block of the written file, kept in list order.
	 */
	private List<String> methods;

	public LLMCodeGenerator(PythonTestModel model, List<String> methods) {
		this.model = model;
		this.methods = methods;
	}

	public void generateAndOpenBackground() {
		new Task.Backgroundable(model.getProject(), I18nBundle.message("ut.generate.unit.test")) {
			public void run(@NotNull ProgressIndicator indicator) {
				File originTestFile = PythonUtils.getTestFile(model);
				if (writeFile(originTestFile, buildContent())) {
					openFile(originTestFile, getProject());
				}
			}
		}.queue();
	}

	private String buildContent() {
		// One blank line separates the blocks, e.g. ["def test_a(): ...", "def test_b(): ..."] are
		// joined with "\n\n"; an empty list writes an empty file.
		return String.join("\n\n", methods);
	}

	private void openFile(File testFile, Project project) {
		// The lookup and open are deferred through invokeLater rather than run on the background
		// task's thread that calls this method.
		ApplicationUtil.invokeLater(() -> {
			VirtualFile file = FileUtils.getVirtualFile(testFile, true);
			FileUtils.openFile(file, project);
		});
	}
	
	/**
	 * Returns false instead of throwing, so the caller can skip opening the file.
	 */
	protected boolean writeFile(File file, String code) {
		try {
			FileUtil.writeToFile(file, code);
			return true;
		} catch (IOException e) {
			LogUtil.error("write test file error: " + file.getName(), e);
			CommonUtil.notificationError(I18nBundle.message("ut.write.test.file.failed") + ": " + file.getName(),
				model.getProject());
			return false;
		}
	}
}
