// Stand-in for the IntelliJ Platform's VirtualFile: a real file or folder on disk.
package com.intellij.openapi.vfs;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Objects;

public class VirtualFile {
    private final File file;

    public VirtualFile(File file) {
        this.file = file.getAbsoluteFile().toPath().normalize().toFile();
    }

    public File toFile() {
        return file;
    }

    public String getName() {
        return file.getName();
    }

    public String getPath() {
        return file.getPath().replace(File.separatorChar, '/');
    }

    public String getExtension() {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        return dot < 0 ? null : name.substring(dot + 1);
    }

    public boolean isDirectory() {
        return file.isDirectory();
    }

    public boolean isValid() {
        return file.exists();
    }

    public boolean exists() {
        return file.exists();
    }

    public VirtualFile getParent() {
        File parent = file.getParentFile();
        return parent == null ? null : new VirtualFile(parent);
    }

    public VirtualFile[] getChildren() {
        File[] files = file.listFiles();
        if (files == null) {
            return new VirtualFile[0];
        }
        return Arrays.stream(files).sorted().map(VirtualFile::new).toArray(VirtualFile[]::new);
    }

    public byte[] contentsToByteArray() throws IOException {
        return Files.readAllBytes(file.toPath());
    }

    public String loadText() throws IOException {
        return new String(contentsToByteArray(), StandardCharsets.UTF_8);
    }

    public void refresh(boolean asynchronous, boolean recursive) {
        // the file system is read directly, so there is nothing to refresh
    }

    @Override
    public boolean equals(Object other) {
        // Two objects for one path are equal here, since each lookup makes a new one; the
        // platform's file system keeps a single VirtualFile per file.
        return other instanceof VirtualFile && Objects.equals(file, ((VirtualFile) other).file);
    }

    @Override
    public int hashCode() {
        return file.hashCode();
    }

    @Override
    public String toString() {
        return getPath();
    }
}
