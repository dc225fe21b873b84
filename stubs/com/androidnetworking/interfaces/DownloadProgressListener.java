// Stand-in for Fast Android Networking's DownloadProgressListener (not served by any registry): told of the bytes a download has written so far (total is -1 when unknown),
// on the main thread.
package com.androidnetworking.interfaces;

public interface DownloadProgressListener {
    void onProgress(long bytesDownloaded, long totalBytes);
}
