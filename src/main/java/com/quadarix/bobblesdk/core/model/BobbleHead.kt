/*
 * Mutable model of a head image: identifiers, file paths, size and descriptive tags. Face points
 * are stored as a JSON string in facePointMap. featureFacePointMap parses that string with the
 * SDK's shared Gson each time it is read. featurePointArray turns the parsed map into a
 * key-ordered list, but only when the map holds exactly 72 entries. getHeadCategory sorts the head
 * into self, mascot or friends-and-family from relation and headSource.
 */
package com.quadarix.bobblesdk.core.model

import android.graphics.Point
import com.google.gson.reflect.TypeToken
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.utils.BLog

class BobbleHead(
    var characterId: Long,
    var headId: String,
    var facePointMap: String,
    var headPath: String,

    var rawImagePath: String?,
    // Dimensions
    var height: Int,
    var width: Int
) {
    var bobbleType: Int = 0
    /**
     * Both timestamps are taken when the object is built, not when it is saved.
     */
    var headCreationTime = System.currentTimeMillis()
    var variantCreationTime = System.currentTimeMillis() // defaults to current time in millis
    var relation :   String? = null
    var shareUrl: String? = null
    var serverSyncId :  String? = null
    var isSynced : Boolean = false
    var gender : String = ""
    var faceTone: String? = null
    var ageGroup: String? = null
    var headSource: HeadSource = HeadSource.UNKNOWN
    var name: String? = null

    val isMascotHead: Boolean
            get() = headSource == HeadSource.MASCOT

    /**
     * A computed getter, so every access parses JSON again. Malformed JSON is caught and logged,
     * and the getter returns null instead of throwing.
     */
    val featureFacePointMap: Map<Long, Point>? get() {
        var headRect: Map<Long, Point>? = null
        try {
            headRect = BobbleCoreSDK.getGson().fromJson(
                this.facePointMap,
                object : TypeToken<Map<Long, Point>>() {

                }.type
            ) as Map<Long, Point>
        } catch (e: Exception) {
            BLog.printStackTrace(e)
        }

        return headRect
    }

    val featurePointArray: ArrayList<Point>? get() {
        // A null map, from failed parsing, gives null without building a list.
        val facePointMap = featureFacePointMap
        var facePointArrayList: ArrayList<Point>? = null
        if (facePointMap != null) {
            facePointArrayList = getHeadPointsArray(facePointMap)
        }

        return facePointArrayList
    }

    /**
     * Walks integer keys from 0 up to and including the map size and collects each point found.
     * Keys 0..71 give 72 entries, so keys 0..72 are probed, key 72 is missing, and 72 points come
     * back in key order. Keys above the size are never collected.
     */
    private fun getHeadPointsArray(facePointMap: Map<Long, Point?>): ArrayList<Point>? {
        val arrayList = ArrayList<Point>()
        val size = facePointMap.size
        var i = 0
        if (size >= 0) {
            while (true) {
                val point = facePointMap[i.toLong()]
                if (point != null) {
                    arrayList.add(point)
                }

                // Stops after checking key == size, so size + 1 keys are probed.
                if (i == size) {
                    break
                }

                ++i
            }
        }

        // Only a complete set of 72 face points is accepted
        return if (facePointMap.size != 72) {
             // Any other entry count, such as 71 or 73, gives null even though the list was built.
             null
        } else {
            arrayList
        }
    }

    fun getHeadCategory(): HeadCategory{
        // A null relation compares false here. "me" takes priority over a mascot source, and
        // everything else falls to FNF.
        if(this.relation.equals("me")){
            return HeadCategory.SELF
        }
        else if(this.headSource == HeadSource.MASCOT){
            return HeadCategory.MASCOT
        }
        return HeadCategory.FNF
    }


}
