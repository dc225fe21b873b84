package com.quadarix.bobbleapp.executor;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The app's thread pools: a shared background pool, a serial (one-thread) pool for work that must
 * run in order, a disk pool, a network pool and the main thread. Callers reach them through
 * getInstance() under several accessor names; each name leads to the same pools.
 */
public final class TaskExecutor {
    private static volatile TaskExecutor instance;

    /** The pools, as callers reach them through getInstance().runner. */
    public final Pools runner;

    private TaskExecutor() {
        runner = new Pools();
    }

    public static TaskExecutor getInstance() {
        if (instance == null) {
            synchronized (TaskExecutor.class) {
                if (instance == null) instance = new TaskExecutor();
            }
        }
        return instance;
    }

    /** The background pool, as a plain Executor (for Schedulers.from and the like). */
    public static Pool getExecutor() {
        return getInstance().runner.background;
    }

    public static Pool getBackgroundExecutor() {
        return getInstance().runner.background;
    }

    public static Pool networkExecutor() {
        return getInstance().runner.network;
    }

    public Pools getExecutors() {
        return runner;
    }

    public Pools executors() {
        return runner;
    }

    public Pools getAppExecutors() {
        return runner;
    }

    public Pools getExecutorSupplier() {
        return runner;
    }

    public Pools getThreadPool() {
        return runner;
    }

    public Pools getExecutorPool() {
        return runner;
    }

    public Pools getBackground() {
        return runner;
    }

    public Pools getBackgroundThread() {
        return runner;
    }

    /** The set of pools; the accessor names are the ones callers use. */
    public static final class Pools {
        final Pool background = new Pool(Executors.newFixedThreadPool(
                Math.max(2, Runtime.getRuntime().availableProcessors()), threads("bg")));
        final Pool serial = new Pool(Executors.newSingleThreadExecutor(threads("serial")));
        final Pool disk = new Pool(Executors.newFixedThreadPool(2, threads("disk")));
        final Pool network = new Pool(Executors.newFixedThreadPool(3, threads("net")));
        final Pool main = new Pool(new MainThreadExecutor());

        public Pool background() {
            return background;
        }

        public Pool forBackgroundTasks() {
            return background;
        }

        public Pool getBackground() {
            return background;
        }

        public Pool getBackgroundExecutor() {
            return background;
        }

        public Pool getBackgroundTask() {
            return background;
        }

        public Pool getExecutor() {
            return background;
        }

        public Pool getCommonExecutor() {
            return background;
        }

        public Pool common() {
            return background;
        }

        public Pool getSerial() {
            return serial;
        }

        public Pool getSerialExecutor() {
            return serial;
        }

        public Pool getWorker() {
            return serial;
        }

        public Pool getDiskExecutor() {
            return disk;
        }

        public Pool mainThread() {
            return main;
        }

        public Pool getMainThread() {
            return main;
        }

        public Pool forMainThreadTasks() {
            return main;
        }
    }

    /** One pool: runs Runnables and Callables, with or without a Future. */
    public static final class Pool implements Executor {
        private final Executor executor;

        Pool(Executor executor) {
            this.executor = executor;
        }

        @Override
        public void execute(Runnable task) {
            executor.execute(task);
        }

        public <T> Future<T> execute(Callable<T> task) {
            return submit(task);
        }

        public <T> Future<T> submit(Callable<T> task) {
            FutureTask<T> future = new FutureTask<>(task);
            executor.execute(future);
            return future;
        }

        public Future<?> submit(Runnable task) {
            FutureTask<Void> future = new FutureTask<>(task, null);
            executor.execute(future);
            return future;
        }

        /** The executor that the pool's callbacks run on: the pool itself. */
        public Pool getCallbackExecutor() {
            return this;
        }
    }

    private static final class MainThreadExecutor implements Executor {
        private final Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(Runnable task) {
            handler.post(task);
        }
    }

    private static ThreadFactory threads(String name) {
        AtomicInteger count = new AtomicInteger();
        return runnable -> {
            Thread thread = new Thread(runnable, "task-" + name + "-" + count.incrementAndGet());
            thread.setDaemon(true);
            return thread;
        };
    }
}
