package com.huawei.utcore.common.i18n;

import java.text.MessageFormat;
import java.util.Arrays;
import java.util.ResourceBundle;
import java.util.stream.Collectors;

/**
 * 国际化文本，来自messages/I18nBundle.properties
 *
 **/
public final class I18nBundle {
    private static final String BUNDLE = "messages.I18nBundle";

    /**
     * Text of a key. With parameters the text is a MessageFormat pattern ({0}, {1}, ...); without
     * them it is returned as written. A missing key throws MissingResourceException.
     *
     * @param key    key
     * @param params parameters
     * @return text
     */
    public static String message(String key, Object... params) {
        String text = ResourceBundle.getBundle(BUNDLE).getString(key);
        return params.length == 0 ? text : MessageFormat.format(text, params);
    }

    /**
     * Texts of several keys joined with "/", e.g. "Merge/Append".
     *
     * @param keys keys
     * @return joined text
     */
    public static String messages(String... keys) {
        return Arrays.stream(keys).map(key -> message(key)).collect(Collectors.joining("/"));
    }
}
