package com.quadarix.bobbleapp.network;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The hosts that the code names end in ".example" and stand for the app's servers. When the
 * system property "bobble.server" holds a base address, such as http://127.0.0.1:8080, each
 * request to such a host goes to that address instead, with its path and query unchanged.
 * Without the property requests keep their hosts.
 */
public class ServerRedirect implements Interceptor {

    public static final String SERVER_PROPERTY = "bobble.server";

    private final HttpUrl server;

    public ServerRedirect(HttpUrl server) {
        this.server = server;
    }

    /**
     * Adds the redirect to the client that is being built when the property is set.
     */
    public static OkHttpClient.Builder install(OkHttpClient.Builder builder) {
        String value = System.getProperty(SERVER_PROPERTY);
        HttpUrl server = value == null ? null : HttpUrl.parse(value);
        if (server != null) {
            builder.addInterceptor(new ServerRedirect(server));
        }
        return builder;
    }

    public HttpUrl redirect(HttpUrl url) {
        if (!url.host().endsWith(".example")) {
            return url;
        }
        return url.newBuilder().scheme(server.scheme()).host(server.host()).port(server.port()).build();
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        return chain.proceed(request.newBuilder().url(redirect(request.url())).build());
    }
}
