package com.huawei.utcore.common.utils;

import com.google.gson.Gson;

/**
 * 公共常量
 *
 **/
public final class Constant {
    /**
     * Default Gson: HTML characters such as < and > are escaped as unicode sequences.
     */
    public static final Gson GSON = new Gson();
}
