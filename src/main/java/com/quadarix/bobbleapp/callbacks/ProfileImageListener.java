/*
 * Reports the result of setting a profile image: the status code and response on success, or the
 * networking library's ANError on failure.
 */
package com.quadarix.bobbleapp.callbacks;

import com.androidnetworking.error.ANError;

public interface ProfileImageListener {

    void onSetProfileImageSuccess(int statusCode, String response);

    void onSetProfileImageError(ANError networkError);
}
