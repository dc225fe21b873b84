/*
 * Creates the threads for BobbleCore's pools; each thread sets its own priority as it starts.
 */
package com.quadarix.bobblesdk.core.executor

import android.os.Process
import com.quadarix.bobblesdk.core.utils.BLog
import java.util.concurrent.ThreadFactory
import java.util.concurrent.atomic.AtomicInteger

/**
 * Names its threads "[name]-n" and runs each at the given Android thread priority.
 */
class PriorityThreadFactory(private val name: String, private val threadPriority: Int) :
    ThreadFactory {

    private val count = AtomicInteger()

    override fun newThread(runnable: Runnable): Thread {
        return Thread({
            try {
                // This runs on the new thread, because setThreadPriority with only a priority
                // changes the calling thread. If it fails, the error is logged and the task still
                // runs.
                Process.setThreadPriority(threadPriority)
            } catch (e: Exception) {
                BLog.printStackTrace(e)
            }
            runnable.run()
        }, name + "-" + count.incrementAndGet())
    }
}
