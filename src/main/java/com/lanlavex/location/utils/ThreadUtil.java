package com.lanlavex.location.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadUtil {

    private static ThreadUtil instance;

    private final ExecutorService executor = Executors.newCachedThreadPool();

    public static synchronized ThreadUtil getInstance() {
        if (instance == null) {
            instance = new ThreadUtil();
        }
        return instance;
    }

    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }

    // Shuts the pool down; the next getInstance() makes a new one.
    public static synchronized void destroy() {
        if (instance != null) {
            instance.executor.shutdown();
            instance = null;
        }
    }
}
