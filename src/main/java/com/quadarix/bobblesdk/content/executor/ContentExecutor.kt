/*
 * Runs content work on a fixed-size thread pool in which waiting tasks run newest first, and
 * exposes one shared pool plus an RxJava scheduler backed by it. Tasks wait in TaskQueue only
 * while every thread is busy, and clearQueue drops those waiting tasks without running them.
 */
package com.quadarix.bobblesdk.content.executor

import com.quadarix.bobblesdk.core.executor.PriorityThreadFactory
import io.reactivex.Scheduler
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.LinkedBlockingDeque
import java.util.concurrent.ThreadFactory
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

/**
 * Core and maximum sizes are equal, so the pool never grows past maxNumThreads and the zero
 * keep-alive has no extra idle threads to reap.
 */
class ContentExecutor(maxNumThreads: Int, threadFactory: ThreadFactory) : ThreadPoolExecutor(
    maxNumThreads, maxNumThreads, 0L, TimeUnit.MILLISECONDS, TaskQueue(), threadFactory
) {

    fun clearQueue() {
        queue.clear()
    }

    /**
     * Queue that hands out the most recently submitted task first.
     */
    private class TaskQueue : LinkedBlockingDeque<Runnable>() {
        /**
         * New tasks go in at the head, and workers also take from the head, so waiting tasks run
         * in reverse submission order.
         */
        override fun offer(e: Runnable): Boolean {
            return super.offerFirst(e)
        }

        override fun remove(element: Runnable): Boolean {
            return super.remove(element)
        }

        override fun contains(element: Runnable): Boolean {
            return super.contains(element)
        }

        override val size: Int
            get() = super.size

    }

    /**
     * Pool size is twice the processor count, so eight processors give sixteen threads; the
     * scheduler sends Rx work into this same pool and its newest-first queue.
     */
    companion object {
        /**
         * A single instance of [ThreadPoolExecutor]
         */
        @JvmStatic
        val instance = ContentExecutor(
            Runtime.getRuntime()
                .availableProcessors() * 2, PriorityThreadFactory("content", 0)
        )

        /**
         * A single instance of [Scheduler] having use of [instance]
         */
        @JvmStatic
        val scheduler: Scheduler = Schedulers.from(instance)
    }
}
