/*
 * Runs submitted tasks on one shared pool of two threads; further tasks wait in the pool's
 * unbounded queue.
 */
package com.bridetra.sdk.download.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A small background pool for the SDK's fire-and-forget work.
 */
public class ThreadHelper {
    private static final ExecutorService POOL = Executors.newFixedThreadPool(2);

    public static void execute(Runnable runnable) {
        POOL.execute(runnable);
    }
}
