/*
 * Relays every object passed to send to whoever is subscribed to toObservable at that moment, with
 * no replay for later subscribers.
 */
package com.quadarix.bobblesdk.core.bus

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

class RxBus {
    private val bus = PublishSubject.create<Any>()

    fun send(o: Any) {
        bus.onNext(o)
    }

    fun toObservable(): Observable<Any> {
        return bus
    }
}
