// Stand-in for the IntelliJ Platform's FileDocumentManager: one document per file, loaded from disk, reloaded when the disk changes, saved on request.
package com.intellij.openapi.fileEditor;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.impl.DocumentImpl;
import com.intellij.openapi.vfs.VirtualFile;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps every document for good and checks the file's modification time on each lookup instead of
 * reacting to a file system refresh; all text is read and written as UTF-8.
 */
public class FileDocumentManager {
    private final Map<VirtualFile, Entry> entries = new LinkedHashMap<>();

    public static FileDocumentManager getInstance() {
        return ApplicationManager.getApplication().getService(FileDocumentManager.class);
    }

    /** The file's document, or null for a folder or a missing file. */
    public synchronized Document getDocument(VirtualFile file) {
        if (file == null || file.isDirectory() || !file.exists()) {
            return null;
        }
        Entry entry = entries.get(file);
        long diskStamp = file.toFile().lastModified();
        if (entry != null && (entry.diskStamp == diskStamp || isDocumentUnsaved(entry.document))) {
            return entry.document;
        }
        String text = read(file.toFile());
        if (entry != null && entry.document.getText().equals(text)) {
            entry.diskStamp = diskStamp;
            return entry.document;
        }
        // Changed disk text yields a new Document object, whereas IntelliJ reloads the existing
        // one, so holders of the old document keep stale text.
        entry = new Entry(new DocumentImpl(text), diskStamp);
        entries.put(file, entry);
        return entry.document;
    }

    public synchronized VirtualFile getFile(Document document) {
        for (Map.Entry<VirtualFile, Entry> entry : entries.entrySet()) {
            if (entry.getValue().document == document) {
                return entry.getKey();
            }
        }
        return null;
    }

    public synchronized boolean isDocumentUnsaved(Document document) {
        for (Entry entry : entries.values()) {
            if (entry.document == document) {
                return entry.savedStamp != document.getModificationStamp();
            }
        }
        return false;
    }

    public synchronized void saveDocument(Document document) {
        VirtualFile file = getFile(document);
        if (file == null || !file.exists() || !isDocumentUnsaved(document)) {
            return;
        }
        Entry entry = entries.get(file);
        try {
            Files.write(file.toFile().toPath(), document.getText().getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        entry.savedStamp = document.getModificationStamp();
        entry.diskStamp = file.toFile().lastModified();
    }

    public synchronized void saveAllDocuments() {
        List<Entry> all = new ArrayList<>(entries.values());
        all.forEach(entry -> saveDocument(entry.document));
    }

    private static String read(File file) {
        try {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static final class Entry {
        private final Document document;

        private long savedStamp;

        private long diskStamp;

        private Entry(Document document, long diskStamp) {
            this.document = document;
            this.savedStamp = document.getModificationStamp();
            this.diskStamp = diskStamp;
        }
    }
}
