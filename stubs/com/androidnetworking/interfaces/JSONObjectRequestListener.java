// Stand-in for Fast Android Networking's JSONObjectRequestListener (not served by any registry): told of a JSON object answer,
// on the main thread.
package com.androidnetworking.interfaces;

import com.androidnetworking.error.ANError;

import org.json.JSONObject;

public interface JSONObjectRequestListener {
    void onResponse(JSONObject response);
    void onError(ANError error);
}
