/*
 * Callback that receives a loaded native recommendation ad.
 */
package com.quadarix.bobbleapp.callbacks;

import com.quadarix.bobbleapp.model.NativeRecommendationAd;

public interface AdResponseListener {

    void onResponse(NativeRecommendationAd recommendationAd);
}
