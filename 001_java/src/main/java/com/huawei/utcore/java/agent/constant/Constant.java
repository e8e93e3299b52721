/*
 * Shared constants for the unit-test generation agent. They cover marker class names and library
 * coordinates for JUnit 4 and 5, Mockito, PowerMock and JMockit, step and event keys, depth and
 * size limits, config paths, and code templates. The templates are %s format strings, and
 * INJECTION_TEMPLATE puts the output of the smaller ones together into a Mockito plus JUnit 5
 * setup block. As interface fields, all values are implicitly public static final. CONFIG_PATH and
 * RULE_PATH are computed once, when the interface is first initialised.
 */
package com.huawei.utcore.java.agent.constant;

import com.huawei.utcore.common.utils.PluginInfoUtils;

import java.util.List;

public interface Constant {
    /**
     * Despite the JAR suffix, these hold fully qualified class names, while the LIB constants
     * below hold group:artifact coordinates.
     */
    String JUNIT4_JAR_NAME = "org.junit.Test";
    String JUNIT5_JAR_NAME = "org.junit.jupiter.api.Test";
    String MOCKITO_JAR_NAME = "org.mockito.Mockito";
    String POWERMOCK_JAR_NAME = "org.powermock.api.mockito.PowerMockito";
    String JMOCKIT_JAR_NAME = "mockit.Mocked";

    String MOCKITO_LIB_NAME = "org.mockito:mockito-core";
    String JMOCKIT_LIB_NAME = "org.jmockit:jmockit";
    String POWERMOCK_LIB_NAME = "org.powermock:powermock-module-junit";
    /**
     * Only a group id, unlike the group:artifact pairs around it.
     */
    String JUNIT5_LIB_NAME = "org.junit.jupiter";
    String JUNIT4_LIB_NAME = "junit:junit";

    String TEMP_FILE_NAME = "ParseOtherCallClassAndMethodsTempFile.java";

    String PACKAGE_NAME = "prompt";
    String IDEA_NAME = ".codemate";

    String GET_COMPILE_MESSAGE_AFTER_ACCEPT = "GET_COMPILE_MESSAGE_AFTER_ACCEPT";
    String LOCAL_FIX_GET_COMPILE_MESSAGE_AFTER_ACCEPT = "LOCAL_FIX_GET_COMPILE_MESSAGE_AFTER_ACCEPT";
    String CONFIRM_ERROR_TYPE = "CONFIRM_ERROR_TYPE";
    String MODEL_FIX_GET_COMPILE_MESSAGE = "MODEL_FIX_GET_COMPILE_MESSAGE";
    String MODEL_FIX_ENHANCED = "MODEL_FIX_ENHANCED";
    String NEXT_MODEL_FIX_ENHANCED = "NEXT_MODEL_FIX_ENHANCED";
    String ACCEPT_DOTTING = "ACCEPT_DOTTING";
    String FINAL_DOTTING = "FINAL_DOTTING";
    String FINAL_ROLLBACK = "FINAL_ROLLBACK";

    Integer FIX_TIME = 2;
    int MAX_DEPTH = 4;
    int MOCK_DEPTH = 4;
    int MOCK_NUMBER = 4;
    String DT_AGENT = "DT-Agent";
    String DT_GENERATE = "dt-generate";
    String DT_AGENT_UT_GENERATE = "dt-agent-ut-generate";
    String DT_AGENT_SUBAGENT = "dt-agent-subagent";
    String ADD_FREE_TEXT_QUESTION = "addFreeTextQuestion";
    String WRITE_TO_FILE = "write_to_file";
    
    /**
     * Read from the plugin properties during interface initialisation, so a later change to the
     * property is not seen here or in RULE_PATH.
     */
    String CONFIG_PATH = PluginInfoUtils.getPLUGIN_PROPERTIES().get().getProperty("projectLevelRootName");
    String RULE_PATH = CONFIG_PATH + "/DTAgent/DTAgentRulesConfig.md";
    /**
     * Each package prefix ends in a dot, so a startsWith check against "java.util." accepts
     * java.util.List but not a package such as java.utilx.
     */
    List<String> DT_STATIC_PREFIX_CONFIG = List.of("ch.qos.logback.", "com.fasterxml.jackson.annotation.",
        "com.fasterxml.jackson.module.", "jakarta.validation.", "org.mybatis.spring.",
        "com.alibaba.csp.sentinel.adapter.", "com.fasterxml.jackson.databind.", "org.slf4j.", "org.ehcache.",
        "feign.", "com.alibaba.excel.", "org.apache.hc.core5.", "com.google.errorprone.", "java.util.",
        "org.springframework.data.", "com.google.gson.", "redis.clients.jedis.", "cn.hutool.", "org.jboss.logging.",
        "com.github.pagehelper.", "org.joda.time.", "org.apache.logging.log4j.", "com.google.common.",
        "org.springframework.kafka.", "java.io.", "org.apache.ibatis.", "lombok.", "com.fasterxml.jackson.core.",
        "java.time.", "java.lang.", "com.alibaba.fastjson.", "org.apache.pdfbox.", "org.apache.poi.", "java.math.",
        "org.springframework.cloud.", "okhttp3.", "com.github.benmanes.caffeine.", "javax.servlet.http.", "io.netty.",
        "com.fasterxml.jackson.datatype.", "com.alibaba.fastjson2.", "net.bytebuddy.", "org.apache.hc.client5.",
        "com.fasterxml.jackson.dataformat.", "com.baomidou.mybatisplus.", "java.nio.", "org.apache.commons.",
        "java.net.", "org.springframework.util.", "com.fasterxml.jackson.jaxrs.");

    String IMPORT_TEMPLATE = "import %s;";
    String INJECTMOCKS_TEMPLATE = "@InjectMocks\nprivate %s %s;\n";
    String MOCK_TEMPLATE = "@Mock\nprivate %s %s;\n";
    /**
     * Takes the target object, the field name (quoted in the output) and the value, indented to
     * sit inside setUp.
     */
    String FIELD_TEMPLATE = "   setPrivateField(%s, \"%s\", %s);";
    /**
     * Five slots: the declared type of result, then four pieces joined with no separator. The void
     * variant keeps the four pieces and drops the result variable.
     */
    String MOCK_PARAM_TEMPLATE = "%s result = %s%s%s%s;";
    String VOID_MOCK_PARAM_TEMPLATE = "(void) %s%s%s%s;";
    String INJECTION_TEMPLATE = "%s\n\n%s\n"
        + "private void setPrivateField(Object obj, String fieldName, Object value) throws Exception {\n"
        + "   Field field = obj.getClass().getDeclaredField(fieldName);\n"
        + "   field.setAccessible(true);\n"
        + "   field.set(obj, value);\n"
        + "}\n\n"
        + "@BeforeEach\n"
        + "public void setUp() throws Exception {\n"
        + "   MockitoAnnotations.openMocks(this);\n"
        + "%s\n"
        + "}";

    String MOCK_RULE_PATH = ".codeMate/DTAgent/DTAgentMockRulesConfig.txt";
    /**
     * Empty gen_plan, gen_code and fix_code sections, used as the initial content of a rules file.
     */
    String RULES_CONTENT = "<gen_plan>  \n\n</gen_plan>  \n\n<gen_code>  \n\n</gen_code>  \n\n<fix_code>  \n\n</fix_code>  ";
    String DATE_FORMAT = "yyyy-MM-dd";
    String YEAR_FORMAT = "yyyy";

    List<String> COMMON_ANNOTATION = List.of("BeforeEach","AfterEach");
    String MISSING = "missing";
    String MATCH = "match";
    String EXTRA = "extra";
    int TOKEN_SIZE = 6000;

    String CLASS = "class";
    String METHOD = "method";
    String VARIABLE = "variable";
    String SHOULD_STOP = "should_stop";
    String COMPILE_FIX = "compile-fix";
    String RUNTIME_FIX = "runtime-fix";
    String BLACKLIST_URL = "/aicenter/config_query?key=dtagent_codehub_dot_black_list";
    String METHOD_GET = "get";
    Integer CONNECTION_1000 = 1000;

    String DT_PREFIX = "dt_";
}
