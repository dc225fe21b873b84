// Stand-in for Fast Android Networking's AndroidNetworking (not served by any registry): the
// entry point that makes the requests (real HTTP through OkHttp, see common.ANRequest), cancels
// them by tag and measures the bandwidth of what it has transferred.
package com.androidnetworking;

import android.content.Context;

import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.ConnectionQuality;
import com.androidnetworking.common.Priority;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import okhttp3.OkHttpClient;

public class AndroidNetworking {

    private static volatile OkHttpClient client;
    private static final Set<ANRequest> running = ConcurrentHashMap.newKeySet();
    private static final AtomicLong sequence = new AtomicLong();
    private static final ThreadPoolExecutor pool = new ThreadPoolExecutor(4, 4, 30, TimeUnit.SECONDS,
            new PriorityBlockingQueue<Runnable>());
    private static final Object bandwidthLock = new Object();
    private static double averageKbps;
    private static int samples;

    static {
        pool.allowCoreThreadTimeOut(true);
    }

    private AndroidNetworking() {
    }

    public static void initialize(Context context, OkHttpClient okHttpClient) {
        client = okHttpClient;
    }

    public static OkHttpClient getClient() {
        OkHttpClient current = client;
        if (current == null) {
            synchronized (AndroidNetworking.class) {
                if (client == null) client = new OkHttpClient();
                current = client;
            }
        }
        return current;
    }

    public static ANRequest.GetRequestBuilder<?> get(String url) {
        return new ANRequest.GetRequestBuilder(url);
    }

    public static ANRequest.PostRequestBuilder<?> post(String url) {
        return new ANRequest.PostRequestBuilder(url);
    }

    public static ANRequest.MultiPartBuilder<?> upload(String url) {
        return new ANRequest.MultiPartBuilder(url);
    }

    public static ANRequest.DownloadBuilder<?> download(String url, String dirPath, String fileName) {
        return new ANRequest.DownloadBuilder(url, dirPath, fileName);
    }

    /** Cancels the running requests with this tag, except downloads past their cancel threshold. */
    public static void cancel(Object tag) {
        for (ANRequest request : running) {
            if (tag != null && tag.equals(request.getTag())) {
                request.cancel(false);
            }
        }
    }

    /** The average bandwidth of the measured transfers in kilobits per second, 0 before any. */
    public static double getCurrentBandwidth() {
        synchronized (bandwidthLock) {
            return averageKbps;
        }
    }

    public static ConnectionQuality getCurrentConnectionQuality() {
        double kbps = getCurrentBandwidth();
        if (kbps <= 0) return ConnectionQuality.UNKNOWN;
        if (kbps < 150) return ConnectionQuality.POOR;
        if (kbps < 550) return ConnectionQuality.MODERATE;
        if (kbps < 2000) return ConnectionQuality.GOOD;
        return ConnectionQuality.EXCELLENT;
    }

    /** Counts a transfer of a few kilobytes or more into the average bandwidth. */
    public static void recordTransfer(long bytes, long millis) {
        if (bytes < 2048 || millis <= 0) return;
        double kbps = bytes * 8.0 / millis;
        synchronized (bandwidthLock) {
            samples++;
            averageKbps += (kbps - averageKbps) / samples;
        }
    }

    public static void track(ANRequest request) {
        running.add(request);
    }

    public static void untrack(ANRequest request) {
        running.remove(request);
    }

    /** Runs a queued request, higher priority first and in order of arrival within one priority. */
    public static void execute(Priority priority, Runnable job) {
        pool.execute(new Queued(priority, sequence.getAndIncrement(), job));
    }

    private static final class Queued implements Runnable, Comparable<Queued> {
        final Priority priority;
        final long order;
        final Runnable job;

        Queued(Priority priority, long order, Runnable job) {
            this.priority = priority == null ? Priority.MEDIUM : priority;
            this.order = order;
            this.job = job;
        }

        @Override
        public void run() {
            job.run();
        }

        @Override
        public int compareTo(Queued other) {
            int byPriority = other.priority.compareTo(priority);
            return byPriority != 0 ? byPriority : Long.compare(order, other.order);
        }
    }
}
