// Stand-in for Fast Android Networking's DownloadListener (not served by any registry): told of the end of a download,
// on the main thread.
package com.androidnetworking.interfaces;

import com.androidnetworking.error.ANError;

public interface DownloadListener {
    void onDownloadComplete();
    void onError(ANError error);
}
