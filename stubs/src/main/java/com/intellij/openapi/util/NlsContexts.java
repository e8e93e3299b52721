// Stand-in for the IntelliJ Platform's NlsContexts: annotations marking which user-visible text a string is.
package com.intellij.openapi.util;

public final class NlsContexts {
    /** The display name of a settings page. */
    public @interface ConfigurableName {
    }
}
