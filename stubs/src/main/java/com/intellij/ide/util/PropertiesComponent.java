// Stand-in for the IntelliJ Platform's PropertiesComponent: settings kept in a properties file (application: under idea.config.path; project: under .idea/).
package com.intellij.ide.util;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.project.Project;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.Properties;

/**
 * Keeps each scope's settings in a Properties object read from its file when built, and every
 * setValue rewrites the whole file at once, unlike the platform, which saves component state
 * through its own storage. The application instance is built again whenever idea.config.path names
 * another file, so its values are read from disk again.
 */
public class PropertiesComponent {
    private final File file;

    private final Properties properties = new Properties();

    private PropertiesComponent(File file) {
        this.file = file;
        if (file.isFile()) {
            try (InputStream in = Files.newInputStream(file.toPath())) {
                properties.load(in);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
    }

    /** The application-level settings. */
    public static PropertiesComponent getInstance() {
        return ApplicationManager.getApplication().getService(Application.class).component();
    }

    /** The settings of that project. */
    public static PropertiesComponent getInstance(Project project) {
        return project.getService(ProjectLevel.class).component;
    }

    public synchronized String getValue(String name) {
        return properties.getProperty(name);
    }

    public String getValue(String name, String defaultValue) {
        String value = getValue(name);
        return value == null ? defaultValue : value;
    }

    public synchronized void setValue(String name, String value) {
        if (value == null) {
            properties.remove(name);
        } else {
            properties.setProperty(name, value);
        }
        save();
    }

    public synchronized void save() {
        if (properties.isEmpty() && !file.exists()) {
            return;
        }
        try {
            Files.createDirectories(file.getParentFile().toPath());
            try (OutputStream out = Files.newOutputStream(file.toPath())) {
                properties.store(out, null);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Holder of the application-level settings file, read again when idea.config.path names another folder. */
    public static class Application {
        private PropertiesComponent component;

        synchronized PropertiesComponent component() {
            String configPath = System.getProperty("idea.config.path",
                new File(System.getProperty("java.io.tmpdir"), "idea-config").getPath());
            File file = new File(configPath, "options/other.properties");
            if (component == null || !component.file.equals(file)) {
                component = new PropertiesComponent(file);
            }
            return component;
        }
    }

    /** Holder of a project's settings file. */
    public static class ProjectLevel {
        private final PropertiesComponent component;

        public ProjectLevel(Project project) {
            component = new PropertiesComponent(new File(project.getBasePath(), ".idea/workspace.properties"));
        }
    }
}
