// Stand-in for the IntelliJ Platform's ProgramRunnerUtil: compiles the project and runs a JUnit configuration in a new JVM, with coverage when asked.
package com.intellij.execution;

import com.intellij.coverage.CoverageDataManager;
import com.intellij.coverage.CoverageExecutor;
import com.intellij.coverage.CoverageSuitesBundle;
import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.execution.junit.JUnitConfiguration;
import com.intellij.execution.testframework.sm.runner.states.TestStateInfo;
import com.intellij.openapi.compiler.CompileContext;
import com.intellij.openapi.compiler.CompilerManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.rt.coverage.data.ClassData;
import com.intellij.rt.coverage.util.ProjectDataLoader;
import com.intellij.rt.junit.JUnitStarter;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class ProgramRunnerUtil {
    /**
     * Runs the test class of a JUnit configuration to its end. Each test's outcome goes to the
     * project's TestStateStorage; with the coverage executor the line coverage of the project's
     * classes goes to the CoverageDataManager's listeners. Nothing runs when the project does not compile.
     */
    public static void executeConfiguration(RunConfiguration configuration, Executor executor) {
        Project project = configuration.getProject();
        // The cast means any other kind of run configuration throws ClassCastException here, while
        // the platform runs any configuration.
        String testClass = ((JUnitConfiguration) configuration).getMainClassName();
        AtomicReference<CompileContext> compiled = new AtomicReference<>();
        CompilerManager.getInstance(project).compile(new VirtualFile[0], (aborted, errors, warnings, context) -> {
            if (!aborted && errors == 0) {
                compiled.set(context);
            }
        });
        if (compiled.get() == null || testClass == null) {
            System.out.println("[run] " + configuration.getName() + ": not started, the project does not compile");
            return;
        }
        try {
            File output = compiled.get().getOutputDirectory();
            boolean coverage = CoverageExecutor.EXECUTOR_ID.equals(executor.getId());
            File dataFile = new File(output, "coverage.ic");
            List<String> command = new ArrayList<>(List.of(
                Path.of(System.getProperty("java.home"), "bin", "java").toString()));
            if (coverage) {
                String agent = new File(ClassData.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
                String include = compiledClasses(output).map(Pattern::quote).collect(Collectors.joining(" "));
                command.add("-javaagent:" + agent + "=" + dataFile.getPath() + " false true false true " + include);
            }
            command.addAll(List.of("-cp", output.getPath() + File.pathSeparator + CompilerManager.classPath(),
                JUnitStarter.class.getName(), testClass));
            // The tests run in a child JVM, and this call blocks until it exits; the platform's
            // executeConfiguration returns as soon as the run is scheduled.
            Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
            TestStateStorage storage = TestStateStorage.getInstance(project);
            Map<String, Integer> worst = new HashMap<>();
            try (BufferedReader reader = new BufferedReader(
                new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    if (line.startsWith(JUnitStarter.RESULT_PREFIX)) {
                        String[] parts = line.substring(JUnitStarter.RESULT_PREFIX.length()).split("\t", 4);
                        String url = "java:test://" + parts[1] + "/" + parts[2];
                        int magnitude = Integer.parseInt(parts[0]);
                        // A method run more than once (parameterized, repeated) keeps its worst outcome
                        Integer kept = worst.get(url);
                        if (kept == null || rank(magnitude) > rank(kept)) {
                            worst.put(url, magnitude);
                            storage.writeState(url, new TestStateStorage.Record(magnitude, parts[3]));
                        }
                    }
                }
            }
            process.waitFor();
            if (coverage && dataFile.isFile()) {
                CoverageDataManager.getInstance(project)
                    .coverageGathered(new CoverageSuitesBundle(ProjectDataLoader.load(dataFile)));
            }
        } catch (IOException | InterruptedException | java.net.URISyntaxException e) {
            // Failures to start or read the run reach the caller as an exception here, whereas the
            // platform reports them to the user.
            throw new IllegalStateException("The run of " + configuration.getName() + " failed", e);
        }
    }

    /** How bad an outcome is: passed is the best, else the higher magnitude the worse. */
    private static int rank(int magnitude) {
        return magnitude == TestStateInfo.Magnitude.PASSED_INDEX ? -1 : magnitude;
    }

    /** Qualified names of the classes compiled into the output folder. */
    private static Stream<String> compiledClasses(File output) throws IOException {
        Path base = output.toPath();
        try (Stream<Path> paths = Files.walk(base)) {
            return paths.map(path -> base.relativize(path).toString()).filter(name -> name.endsWith(".class"))
                .map(name -> name.substring(0, name.length() - ".class".length()).replace(File.separatorChar, '.'))
                .collect(Collectors.toList()).stream();
        }
    }
}
