// Stand-in for Fast Android Networking's AnalyticsListener (not served by any registry): told of the sizes and time of a finished request,
// on the main thread.
package com.androidnetworking.interfaces;

public interface AnalyticsListener {
    void onReceived(long timeTakenInMillis, long bytesSent, long bytesReceived, boolean isFromCache);
}
