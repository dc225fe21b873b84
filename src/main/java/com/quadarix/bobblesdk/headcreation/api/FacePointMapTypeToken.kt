/*
 * Captures the generic Map<Long, Point> type so Gson can deserialize face point maps.
 */
package com.quadarix.bobblesdk.headcreation.api

import android.graphics.Point
import com.google.gson.reflect.TypeToken

internal class FacePointMapTypeToken : TypeToken<Map<Long, Point>>()
