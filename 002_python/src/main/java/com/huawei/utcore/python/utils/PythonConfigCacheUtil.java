/*
 * Persists the last chosen test-generation options as JSON through ConfigUtil and restores them,
 * keeping one copy for route-handling targets and one for the rest. setCache picks the key from
 * the model's router flag. getCache reads the copy for the flag it is given, so the two calls see
 * each other's value only when the flags agree.
 */
package com.huawei.utcore.python.utils;

import com.huawei.utcore.common.utils.ConfigUtil;
import com.huawei.utcore.common.utils.Constant;
import com.huawei.utcore.python.codegen.template.config.PythonTestModel;
import com.huawei.utcore.python.model.UTBotPythonConfig;

import java.util.Optional;

import org.apache.commons.lang3.StringUtils;

/**
 * UTBotPython工具类
 *
 */
public class PythonConfigCacheUtil {
    /**
     * 缓存Config
     *
     * @param model Python测试模型
     */
    public static void setCache(PythonTestModel model) {
        // A null model leaves any stored value untouched.
        if (model == null) {
            return;
        }
        UTBotPythonConfig config = new UTBotPythonConfig();
        // Enum-valued options are stored as their value strings, not as enum names.
        config.setGenerateStrategy(model.getGenerateStrategy().getValue());
        config.setPyTestFramework(model.getPyTestFramework().getValue());
        config.setParameterStrategy(model.getParameterizedStrategy().getValue());
        // The boolean mock flag is stored as the ENABLED or DISABLED string.
        if (model.getMock()) {
            config.setMockStrategy(PyConstant.ENABLED);
        } else {
            config.setMockStrategy(PyConstant.DISABLED);
        }
        String value = Constant.GSON.toJson(config);
        if (model.getRouter()) {
            ConfigUtil.setValue(PyConstant.UTBOT_PYTHON_ROUTE_CONFIG_CACHE_KEY, value);
        } else {
            ConfigUtil.setValue(PyConstant.NOT_UTBOT_PYTHON_ROUTE_CONFIG_CACHE_KEY, value);
        }
    }

    /**
     * 读取Config
     *
     * @param isContainRoute 是否包含路由
     * @return Config
     */
    public static Optional<UTBotPythonConfig> getCache(boolean isContainRoute) {
        String value;
        if (isContainRoute) {
            value = ConfigUtil.getValue(PyConstant.UTBOT_PYTHON_ROUTE_CONFIG_CACHE_KEY);
        } else {
            value = ConfigUtil.getValue(PyConstant.NOT_UTBOT_PYTHON_ROUTE_CONFIG_CACHE_KEY);
        }
        // A missing or whitespace-only value yields an empty Optional. Malformed JSON is not
        // caught here and surfaces as a Gson exception.
        if (StringUtils.isNotBlank(value)) {
            return Optional.of(Constant.GSON.fromJson(value, UTBotPythonConfig.class));
        }
        return Optional.empty();
    }
}
