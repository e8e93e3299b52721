// Stand-in for the IntelliJ Platform's IntentionFamilyName: marks the family name of a quick fix.
package com.intellij.codeInspection.util;

public @interface IntentionFamilyName {
}
