// Stand-in for the IntelliJ Platform's CompilerManager: compiles the project's Java sources with javax.tools.
package com.intellij.openapi.compiler;

import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.fileEditor.OpenFileDescriptor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.pom.Navigatable;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URI;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.tools.Diagnostic;
import javax.tools.DiagnosticCollector;
import javax.tools.JavaCompiler;
import javax.tools.JavaFileObject;
import javax.tools.StandardJavaFileManager;
import javax.tools.ToolProvider;

/**
 * Runs javac in the calling thread and calls back before returning, unlike IntelliJ, whose compile
 * is asynchronous and reports on the event thread; classes go to a new temporary folder rather
 * than module output folders.
 */
public class CompilerManager {
    private static final Map<Project, CompilerManager> INSTANCES = new WeakHashMap<>();

    private static final Set<String> SKIPPED_FOLDERS = Set.of("target", "out", "build", "node_modules");

    private final Project project;

    private CompilerManager(Project project) {
        this.project = project;
    }

    public static synchronized CompilerManager getInstance(Project project) {
        return INSTANCES.computeIfAbsent(project, CompilerManager::new);
    }

    /**
     * Compiles the given files together with every other Java source of the project folder (so their
     * references resolve) against the class path the IDE runs with, into a fresh folder, then tells the callback.
     * Unsaved documents are saved first, as a build does.
     */
    public void compile(VirtualFile[] files, CompileStatusNotification callback) {
        FileDocumentManager.getInstance().saveAllDocuments();
        JavaCompiler compiler = ToolProvider.getSystemJavaCompiler();
        DiagnosticCollector<JavaFileObject> diagnostics = new DiagnosticCollector<>();
        File output;
        boolean success;
        try (StandardJavaFileManager fileManager = compiler.getStandardFileManager(diagnostics, Locale.ROOT, null)) {
            output = Files.createTempDirectory("compile-output").toFile();
            // The whole project folder is compiled, found by walking it and skipping hidden
            // folders and those in SKIPPED_FOLDERS, rather than the module's source roots.
            List<File> sources = Stream.concat(Arrays.stream(files).map(VirtualFile::toFile), projectSources())
                .map(File::getAbsoluteFile).distinct().collect(Collectors.toList());
            List<String> options = List.of("-d", output.getPath(), "-g", "-proc:none",
                "-cp", classPath());
            success = compiler.getTask(null, fileManager, diagnostics, options, null,
                fileManager.getJavaFileObjectsFromFiles(sources)).call();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        List<CompilerMessage> messages = diagnostics.getDiagnostics().stream().map(this::toMessage)
            .collect(Collectors.toList());
        Context context = new Context(messages, output);
        int errors = context.getMessages(CompilerMessageCategory.ERROR).length;
        // Aborted is reported when javac fails with no error diagnostic, not on cancellation as in
        // IntelliJ; notes and other non-error diagnostics count as warnings.
        callback.finished(!success && errors == 0, errors, messages.size() - errors, context);
    }

    private Stream<File> projectSources() throws IOException {
        Path base = Path.of(project.getBasePath());
        try (Stream<Path> paths = Files.walk(base)) {
            return paths.filter(path -> path.toString().endsWith(".java") && Files.isRegularFile(path))
                .filter(path -> {
                    Path folder = base.relativize(path).getParent();
                    return folder == null || Arrays.stream(folder.toString().split("[/\\\\]"))
                        .noneMatch(part -> part.startsWith(".") || SKIPPED_FOLDERS.contains(part));
                })
                .map(Path::toFile).collect(Collectors.toList()).stream();
        }
    }

    private CompilerMessage toMessage(Diagnostic<? extends JavaFileObject> diagnostic) {
        CompilerMessageCategory category = diagnostic.getKind() == Diagnostic.Kind.ERROR ? CompilerMessageCategory.ERROR
            : CompilerMessageCategory.WARNING;
        VirtualFile file = diagnostic.getSource() == null ? null : new VirtualFile(new File(diagnostic.getSource().toUri()));
        String text = diagnostic.getMessage(Locale.ROOT);
        Navigatable place = file == null || diagnostic.getLineNumber() < 1 ? null
            : new OpenFileDescriptor(project, file, (int) diagnostic.getLineNumber() - 1,
                (int) Math.max(0, diagnostic.getColumnNumber() - 1));
        return new CompilerMessage() {
            @Override
            public CompilerMessageCategory getCategory() {
                return category;
            }

            @Override
            public String getMessage() {
                return text;
            }

            @Override
            public VirtualFile getVirtualFile() {
                return file;
            }

            @Override
            public Navigatable getNavigatable() {
                return place;
            }

            @Override
            public String toString() {
                return category + ": " + text;
            }
        };
    }

    private class Context implements CompileContext {
        private final List<CompilerMessage> messages;

        private final File output;

        Context(List<CompilerMessage> messages, File output) {
            this.messages = messages;
            this.output = output;
        }

        @Override
        public CompilerMessage[] getMessages(CompilerMessageCategory category) {
            return messages.stream().filter(message -> message.getCategory() == category).toArray(CompilerMessage[]::new);
        }

        @Override
        public File getOutputDirectory() {
            return output;
        }
    }

    /** This JVM's class path and that of the class loader the IDE runs in (a launcher may load it in its own). */
    public static String classPath() {
        Stream<URL> loaderUrls = CompilerManager.class.getClassLoader() instanceof URLClassLoader
            ? Arrays.stream(((URLClassLoader) CompilerManager.class.getClassLoader()).getURLs()) : Stream.empty();
        return Stream.concat(Stream.of(System.getProperty("java.class.path").split(File.pathSeparator)),
            loaderUrls.filter(url -> "file".equals(url.getProtocol()))
                .map(url -> new File(URI.create(url.toString())).getPath()))
            .distinct().collect(Collectors.joining(File.pathSeparator));
    }
}
