package com.huawei.utcore.common.utils;

import com.google.gson.JsonSyntaxException;
import com.huawei.utcore.common.bean.ConfigCache;

import java.util.Optional;

import org.apache.commons.lang3.StringUtils;

/**
 * 对话框选择的缓存，以JSON保存在应用级配置中
 *
 **/
public final class CacheUtil {
    /**
     * @param key  cache key
     * @param json ConfigCache as JSON
     */
    public static void setCache(String key, String json) {
        ConfigUtil.setValue(key, json);
    }

    /**
     * A missing, blank or unreadable entry gives an empty Optional.
     *
     * @param key cache key
     * @return cached choices
     */
    public static Optional<ConfigCache> getCache(String key) {
        String json = ConfigUtil.getValue(key);
        if (StringUtils.isBlank(json)) {
            return Optional.empty();
        }
        try {
            return Optional.ofNullable(Constant.GSON.fromJson(json, ConfigCache.class));
        } catch (JsonSyntaxException e) {
            LogUtil.warn("invalid cache {}: {}", key, json, e);
            return Optional.empty();
        }
    }
}
