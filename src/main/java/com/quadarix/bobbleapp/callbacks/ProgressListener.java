/*
 * Callback for the start, byte-count progress and network errors of a networking operation.
 */
package com.quadarix.bobbleapp.callbacks;

import com.androidnetworking.error.ANError;

public interface ProgressListener {

    void onStart();
    void onProgress(long currentBytes, long totalBytes);
    void onError(ANError networkError);

}
