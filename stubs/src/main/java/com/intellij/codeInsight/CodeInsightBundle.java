// Stand-in for the IntelliJ Platform's CodeInsightBundle: code-insight messages from messages/CodeInsightBundle.properties.
package com.intellij.codeInsight;

import java.text.MessageFormat;
import java.util.ResourceBundle;

public class CodeInsightBundle {
    private static final ResourceBundle BUNDLE = ResourceBundle.getBundle("messages.CodeInsightBundle");

    public static String message(String key, Object... params) {
        return MessageFormat.format(BUNDLE.getString(key), params);
    }
}
