package com.quadarix.bobbleapp.analytics2;

/**
 * A simple class used to transmit signals and observe them asynchronously as they occur
 */
public class SignalHub {

    /**
     * Created once at class load. Every caller shares the same two subjects for the life of the
     * process.
     */
    private static final SignalHub INSTANCE = new SignalHub();
    private final io.reactivex.subjects.PublishSubject<Boolean> readySubject = io.reactivex.subjects.PublishSubject.create();
    private final io.reactivex.subjects.PublishSubject<Boolean> resultSubject = io.reactivex.subjects.PublishSubject.create();

    private SignalHub() {
    }

    public static SignalHub getInstance() {
        return INSTANCE;
    }

    /**
     * Signals that the result is ready
     */
    public void completeResult() {
        resultSubject.onComplete();
    }

    /**
     * @return a completable which is notified as soon as the result is ready
     */
    public io.reactivex.Completable observeResult() {
        return resultSubject.ignoreElements();
    }

    /**
     * @return a completable which is notified as soon as the subject is ready for sending signal for result
     */
    public io.reactivex.Completable observeReady() {
        // Works like observeResult but on a separate subject, so the ready and result signals
        // complete independently.
        return readySubject.ignoreElements();
    }

    /**
     * Signals that the subject is ready to acknowledge the signal
     */
    public void completeReady() {
        readySubject.onComplete();
    }
}
