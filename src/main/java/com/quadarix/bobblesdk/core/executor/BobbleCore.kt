/*
 * Gives SDK code two background thread pools through one lazily created BobbleCore. The content
 * pool has twice as many threads as the device has processors, and the common pool has one per
 * processor. Each pool keeps its fixed size, uses background-priority threads from
 * PriorityThreadFactory and queues extra work in an unbounded queue.
 */
package com.quadarix.bobblesdk.core.executor

import android.os.Process
import java.util.concurrent.Callable
import java.util.concurrent.Future
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadFactory
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

/**
 * Holds the thread pools the SDK modules run their background work on.
 */
class BobbleCore private constructor() {

    val executorSupplier = ExecutorSupplier()

    class ExecutorSupplier {
        private val contentTasks = TaskExecutor(
            Runtime.getRuntime().availableProcessors() * 2,
            PriorityThreadFactory("bobble-content", Process.THREAD_PRIORITY_BACKGROUND)
        )
        private val commonThreadTasks = TaskExecutor(
            Runtime.getRuntime().availableProcessors(),
            PriorityThreadFactory("bobble-common", Process.THREAD_PRIORITY_BACKGROUND)
        )

        fun forContentTasks(): TaskExecutor = contentTasks

        fun forCommonThreadTasks(): TaskExecutor = commonThreadTasks
    }

    /**
     * A fixed-size pool; executeCommonTask queues a task and returns its Future.
     */
    class TaskExecutor(threads: Int, threadFactory: ThreadFactory) : ThreadPoolExecutor(
        threads, threads, 0L, TimeUnit.MILLISECONDS, LinkedBlockingQueue(), threadFactory
    ) {
        /**
         * submit wraps the Callable, so an exception it throws shows up only when Future.get is
         * called.
         */
        fun <T> executeCommonTask(task: Callable<T>): Future<T> = submit(task)
    }

    companion object {
        /**
         * by lazy is synchronized by default, so first calls made at the same time still share one
         * instance.
         */
        private val singleton by lazy { BobbleCore() }

        @JvmStatic
        fun getInstance(): BobbleCore = singleton
    }
}
