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
    private final io.reactivex.h.b_2<Boolean> readySubject = io.reactivex.h.b_2.j();
    private final io.reactivex.h.b_2<Boolean> resultSubject = io.reactivex.h.b_2.j();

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
    public io.reactivex.b_2 observeResult() {
        return resultSubject.f();
    }

    /**
     * @return a completable which is notified as soon as the subject is ready for sending signal for result
     */
    public io.reactivex.b_2 observeReady() {
        // Works like observeResult but on a separate subject, so the ready and result signals
        // complete independently.
        return readySubject.f();
    }

    /**
     * Signals that the subject is ready to acknowledge the signal
     */
    public void completeReady() {
        readySubject.onComplete();
    }
}
