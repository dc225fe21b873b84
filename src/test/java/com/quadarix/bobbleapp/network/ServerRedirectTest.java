/*
 * Checks that ServerRedirect rewrites requests for the app's placeholder API host onto the server
 * named by a system property while keeping the path and query, and that it leaves other hosts, and
 * an unset property, alone.
 */
package com.quadarix.bobbleapp.network;

import static org.junit.Assert.assertEquals;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Test;

public class ServerRedirectTest {

    /**
     * Each test instance gets a server of its own; tearDown clears the property and shuts the
     * server down.
     */
    private final MockWebServer server = new MockWebServer();

    @After
    public void tearDown() throws Exception {
        System.clearProperty(ServerRedirect.SERVER_PROPERTY);
        server.shutdown();
    }

    @Test
    public void placeholderHostsGoToTheConfiguredServer() throws Exception {
        server.enqueue(new MockResponse().setBody("{}"));
        server.start();
        System.setProperty(ServerRedirect.SERVER_PROPERTY, server.url("/").toString());
        OkHttpClient client = ServerRedirect.install(new OkHttpClient.Builder()).build();
        try (Response response = client.newCall(new Request.Builder()
                .url("https://api.appvendor.example/v4/users/getConfig?x=1").build()).execute()) {
            assertEquals(200, response.code());
        }
        // Path and query survive the rewrite unchanged; only the scheme, host and port are
        // replaced.
        assertEquals("/v4/users/getConfig?x=1", server.takeRequest().getPath());
    }

    @Test
    public void otherHostsAndAnUnsetPropertyLeaveTheAddress() {
        ServerRedirect redirect = new ServerRedirect(okhttp3.HttpUrl.get("http://127.0.0.1:8080/"));
        // A host that is not a placeholder comes back unchanged, even when a redirect target is
        // set.
        assertEquals("https://play.google.com/store", redirect.redirect(okhttp3.HttpUrl.get("https://play.google.com/store")).toString());
        // With the property cleared, install adds no interceptor at all.
        assertEquals(0, ServerRedirect.install(new OkHttpClient.Builder()).interceptors().size());
    }
}
