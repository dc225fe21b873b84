/*
 * Callback for a refresh request or a change in the selected page position.
 */
package com.quadarix.bobbleapp.callbacks;

public interface TabListener {

    void onRefresh();

    void onPageSelected(int position);
}
