/*
 * Renders a head bitmap through the native head engine and returns it with the engine's adjusted
 * feature points. getHeadWithResources builds a fresh engine on each call and feeds it the head
 * image and feature points, then any accessories and expression. It then reads back the rendered
 * image and the updated points.
 */
package com.quadarix.bobbleapp.nativeapi.sdk

import android.graphics.Bitmap
import android.graphics.Point

import com.quadarix.bobbleapp.nativeapi.graphics.BobbleGraphicsContext
import com.quadarix.bobbleapp.nativeapi.mat.BobbleMat
import com.quadarix.bobbleapp.nativeapi.rt.BobbleServerHeadEngineRT
import com.quadarix.bobblesdk.core.interfaces.head.NativeHeadProcessor
import com.quadarix.bobblesdk.core.model.BobbleHead
import com.quadarix.bobblesdk.core.model.HeadAttributes
import com.quadarix.bobblesdk.core.utils.FileUtil

class NativeHeadProcessorImplementation : NativeHeadProcessor {

    override fun getHeadWithResources(
        head: BobbleHead,
        headAttributes: HeadAttributes
    ): Pair<Bitmap, Map<Long, Point>>? {
        val height = head.height
        val width = head.width
        val engine = BobbleServerHeadEngineRT()
        // A graphics context sized to the head is activated before the engine is initialised; the
        // context object itself is not kept.
        BobbleGraphicsContext(width, height).activate()
        engine.init(width, height)
        val fpts = head.featurePointArray
        if (fpts != null) {
            val headPath = head.headPath
            // Returns null instead of throwing when the head image file is absent; null also
            // results from missing feature points, a null engine image or a failed bitmap
            // conversion.
            if (FileUtil.exists(headPath).not()) return null
            engine.setHeadImageLayer(headPath, fpts, head.gender)
            val accessoryAndWigsArrayString = headAttributes.accessoryAndWigsArrayString
            if (accessoryAndWigsArrayString != null) engine.setAccessory(
                accessoryAndWigsArrayString
            )
            // The expression is applied only when both dimensions are nonzero, while accessories
            // are applied regardless of size.
            if (height != 0 && width != 0) {
                val expressionString = headAttributes.expressionString
                if (expressionString != null) engine.setExpression(expressionString)
            }
            val pBMBitmap: BobbleMat? = engine.image
            if (pBMBitmap != null) {
                val finalMuxBitmap = pBMBitmap.toBitmap(true)
                if (finalMuxBitmap != null) {
                    val updatedFeaturePoints = engine.updatedFeaturePoints
                    val updatedFrameRect = engine.updatedFaceRect
                    // Only points 11 and 22 are shifted by the face rect's left and top; for
                    // example (150, 200) with left 100 and top 50 becomes (50, 150).
                    updatedFeaturePoints[11]!!.x -= updatedFrameRect.left
                    updatedFeaturePoints[11]!!.y -= updatedFrameRect.top
                    updatedFeaturePoints[22]!!.x -= updatedFrameRect.left
                    updatedFeaturePoints[22]!!.y -= updatedFrameRect.top


                    // Keys are list positions, so the first point is keyed 0L, the next 1L, and so
                    // on.
                    var fpsMap = HashMap<Long, Point>()
                    var i = 0
                    for (fp in updatedFeaturePoints) {
                        fpsMap.put(i.toLong(), fp)
                        i++
                    }
                    return Pair(finalMuxBitmap, fpsMap)
                }
            }
        }
        return null
    }
}
