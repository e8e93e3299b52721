/*
 * Python version of the LLM-based test generation dialog: it offers pytest and unittest, with
 * pytest as the default, and saves the chosen test framework under the cache key
 * "llm_base_cache_key_python". setBox runs before super.init, so the base dialog uses this box.
 * recoverSelected runs after the superclass constructor and applies the cached test and mock
 * choices only when both boxes exist.
 */
package com.huawei.utcore.python.plugin.ui;

import com.huawei.utcore.common.bean.ConfigCache;
import com.huawei.utcore.common.bean.TestFrameworkEnum;
import com.huawei.utcore.common.ui.LLMBasedUTGenerationDialog;
import com.huawei.utcore.common.utils.CacheUtil;
import com.huawei.utcore.common.utils.Constant;
import com.intellij.openapi.ui.ComboBox;
import com.intellij.psi.PsiElement;

import java.util.Optional;

/**
 * Prompt-based Dialog
 *
 */
public class PythonLLMBasedUTGenerationDialog extends LLMBasedUTGenerationDialog {

    /**
     * constructor  initialization
     *
     * @param element selected element
     */
    public PythonLLMBasedUTGenerationDialog(PsiElement element) {
        super(element);
        recoverSelected();
    }

    @Override
    protected void init() {
        // The box is assigned before super.init so that the base dialog's build step sees it.
        setBox();
        super.init();
    }

    // 重写 testFrameworkBox
    protected void setBox() {
        // set test framework
        var testBox = new ComboBox<String>();
        testBox.addItem(TestFrameworkEnum.PYTEST.getValue());
        testBox.addItem(TestFrameworkEnum.UNITTEST.getValue());
        testBox.setSelectedItem(TestFrameworkEnum.PYTEST.getValue());
        testFrameworkBox = testBox;
    }

    /**
     * do ok action
     */
    @Override
    protected void doOKAction() {
        super.doOKAction();

        // Only the test framework is set on a fresh ConfigCache. The mock value later restored by
        // recoverSelected is whatever a new ConfigCache holds.
        ConfigCache configCache = new ConfigCache();
        configCache.setTestFramework(getTestFramework());

        String configCacheJson = Constant.GSON.toJson(configCache);
        CacheUtil.setCache("llm_base_cache_key_python", configCacheJson);
    }

    /**
     * recover selected
     */
    private void recoverSelected() {
        Optional<ConfigCache> cacheOptional = CacheUtil.getCache("llm_base_cache_key_python");
        // With no cached entry, the defaults chosen in setBox stay.
        if (cacheOptional.isEmpty()) {
            return;
        }

        ConfigCache configCache = cacheOptional.get();
        if (testFrameworkBox == null || mockFrameworkBox == null) {
            return;
        }

        // set test framework & mock
        testFrameworkBox.setSelectedItem(configCache.getTestFramework());
        mockFrameworkBox.setSelectedItem(configCache.getMockFramework());
    }
}
