// Stand-in for the IntelliJ Platform's ProjectImpl: a folder on disk with one module rooted there and its services.
package com.intellij.openapi.project.impl;

import com.intellij.ide.util.PropertiesComponent;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.impl.ModuleImpl;
import com.intellij.openapi.project.Project;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ProjectImpl implements Project {
    private final File basePath;

    private final Map<Class<?>, Object> services = new ConcurrentHashMap<>();

    private final Module module;

    public ProjectImpl(File basePath) {
        this.basePath = basePath.getAbsoluteFile().toPath().normalize().toFile();
        this.module = new ModuleImpl(this, this.basePath.getName());
    }

    @Override
    public String getName() {
        return basePath.getName();
    }

    @Override
    public String getBasePath() {
        return basePath.getPath().replace(File.separatorChar, '/');
    }

    public Module getModule() {
        return module;
    }

    @Override
    public void save() {
        PropertiesComponent.getInstance(this).save();
    }

    public void dispose() {
        save();
    }

    @Override
    public <T> T getService(Class<T> serviceClass) {
        // Any class with a public constructor taking a Project becomes a service on first request,
        // with no registration; a class with only a no-argument constructor fails here, though
        // IntelliJ accepts one.
        return serviceClass.cast(services.computeIfAbsent(serviceClass, cls -> {
            try {
                return cls.getConstructor(Project.class).newInstance(this);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot create project service " + cls.getName(), e);
            }
        }));
    }

    @Override
    public String toString() {
        return "Project " + getBasePath();
    }
}
