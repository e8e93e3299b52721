package com.huawei.utcore.common.bean;

import lombok.Data;

/**
 * 生成对话框上一次的选择，以JSON形式缓存
 *
 **/
@Data
public class ConfigCache {
    private String testFramework;

    /**
     * Stays null for languages whose dialog has no mock framework choice.
     */
    private String mockFramework;
}
