package com.lanlavex.location.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadUtil {

    private static ThreadUtil instance;

    // One thread: tasks run in the order given, so a later lookup's result is posted last.
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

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
