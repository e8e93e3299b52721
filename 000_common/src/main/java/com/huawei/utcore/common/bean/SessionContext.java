package com.huawei.utcore.common.bean;

import com.alibaba.fastjson.JSONObject;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiFile;

import io.opentelemetry.api.common.AttributesBuilder;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

import lombok.Data;

/**
 * 一次智能体会话的上下文：测试文件、度量信息，以及调用方提供的打点回调
 *
 **/
@Data
public class SessionContext {
    /**
     * Every context created is kept under its session id until the JVM ends.
     */
    private static final Map<String, SessionContext> INSTANCES = new ConcurrentHashMap<>();

    private final String sessionId;

    private Project project;

    private PsiFile testFile;

    /**
     * Used to find the test file again when the PsiFile above has become invalid.
     */
    private String testFilePath;

    /**
     * Snapshot of the test file text taken when the request event is sent.
     */
    private String testFileContent;

    private int totalCompileErrorNum;

    /**
     * Created once per session by the first request event and shared by the later events.
     */
    private String metricRequestId;

    private String traceId;

    private String parentSpanId;

    /**
     * Callback (sessionId, metricRequestId, params) sending the request event.
     */
    private TriConsumer<String, String, JSONObject> dotRequestDtSubAgentV2;

    /**
     * Callback (sessionId, metricRequestId, params) sending the accept event.
     */
    private TriConsumer<String, String, Map<Object, Object>> finalAcceptDtSubAgentV2;

    /**
     * Callback (sessionId, eventName, attributes, traceId, parentSpanId) sending an otel event.
     */
    private PentConsumer<String, String, AttributesBuilder, String, String> otelDtagentCompleteV3;

    /**
     * Gives the user's department for the metrics' source field.
     */
    private Function<String, String> userDepart;

    /**
     * Creates the context of a session and registers it, replacing any earlier one of that id.
     *
     * @param sessionId session id
     */
    public SessionContext(String sessionId) {
        this.sessionId = sessionId;
        INSTANCES.put(sessionId, this);
    }

    /**
     * 获取会话上下文
     *
     * @param sessionId session id
     * @return the registered context, null when none was created for the id
     */
    public static SessionContext getInstance(String sessionId) {
        return sessionId == null ? null : INSTANCES.get(sessionId);
    }
}
