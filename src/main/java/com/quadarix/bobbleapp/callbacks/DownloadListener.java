/*
 * Callback that receives the id of a download when it completes.
 */
package com.quadarix.bobbleapp.callbacks;

public interface DownloadListener {

    void onDownloadComplete(long downloadId);

}
