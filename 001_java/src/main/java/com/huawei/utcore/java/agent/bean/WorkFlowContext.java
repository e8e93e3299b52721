package com.huawei.utcore.java.agent.bean;

import com.huawei.utcore.common.bean.PentConsumer;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiFile;

import io.opentelemetry.api.common.AttributesBuilder;

import lombok.Data;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Project-wide workflow state, for callers that work per project instead of per session. One
 * context per project, created on first use.
 */
@Data
public class WorkFlowContext {
    private static final Map<Project, WorkFlowContext> INSTANCES = new WeakHashMap<>();

    private PsiFile testFile;

    private int totalCompileErrorNum;

    private String traceId;

    private String parentSpanId;

    /**
     * Callback (project, eventName, attributes, traceId, parentSpanId) sending an otel event.
     */
    private PentConsumer<Project, String, AttributesBuilder, String, String> otelDtagentCompleteV2;

    /**
     * 获取项目的工作流上下文，没有时创建
     *
     * @param project project
     * @return the project's context, never null
     */
    public static synchronized WorkFlowContext getInstance(Project project) {
        return INSTANCES.computeIfAbsent(project, key -> new WorkFlowContext());
    }
}
