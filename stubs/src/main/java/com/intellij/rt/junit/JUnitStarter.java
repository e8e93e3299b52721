// Stand-in for the IntelliJ Platform's JUnitStarter: runs one test class with the JUnit Platform and prints each test's outcome.
package com.intellij.rt.junit;

import com.intellij.execution.testframework.sm.runner.states.TestStateInfo;

import org.junit.platform.engine.TestExecutionResult;
import org.junit.platform.engine.discovery.DiscoverySelectors;
import org.junit.platform.engine.support.descriptor.MethodSource;
import org.junit.platform.launcher.LauncherDiscoveryRequest;
import org.junit.platform.launcher.TestExecutionListener;
import org.junit.platform.launcher.TestIdentifier;
import org.junit.platform.launcher.core.LauncherDiscoveryRequestBuilder;
import org.junit.platform.launcher.core.LauncherFactory;

/**
 * Runs the test class named by the first argument on the JUnit Platform and prints one
 * RESULT_PREFIX line per skipped or finished test method: success maps to passed, abort to
 * terminated, an AssertionError to failed and any other throwable to error.
 */
public class JUnitStarter {
    /** Prefix of the lines read back by the IDE: magnitude, class, method and message, tab separated. */
    public static final String RESULT_PREFIX = "##test-result\t";

    public static void main(String[] args) {
        LauncherDiscoveryRequest request = LauncherDiscoveryRequestBuilder.request()
            .selectors(DiscoverySelectors.selectClass(args[0])).build();
        LauncherFactory.create().execute(request, new TestExecutionListener() {
            @Override
            public void executionSkipped(TestIdentifier test, String reason) {
                report(test, TestStateInfo.Magnitude.IGNORED_INDEX, reason);
            }

            @Override
            public void executionFinished(TestIdentifier test, TestExecutionResult result) {
                if (!test.isTest()) {
                    return;
                }
                String message = result.getThrowable().map(String::valueOf).orElse("");
                int magnitude = result.getStatus() == TestExecutionResult.Status.SUCCESSFUL
                    ? TestStateInfo.Magnitude.PASSED_INDEX
                    : result.getStatus() == TestExecutionResult.Status.ABORTED ? TestStateInfo.Magnitude.TERMINATED_INDEX
                    : result.getThrowable().filter(AssertionError.class::isInstance).isPresent()
                    ? TestStateInfo.Magnitude.FAILED_INDEX : TestStateInfo.Magnitude.ERROR_INDEX;
                report(test, magnitude, message);
            }
        });
    }

    private static void report(TestIdentifier test, int magnitude, String message) {
        test.getSource().filter(MethodSource.class::isInstance).map(MethodSource.class::cast).ifPresent(source ->
            System.out.println(RESULT_PREFIX + magnitude + "\t" + source.getClassName() + "\t" + source.getMethodName()
                + "\t" + String.valueOf(message).replaceAll("\\s+", " ")));
    }
}
