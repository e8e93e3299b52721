// Stand-in for PyCharm's PyStringLiteralExpressionImpl: a string (or f-string, bytes) literal and its value.
package com.jetbrains.python.psi.impl;

import com.google.gson.JsonObject;
import com.jetbrains.python.psi.PyStringLiteralExpression;

public class PyStringLiteralExpressionImpl extends PyLiteralExpressionImpl implements PyStringLiteralExpression {
    PyStringLiteralExpressionImpl(PyFileImpl file, JsonObject node, int start, int end) {
        super(file, node, start, end);
    }

    @Override
    public String getStringValue() {
        if ("str".equals(str(node, "k"))) {
            return str(node, "v");
        }
        // f-strings and bytes: the text between the quotes
        String text = getText().replaceFirst("^[a-zA-Z]*", "");
        int quote = text.startsWith("'''") || text.startsWith("\"\"\"") ? 3 : 1;
        return text.length() >= 2 * quote ? text.substring(quote, text.length() - quote) : text;
    }
}
