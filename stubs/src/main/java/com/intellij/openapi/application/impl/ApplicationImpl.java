// Stand-in for the IntelliJ Platform's ApplicationImpl: the Swing event thread for UI work, one pooled thread for background work.
package com.intellij.openapi.application.impl;

import com.intellij.openapi.application.Application;

import java.awt.EventQueue;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class ApplicationImpl implements Application {
    private final ExecutorService pool = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "ApplicationImpl pooled thread");
        thread.setDaemon(true);
        return thread;
    });

    private final AtomicInteger pending = new AtomicInteger();

    private final AtomicInteger failures = new AtomicInteger();

    private final Map<Class<?>, Object> services = new ConcurrentHashMap<>();

    @Override
    public void invokeLater(Runnable runnable) {
        pending.incrementAndGet();
        EventQueue.invokeLater(() -> runCounted(runnable));
    }

    @Override
    public void executeOnPooledThread(Runnable runnable) {
        pending.incrementAndGet();
        pool.execute(() -> runCounted(runnable));
    }

    private void runCounted(Runnable runnable) {
        try {
            runnable.run();
        } catch (RuntimeException | Error e) {
            failures.incrementAndGet();
            e.printStackTrace();
        } finally {
            synchronized (pending) {
                pending.decrementAndGet();
                pending.notifyAll();
            }
        }
    }

    /** Waits until all queued UI and background work, and the work it queued in turn, has run. */
    public void waitForIdle() throws InterruptedException {
        synchronized (pending) {
            while (pending.get() > 0) {
                pending.wait(100);
            }
        }
    }

    /** How many queued pieces of work have failed with an exception so far. */
    public int getFailureCount() {
        return failures.get();
    }

    @Override
    public void runWriteAction(Runnable action) {
        action.run();
    }

    @Override
    public boolean isUnitTestMode() {
        return false;
    }

    @Override
    public <T> T getService(Class<T> serviceClass) {
        return serviceClass.cast(services.computeIfAbsent(serviceClass, cls -> {
            try {
                return cls.getConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot create application service " + cls.getName(), e);
            }
        }));
    }
}
