// Stand-in for PyCharm's PyBundle: the Python plug-in's messages, from messages/PyBundle.properties.
package com.jetbrains.python;

import java.text.MessageFormat;
import java.util.ResourceBundle;

public final class PyBundle {
    private static final ResourceBundle BUNDLE = ResourceBundle.getBundle("messages.PyBundle");

    public static String message(String key, Object... params) {
        String pattern = BUNDLE.containsKey(key) ? BUNDLE.getString(key) : key;
        return params.length == 0 ? pattern : MessageFormat.format(pattern, params);
    }
}
