// Stand-in for the IntelliJ Platform's TestStateInfo: the state kinds of a test run, as magnitude numbers.
package com.intellij.execution.testframework.sm.runner.states;

public interface TestStateInfo {
    /** Magnitudes of test states; a higher one weighs more when states are merged. */
    final class Magnitude {
        public static final Integer NOT_RUN_INDEX = 2;
        public static final Integer TERMINATED_INDEX = 4;
        public static final Integer IGNORED_INDEX = 5;
        public static final Integer FAILED_INDEX = 6;
        public static final Integer ERROR_INDEX = 8;
        public static final Integer PASSED_INDEX = 9;

        private Magnitude() {
        }
    }
}
