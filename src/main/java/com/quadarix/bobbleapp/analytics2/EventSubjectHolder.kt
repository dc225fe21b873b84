/*
 * Holds a private RxJava PublishSubject of Boolean values, created at construction.
 */
package com.quadarix.bobbleapp.analytics2

import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject

class EventSubjectHolder {
    private val subject: Subject<Boolean> = PublishSubject.create()
}
