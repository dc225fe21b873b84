// Stand-in for the OkSse server-sent-events client (not served by any registry): reads a
// text/event-stream answer through OkHttp on its own thread, splits it into events, comments and
// retry times for the listener, and reconnects when the listener asks it to.
package com.here.oksse;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okio.BufferedSource;

public class OkSse {

    private final OkHttpClient client;

    public OkSse() {
        this(new OkHttpClient.Builder().readTimeout(0, TimeUnit.MILLISECONDS).build());
    }

    public OkSse(OkHttpClient client) {
        this.client = client;
    }

    public OkHttpClient getClient() {
        return client;
    }

    public ServerSentEvent newServerSentEvent(Request request, ServerSentEvent.Listener listener) {
        Stream stream = new Stream(request, listener);
        // The stream reads on its own daemon thread, while OkSse hands the call to the OkHttp
        // client's dispatcher with enqueue; in both, the listener hears from a background thread,
        // not the main one.
        Thread thread = new Thread(stream::run, "sse " + request.url().host());
        thread.setDaemon(true);
        thread.start();
        return stream;
    }

    private final class Stream implements ServerSentEvent {
        private final ServerSentEvent.Listener listener;
        private Request request;
        private volatile Call call;
        private volatile boolean closed;
        private long retryMillis = 3000;
        private String lastId;

        Stream(Request request, ServerSentEvent.Listener listener) {
            this.request = request;
            this.listener = listener;
        }

        @Override
        public void close() {
            closed = true;
            Call current = call;
            if (current != null) current.cancel();
        }

        void run() {
            while (!closed) {
                Response response = null;
                try {
                    Request.Builder builder = request.newBuilder()
                            .header("Accept", "text/event-stream")
                            .header("Cache-Control", "no-cache");
                    if (lastId != null) builder.header("Last-Event-ID", lastId);
                    call = client.newCall(builder.build());
                    if (closed) return;
                    response = call.execute();
                    if (!response.isSuccessful() || response.body() == null) {
                        throw new IOException("event stream answered " + response.code());
                    }
                    listener.onOpen(this, response);
                    read(response.body().source());
                    if (!closed) listener.onClosed(this);
                    return;
                } catch (IOException e) {
                    if (closed || !listener.onRetryError(this, e, response)) return;
                } finally {
                    if (response != null) response.close();
                }
                try {
                    Thread.sleep(retryMillis);
                } catch (InterruptedException e) {
                    return;
                }
                if (closed) return;
                Request next = listener.onPreRetry(this, request);
                if (next != null) request = next;
            }
        }

        /** Reads events until the server ends the stream or close() is called. */
        private void read(BufferedSource source) throws IOException {
            StringBuilder data = new StringBuilder();
            String event = null;
            boolean hasData = false;
            String line;
            while (!closed && (line = source.readUtf8Line()) != null) {
                if (line.isEmpty()) {
                    if (hasData) {
                        listener.onMessage(this, lastId, event != null ? event : "message", data.toString());
                    }
                    data.setLength(0);
                    event = null;
                    hasData = false;
                    continue;
                }
                if (line.startsWith(":")) {
                    listener.onComment(this, line.substring(1).trim());
                    continue;
                }
                int colon = line.indexOf(':');
                String field = colon < 0 ? line : line.substring(0, colon);
                String value = colon < 0 ? "" : line.substring(colon + 1);
                if (value.startsWith(" ")) value = value.substring(1);
                switch (field) {
                    case "data":
                        if (hasData) data.append('\n');
                        data.append(value);
                        hasData = true;
                        break;
                    case "event":
                        event = value;
                        break;
                    case "id":
                        lastId = value;
                        break;
                    case "retry":
                        try {
                            long millis = Long.parseLong(value.trim());
                            if (listener.onRetryTime(this, millis)) retryMillis = millis;
                        } catch (NumberFormatException ignored) {
                            // a retry field that is not a number is ignored
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }
}
