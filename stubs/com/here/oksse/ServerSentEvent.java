// Stand-in for the OkSse server-sent-events client (not served by any registry): one open event
// stream and the listener it reports to. OkSse opens them.
package com.here.oksse;

import okhttp3.Request;
import okhttp3.Response;

public interface ServerSentEvent {

    /** Stops the stream; the listener hears nothing more, not even onClosed. */
    void close();

    interface Listener {
        void onOpen(ServerSentEvent sse, Response response);

        /** One event: its last id, its type ("message" unless the stream names one) and its data. */
        void onMessage(ServerSentEvent sse, String id, String event, String message);

        void onComment(ServerSentEvent sse, String comment);

        /** The stream asked for this reconnection delay; true accepts it. */
        boolean onRetryTime(ServerSentEvent sse, long milliseconds);

        /** The stream failed (response is null without an answer); true reconnects after the delay. */
        boolean onRetryError(ServerSentEvent sse, Throwable throwable, Response response);

        /** The server ended the stream. */
        void onClosed(ServerSentEvent sse);

        /** Gives the request for a reconnection; null keeps the one that failed. */
        Request onPreRetry(ServerSentEvent sse, Request originalRequest);
    }
}
