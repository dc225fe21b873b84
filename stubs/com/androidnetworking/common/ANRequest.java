// Stand-in for Fast Android Networking's ANRequest and its builders (not served by any registry):
// one GET, POST, multipart upload or download, made for real through OkHttp. The async calls run
// on the request's executor (or the stand-in's pool, higher priority first) and report on the main
// thread; the executeFor* calls run on the calling thread.
package com.androidnetworking.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.AnalyticsListener;
import com.androidnetworking.interfaces.BitmapRequestListener;
import com.androidnetworking.interfaces.DownloadListener;
import com.androidnetworking.interfaces.DownloadProgressListener;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.URLConnection;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.ForwardingSource;
import okio.Okio;

/**
 * Builders put the method, URL, headers, query, form, JSON or multipart fields and any download
 * target into ordered maps, and build() copies them into one ANRequest. The async calls hand a job
 * to an executor: the one set on the builder, or else the shared priority pool. That job runs the
 * same synchronous path as the executeFor* calls and posts the result to the main looper. That
 * path counts the request as running so cancel(tag) can reach it, builds the OkHttp request,
 * counts received bytes for bandwidth and analytics, and turns each failure into an ANError.
 * cancel() sets a flag and cancels the OkHttp call in flight.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class ANRequest<T extends ANRequest> {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private final String method;
    private final String url;
    private final Object tag;
    private final Priority priority;
    private final Map<String, String> headers;
    private final Map<String, String> queryParameters;
    private final Map<String, String> bodyParameters;
    private final JSONObject jsonBody;
    private final Map<String, String> multipartParameters;
    private final Map<String, File> multipartFiles;
    private final String dirPath;
    private final String fileName;
    private final int percentageThresholdForCancelling;
    private final CacheControl cacheControl;
    private final OkHttpClient okHttpClient;
    private final Executor executor;
    private final Bitmap.Config bitmapConfig;
    private final int bitmapMaxWidth;
    private final int bitmapMaxHeight;
    private AnalyticsListener analyticsListener;
    private DownloadProgressListener downloadProgressListener;
    private volatile Call call;
    private volatile boolean cancelled;
    private volatile int progressPercent;

    protected ANRequest(Builder builder) {
        method = builder.method;
        url = builder.url;
        tag = builder.tag;
        priority = builder.priority;
        headers = builder.headers;
        queryParameters = builder.queryParameters;
        bodyParameters = builder.bodyParameters;
        jsonBody = builder.jsonBody;
        multipartParameters = builder.multipartParameters;
        multipartFiles = builder.multipartFiles;
        dirPath = builder.dirPath;
        fileName = builder.fileName;
        percentageThresholdForCancelling = builder.percentageThresholdForCancelling;
        cacheControl = builder.cacheControl;
        okHttpClient = builder.okHttpClient;
        executor = builder.executor;
        bitmapConfig = builder.bitmapConfig;
        bitmapMaxWidth = builder.bitmapMaxWidth;
        bitmapMaxHeight = builder.bitmapMaxHeight;
    }

    public String getUrl() {
        return url;
    }

    public Object getTag() {
        return tag;
    }

    public Priority getPriority() {
        return priority;
    }

    public T setAnalyticsListener(AnalyticsListener analyticsListener) {
        this.analyticsListener = analyticsListener;
        return (T) this;
    }

    public T setDownloadProgressListener(DownloadProgressListener downloadProgressListener) {
        this.downloadProgressListener = downloadProgressListener;
        return (T) this;
    }

    // ---- asynchronous calls ----

    public void getAsJSONObject(final JSONObjectRequestListener listener) {
        submit(() -> {
            final ANResponse<JSONObject> response = executeForJSONObject();
            MAIN.post(() -> {
                if (response.isSuccess()) listener.onResponse(response.getResult());
                else listener.onError(response.getError());
            });
        });
    }

    public void getAsBitmap(final BitmapRequestListener listener) {
        submit(() -> {
            final ANResponse<Bitmap> response = executeForBitmap();
            MAIN.post(() -> {
                if (response.isSuccess()) listener.onResponse(response.getResult());
                else listener.onError(response.getError());
            });
        });
    }

    public void startDownload(final DownloadListener listener) {
        submit(() -> {
            final ANResponse<String> response = executeForDownload();
            MAIN.post(() -> {
                if (response.isSuccess()) listener.onDownloadComplete();
                else listener.onError(response.getError());
            });
        });
    }

    /** Queued requests can already be cancelled by tag; execute() lets go of them when done. */
    private void submit(Runnable job) {
        AndroidNetworking.track(this);
        // With an executor set on the builder, that executor runs the whole request, and the
        // listener is still called on the main thread. In the published library, setExecutor picks
        // the executor on which the response or completion is delivered, while errors and progress
        // stay on the main thread.
        if (executor != null) executor.execute(job);
        else AndroidNetworking.execute(priority, job);
    }

    // ---- synchronous calls ----

    public ANResponse<String> executeForString() {
        return execute(body -> body.string());
    }

    public ANResponse<JSONObject> executeForJSONObject() {
        return execute(body -> new JSONObject(body.string()));
    }

    public ANResponse executeForObject(Class objectClass) {
        return executeForType(objectClass);
    }

    public ANResponse executeForParsed(TypeToken typeToken) {
        return executeForType(typeToken.getType());
    }

    private ANResponse executeForType(Type type) {
        return execute(body -> {
            String text = body.string();
            return text.isEmpty() ? null : new Gson().fromJson(text, type);
        });
    }

    private ANResponse<Bitmap> executeForBitmap() {
        return execute(body -> {
            byte[] bytes = body.bytes();
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
            int sample = 1;
            while ((bitmapMaxWidth > 0 && options.outWidth / (sample * 2) >= bitmapMaxWidth)
                    || (bitmapMaxHeight > 0 && options.outHeight / (sample * 2) >= bitmapMaxHeight)) {
                sample *= 2;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = sample;
            if (bitmapConfig != null) options.inPreferredConfig = bitmapConfig;
            Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
            if (bitmap == null) throw new IOException("not an image");
            return bitmap;
        });
    }

    /**
     * Writes the answer to dirPath/fileName through a file of its own that takes that name when complete; a failed or
     * cancelled download leaves no file and cuts short no other download of the same name.
     */
    public ANResponse<String> executeForDownload() {
        return execute(body -> {
            File file = new File(dirPath, fileName);
            File dir = file.getParentFile();
            if (dir != null && !dir.isDirectory() && !dir.mkdirs()) throw new IOException("cannot create " + dir);
            File part = File.createTempFile("." + fileName + "-", ".part", dir);
            long total = body.contentLength();
            long written = 0;
            boolean done = false;
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    written += read;
                    if (total > 0) progressPercent = (int) (written * 100 / total);
                    reportProgress(written, total);
                }
                done = true;
            } finally {
                if (!done) part.delete();
            }
            Files.move(part.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
            return file.getAbsolutePath();
        });
    }

    private void reportProgress(final long written, final long total) {
        final DownloadProgressListener listener = downloadProgressListener;
        if (listener != null) MAIN.post(() -> listener.onProgress(written, total));
    }

    /** Cancels the call unless it is a download already past its threshold; true when cancelled. */
    public boolean cancel(boolean force) {
        if (!force && percentageThresholdForCancelling > 0 && progressPercent >= percentageThresholdForCancelling) {
            return false;
        }
        cancelled = true;
        Call current = call;
        if (current != null) current.cancel();
        return true;
    }

    public boolean isCanceled() {
        return cancelled;
    }

    private interface BodyParser<R> {
        R parse(ResponseBody body) throws IOException, JSONException;
    }

    private <R> ANResponse<R> execute(BodyParser<R> parser) {
        AndroidNetworking.track(this);
        try {
            return executeTracked(parser);
        } finally {
            AndroidNetworking.untrack(this);
        }
    }

    private <R> ANResponse<R> executeTracked(BodyParser<R> parser) {
        if (cancelled) return new ANResponse<>(null, new ANError(ANError.CANCELLED_ERROR, null), null);
        Request request;
        try {
            request = buildRequest();
        } catch (IllegalArgumentException e) {
            return new ANResponse<>(null, new ANError(ANError.CONNECTION_ERROR, e), null);
        }
        OkHttpClient client = okHttpClient != null ? okHttpClient : AndroidNetworking.getClient();
        long start = System.currentTimeMillis();
        Response response = null;
        try {
            call = client.newCall(request);
            response = call.execute();
            ResponseBody body = response.body();
            if (response.code() >= 400) {
                String errorBody = body != null ? body.string() : null;
                return new ANResponse<>(null, new ANError(ANError.RESPONSE_ERROR, response.code(), errorBody, response, null), response);
            }
            final long[] received = {0};
            R result;
            try {
                result = parser.parse(body == null ? ResponseBody.create(null, "")
                        : ResponseBody.create(body.contentType(), body.contentLength(), Okio.buffer(new ForwardingSource(body.source()) {
                            @Override
                            public long read(Buffer sink, long byteCount) throws IOException {
                                long read = super.read(sink, byteCount);
                                if (read > 0) received[0] += read;
                                return read;
                            }
                        })));
            } catch (JSONException | RuntimeException e) {
                return new ANResponse<>(null, new ANError(ANError.PARSE_ERROR, response.code(), null, response, e), response);
            }
            long time = System.currentTimeMillis() - start;
            AndroidNetworking.recordTransfer(received[0], time);
            reportAnalytics(time, request, received[0], response);
            return new ANResponse<>(result, null, response);
        } catch (IOException e) {
            String detail = cancelled ? ANError.CANCELLED_ERROR
                    : response != null ? ANError.PARSE_ERROR : ANError.CONNECTION_ERROR;
            int code = response != null ? response.code() : 0;
            return new ANResponse<>(null, new ANError(detail, code, null, response, e), response);
        } finally {
            if (response != null) response.close();
        }
    }

    private void reportAnalytics(final long time, Request request, final long received, Response response) {
        final AnalyticsListener listener = analyticsListener;
        if (listener == null) return;
        long sent = 0;
        try {
            sent = request.body() != null ? request.body().contentLength() : 0;
        } catch (IOException ignored) {
        }
        final long bytesSent = sent;
        final boolean fromCache = response.networkResponse() == null && response.cacheResponse() != null;
        MAIN.post(() -> listener.onReceived(time, bytesSent, received, fromCache));
    }

    private Request buildRequest() {
        HttpUrl parsed = HttpUrl.parse(url == null ? "" : url);
        if (parsed == null) throw new IllegalArgumentException("bad url: " + url);
        HttpUrl.Builder urlBuilder = parsed.newBuilder();
        for (Map.Entry<String, String> entry : queryParameters.entrySet()) {
            urlBuilder.addQueryParameter(entry.getKey(), entry.getValue());
        }
        Request.Builder builder = new Request.Builder().url(urlBuilder.build());
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            if (entry.getValue() != null) builder.addHeader(entry.getKey(), entry.getValue());
        }
        if (cacheControl != null) builder.cacheControl(cacheControl);
        if (tag != null) builder.tag(Object.class, tag);
        if ("POST".equals(method)) builder.post(postBody());
        else if ("MULTIPART".equals(method)) builder.post(multipartBody());
        return builder.build();
    }

    private RequestBody postBody() {
        if (jsonBody != null) return RequestBody.create(JSON, jsonBody.toString());
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> entry : bodyParameters.entrySet()) {
            if (entry.getValue() != null) form.add(entry.getKey(), entry.getValue());
        }
        return form.build();
    }

    private RequestBody multipartBody() {
        MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, String> entry : multipartParameters.entrySet()) {
            if (entry.getValue() != null) multipart.addFormDataPart(entry.getKey(), entry.getValue());
        }
        for (Map.Entry<String, File> entry : multipartFiles.entrySet()) {
            File file = entry.getValue();
            String type = URLConnection.guessContentTypeFromName(file.getName());
            MediaType mediaType = MediaType.parse(type != null ? type : "application/octet-stream");
            multipart.addFormDataPart(entry.getKey(), file.getName(), RequestBody.create(mediaType, file));
        }
        if (multipartParameters.isEmpty() && multipartFiles.isEmpty()) {
            multipart.addFormDataPart("", "");
        }
        return multipart.build();
    }

    // ---- builders ----

    /** What every builder collects; the subclasses add the calls of their kind of request. */
    public abstract static class Builder<B extends Builder<B>> {
        final String method;
        final String url;
        Object tag;
        Priority priority = Priority.MEDIUM;
        final Map<String, String> headers = new LinkedHashMap<>();
        final Map<String, String> queryParameters = new LinkedHashMap<>();
        final Map<String, String> bodyParameters = new LinkedHashMap<>();
        JSONObject jsonBody;
        final Map<String, String> multipartParameters = new LinkedHashMap<>();
        final Map<String, File> multipartFiles = new LinkedHashMap<>();
        String dirPath;
        String fileName;
        int percentageThresholdForCancelling;
        CacheControl cacheControl;
        OkHttpClient okHttpClient;
        Executor executor;
        Bitmap.Config bitmapConfig;
        int bitmapMaxWidth;
        int bitmapMaxHeight;

        protected Builder(String method, String url) {
            this.method = method;
            this.url = url;
        }

        public B setTag(Object tag) {
            this.tag = tag;
            return (B) this;
        }

        public B setPriority(Priority priority) {
            this.priority = priority;
            return (B) this;
        }

        public B addHeaders(String key, String value) {
            headers.put(key, value);
            return (B) this;
        }

        public B setUserAgent(String userAgent) {
            headers.put("User-Agent", userAgent);
            return (B) this;
        }

        public B addQueryParameter(String key, String value) {
            queryParameters.put(key, value);
            return (B) this;
        }

        public B addQueryParameter(Map<String, String> parameters) {
            if (parameters != null) queryParameters.putAll(parameters);
            return (B) this;
        }

        public B setOkHttpClient(OkHttpClient okHttpClient) {
            this.okHttpClient = okHttpClient;
            return (B) this;
        }

        public B setExecutor(Executor executor) {
            this.executor = executor;
            return (B) this;
        }

        public B doNotCacheResponse() {
            cacheControl = new CacheControl.Builder().noStore().build();
            return (B) this;
        }

        public B getResponseOnlyIfCached() {
            cacheControl = CacheControl.FORCE_CACHE;
            return (B) this;
        }

        public B setMaxAgeCacheControl(int maxAge, TimeUnit timeUnit) {
            cacheControl = new CacheControl.Builder().maxAge(maxAge, timeUnit).build();
            return (B) this;
        }

        public ANRequest build() {
            return new ANRequest(this);
        }
    }

    public static class GetRequestBuilder<B extends GetRequestBuilder<B>> extends Builder<B> {
        public GetRequestBuilder(String url) {
            super("GET", url);
        }

        public B setBitmapConfig(Bitmap.Config bitmapConfig) {
            this.bitmapConfig = bitmapConfig;
            return (B) this;
        }

        public B setBitmapMaxWidth(int maxWidth) {
            bitmapMaxWidth = maxWidth;
            return (B) this;
        }

        public B setBitmapMaxHeight(int maxHeight) {
            bitmapMaxHeight = maxHeight;
            return (B) this;
        }
    }

    public static class PostRequestBuilder<B extends PostRequestBuilder<B>> extends Builder<B> {
        public PostRequestBuilder(String url) {
            super("POST", url);
        }

        public B addBodyParameter(String key, String value) {
            bodyParameters.put(key, value);
            return (B) this;
        }

        public B addBodyParameter(Map<String, String> parameters) {
            if (parameters != null) bodyParameters.putAll(parameters);
            return (B) this;
        }

        /** A JSON body is sent in place of the body parameters. */
        public B addJSONObjectBody(JSONObject jsonObject) {
            jsonBody = jsonObject;
            return (B) this;
        }
    }

    public static class MultiPartBuilder<B extends MultiPartBuilder<B>> extends Builder<B> {
        public MultiPartBuilder(String url) {
            super("MULTIPART", url);
        }

        public B addMultipartParameter(String key, String value) {
            multipartParameters.put(key, value);
            return (B) this;
        }

        public B addMultipartParameter(Map<String, String> parameters) {
            if (parameters != null) multipartParameters.putAll(parameters);
            return (B) this;
        }

        public B addMultipartFile(String key, File file) {
            multipartFiles.put(key, file);
            return (B) this;
        }

        public B addMultipartFile(Map<String, File> files) {
            if (files != null) multipartFiles.putAll(files);
            return (B) this;
        }
    }

    public static class DownloadBuilder<B extends DownloadBuilder<B>> extends Builder<B> {
        public DownloadBuilder(String url, String dirPath, String fileName) {
            super("GET", url);
            this.dirPath = dirPath;
            this.fileName = fileName;
        }

        /** cancel(tag) leaves this download alone once it has written this share of its bytes. */
        public B setPercentageThresholdForCancelling(int percentage) {
            percentageThresholdForCancelling = percentage;
            return (B) this;
        }
    }
}
