/*
 * Provides RxJava schedulers: content and common wrap BobbleCore executors and are created once
 * when this object is first touched, so BobbleCore must be ready before any member is used, even
 * io or main; io and main pass through to the RxJava and Android defaults.
 */
package com.quadarix.bobblesdk.core.executor

import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

object BobbleSchedulers {

    private val contentScheduler: Scheduler =
        Schedulers.from(BobbleCore.getInstance().executorSupplier.forContentTasks())

    private val commonScheduler: Scheduler =
        Schedulers.from(BobbleCore.getInstance().executorSupplier.forCommonThreadTasks())

    fun content(): Scheduler = contentScheduler

    fun common(): Scheduler = commonScheduler

    @JvmStatic
    fun io(): Scheduler = Schedulers.io()

    @JvmStatic
    fun main(): Scheduler = AndroidSchedulers.mainThread()
}
