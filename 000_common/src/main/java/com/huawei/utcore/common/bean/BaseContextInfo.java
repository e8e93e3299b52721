package com.huawei.utcore.common.bean;

import com.google.gson.annotations.SerializedName;

import lombok.Data;

/**
 * 单测上下文的公共信息，各语言的上下文在此基础上扩展
 *
 **/
@Data
public class BaseContextInfo {
    /**
     * Language value, e.g. "python" (see Language).
     */
    @SerializedName("language")
    private String language;

    @SerializedName("ide")
    private String ide;

    /**
     * Name of the UTScene constant the context belongs to.
     */
    @SerializedName("ut_scene")
    private String utScene;

    /**
     * Full source text of the target function or method.
     */
    @SerializedName("code")
    private String code;
}
