package com.huawei.utcore.common.utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Optional;
import java.util.Properties;

import lombok.Getter;

/**
 * 插件信息，来自plugin-info.properties
 *
 **/
public final class PluginInfoUtils {
    private static final String PROPERTIES_FILE = "/plugin-info.properties";

    /**
     * Read once when the class is loaded; empty when the file is missing or unreadable.
     */
    @Getter
    private static final Optional<Properties> PLUGIN_PROPERTIES = load();

    /**
     * @return true when this core is packaged inside the larger assistant plug-in
     */
    public static boolean isCodeMate() {
        return Boolean.parseBoolean(getProperty("embedded", "false"));
    }

    /**
     * @return integration environment, "internal" sends the request and accept metrics events
     */
    public static String getIntegrationEnv() {
        return getProperty("integrationEnv", "");
    }

    /**
     * @return plug-in name, also the group of its notifications
     */
    public static String getPluginName() {
        return getProperty("pluginName", "");
    }

    private static String getProperty(String key, String defaultValue) {
        return PLUGIN_PROPERTIES.map(properties -> properties.getProperty(key, defaultValue)).orElse(defaultValue);
    }

    private static Optional<Properties> load() {
        try (InputStream stream = PluginInfoUtils.class.getResourceAsStream(PROPERTIES_FILE)) {
            if (stream == null) {
                return Optional.empty();
            }
            Properties properties = new Properties();
            properties.load(new InputStreamReader(stream, StandardCharsets.UTF_8));
            return Optional.of(properties);
        } catch (IOException e) {
            return Optional.empty();
        }
    }
}
