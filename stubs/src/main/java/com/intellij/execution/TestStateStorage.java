// Stand-in for the IntelliJ Platform's TestStateStorage: the last state of each test of a project, by test URL.
package com.intellij.execution;

import com.intellij.openapi.project.Project;

import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

public class TestStateStorage {
    private static final Map<Project, TestStateStorage> INSTANCES = new WeakHashMap<>();

    private final Map<String, Record> records = new ConcurrentHashMap<>();

    public static synchronized TestStateStorage getInstance(Project project) {
        return INSTANCES.computeIfAbsent(project, key -> new TestStateStorage());
    }

    /** The state recorded for a test URL such as {@code java:test://pkg.Class/method}, null when it never ran. */
    public Record getState(String testUrl) {
        return records.get(testUrl);
    }

    public void writeState(String testUrl, Record record) {
        records.put(testUrl, record);
    }

    public static class Record {
        public final int magnitude;

        public final String errorMessage;

        public Record(int magnitude, String errorMessage) {
            this.magnitude = magnitude;
            this.errorMessage = errorMessage;
        }
    }
}
