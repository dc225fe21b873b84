/*
 * Signals a search that could not connect or found no result.
 */
package com.quadarix.bobbleapp.callbacks;

public interface SearchResultListener {

    void onConnectionError();

    void onResultNotFound();
}
