/*
 * Holds the context sent for one Python method under test. It extends the shared base context with
 * the method's code and signature, its enclosing class, file imports, used globals, callees, file
 * path and row range. Gson's SerializedName maps each field to a snake_case JSON key. Lombok
 * generates the accessors, a toString, and equals/hashCode that include the base class fields.
 */
package com.huawei.utcore.python.bean;

import com.google.gson.annotations.SerializedName;
import com.huawei.utcore.common.bean.BaseContextInfo;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * python 上下文信息
 *
 **/
@Data
@EqualsAndHashCode(callSuper = true)
@ToString
public class PythonContextInfo extends BaseContextInfo {
    @SerializedName("test_framework")
    private String testFramework;

    @SerializedName("source_method_name")
    private String sourceMethodName;

    @SerializedName("source_method_class_name")
    private String sourceMethodClassName;

    @SerializedName("composing_source_code")
    private String composingSourceCode;

    @SerializedName("source_file_code")
    private String sourceFileCode;

    @SerializedName("source_method_signature")
    private String sourceMethodSignature;

    @SerializedName("source_method_class_code")
    private String sourceMethodClassCode;

    /**
     * A newly constructed object has empty lists here and in the next two fields, not null.
     */
    @SerializedName("source_file_imports")
    private List<String> sourceFileImports = new ArrayList<>();

    @SerializedName("used_global_variables")
    private List<String> usedGlobalVariables = new ArrayList<>();

    /**
     * Each callee is a string-to-string map whose keys this class does not fix.
     */
    @SerializedName("callees")
    private List<Map<String, String>> callees = new ArrayList<>();

    @SerializedName("source_file_path")
    private String sourceFilePath;

    /**
     * startRow and endRow are plain ints, so they read 0 when never set.
     */
    @SerializedName("start_row")
    private int startRow;

    @SerializedName("end_row")
    private int endRow;
}
