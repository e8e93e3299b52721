/*
 * Holds two on/off switches, one for inspection and one for test-function marking, as
 * ENABLED/DISABLED strings backed by ConfigUtil. getInstance loads both from configuration with
 * ENABLED as the default. Each setter writes through to configuration immediately. The public
 * constructor only sets defaults and reads nothing, so callers wanting stored values must use
 * getInstance.
 */
package com.huawei.utcore.python.utils;

import com.huawei.utcore.common.utils.ConfigUtil;

/**
 * 标准配置工具类
 */
public class UTBotPycharmSettingStage {
    private String enInspection;

    private String enTestFunctionMark;

    /**
     * 获取标准配置实例
     *
     * @return 标准配置实例
     */
    public static UTBotPycharmSettingStage getInstance() {
        UTBotPycharmSettingStage state = new UTBotPycharmSettingStage();
        state.enInspection = ConfigUtil.getValue(PyConstant.ENABLE_INSPECTION_KEY, PyConstant.ENABLED);
        state.enTestFunctionMark = ConfigUtil.getValue(PyConstant.ENABLE_TEST_FUNCTION_MARK_KEY, PyConstant.ENABLED);
        return state;
    }

    public UTBotPycharmSettingStage() {
        this.enInspection = PyConstant.ENABLED;
        this.enTestFunctionMark = PyConstant.ENABLED;
    }

    public String getEnInspection() {
        return enInspection;
    }

    /**
     * The string is stored as given, both in memory and in configuration; nothing here limits it
     * to ENABLED or DISABLED.
     */
    public void setEnInspection(String enInspection) {
        this.enInspection = enInspection;
        ConfigUtil.setValue(PyConstant.ENABLE_INSPECTION_KEY, enInspection);
    }

    public String getEnTestFunctionMark() {
        return enTestFunctionMark;
    }

    public void setEnTestFunctionMark(String enTestFunctionMark) {
        this.enTestFunctionMark = enTestFunctionMark;
        ConfigUtil.setValue(PyConstant.ENABLE_TEST_FUNCTION_MARK_KEY, enTestFunctionMark);
    }
}
