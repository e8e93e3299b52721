// Stand-in for PyCharm's LanguageLevel: the Python version code is read as.
package com.jetbrains.python.psi;

public enum LanguageLevel {
    PYTHON38,
    PYTHON39,
    PYTHON310,
    PYTHON311,
    PYTHON312;

    public static LanguageLevel getDefault() {
        return values()[values().length - 1];
    }
}
