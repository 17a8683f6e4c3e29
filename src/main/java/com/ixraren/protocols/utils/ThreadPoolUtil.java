package com.ixraren.protocols.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 后台任务线程池
 */
public class ThreadPoolUtil {
    /**
     * At most three tasks run at once; further tasks wait in an unbounded queue.
     */
    private static final ExecutorService pool = Executors.newFixedThreadPool(3);

    public static void execute(Runnable runnable) {
        pool.execute(runnable);
    }
}
