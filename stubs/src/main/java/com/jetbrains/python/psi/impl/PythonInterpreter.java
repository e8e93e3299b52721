// Stand-in for PyCharm's Python SDK: the project's interpreter (python3, or -Dpython.interpreter=PATH) and its module search path.
package com.jetbrains.python.psi.impl;

import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

public final class PythonInterpreter {
    private static List<File> sysPath;

    private static String sysPathOf;

    public static String path() {
        // The interpreter comes from a system property or the default python3 command, not from
        // the project's configured Python SDK as in PyCharm.
        return System.getProperty("python.interpreter", "python3");
    }

    /** Runs the interpreter with the arguments, text on its standard input; returns standard output. */
    static String run(Path script, String input, String... args) {
        List<String> command = new ArrayList<>(List.of(path()));
        if (script != null) {
            command.add(script.toString());
        }
        command.addAll(List.of(args));
        try {
            Process process = new ProcessBuilder(command).start();
            CompletableFuture<byte[]> error = CompletableFuture.supplyAsync(() -> readAll(process.getErrorStream()));
            try (OutputStream out = process.getOutputStream()) {
                out.write(input.getBytes(StandardCharsets.UTF_8));
            }
            String output = new String(readAll(process.getInputStream()), StandardCharsets.UTF_8);
            int code = process.waitFor();
            if (code != 0) {
                String message = new String(error.join(), StandardCharsets.UTF_8).trim();
                throw new IllegalStateException(message.substring(message.lastIndexOf('\n') + 1));
            }
            return output;
        } catch (IOException e) {
            throw new UncheckedIOException("cannot run " + path(), e);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IllegalStateException(e);
        }
    }

    private static byte[] readAll(InputStream in) {
        try {
            return in.readAllBytes();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The folders of the interpreter's sys.path (standard library, site-packages, dist-packages). */
    static synchronized List<File> sysPath() {
        if (sysPath == null || !path().equals(sysPathOf)) {
            sysPathOf = path();
            sysPath = new ArrayList<>();
            String json = run(null, "", "-c", "import sys, json; print(json.dumps([p for p in sys.path if p]))");
            JsonParser.parseString(json).getAsJsonArray().forEach(entry -> {
                File folder = new File(entry.getAsString());
                if (folder.isDirectory()) {
                    sysPath.add(folder.getAbsoluteFile());
                }
            });
        }
        return sysPath;
    }
}
