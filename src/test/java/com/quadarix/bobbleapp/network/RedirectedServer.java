package com.quadarix.bobbleapp.network;

import java.io.IOException;
import java.util.function.Function;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.rules.ExternalResource;

/** A local server that the app's requests to its hosts go to (ServerRedirect) while a test class runs; it answers each path as given. */
public final class RedirectedServer extends ExternalResource {
    private final MockWebServer server = new MockWebServer();

    public RedirectedServer(Function<String, MockResponse> answers) {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return answers.apply(request.getPath());
            }
        });
    }

    @Override
    protected void before() throws Throwable {
        server.start();
        System.setProperty(ServerRedirect.SERVER_PROPERTY, server.url("/").toString());
    }

    @Override
    protected void after() {
        System.clearProperty(ServerRedirect.SERVER_PROPERTY);
        try {
            server.shutdown();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
