/*
 * Clips a canvas that already holds a head image to the face outline. The head's landmark map is
 * looked up for a fixed, closed sequence of landmark keys, and those points are joined into a
 * path. The path is painted as an opaque mask into a scratch bitmap, and the mask is composited
 * onto the canvas with DST_IN so that only pixels inside the outline keep their alpha.
 * HeadRenderer runs this on the decoded head bitmap when mutableBitmap is set, before scaling.
 */
package com.quadarix.bobblesdk.content.render.head

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import com.quadarix.bobblesdk.content.cache.StickerCacheKey
import com.quadarix.bobblesdk.content.stickers.model.stickerPackModel.Sticker
import com.quadarix.bobblesdk.core.utils.BLog

class FaceClipRenderer(contentCreationMetaData: StickerCacheKey, sticker: Sticker) :
    HeadRenderer(
        contentCreationMetaData, sticker
    ) {
    override fun render(baseCanvas: Canvas): Boolean {
        return try {
            val head = contentCreationMetaData.head
            // Without a head or a landmark map, the elvis branch returns false and leaves the
            // canvas untouched.
            head?.featureFacePointMap?.let { pointMap ->

                val croppingPath = Path()
                // Draw the clip region
                // Move to start point
                val startPoint = requireNotNull(pointMap[pathIndices[0]])
                croppingPath.moveTo(startPoint.x.toFloat(),startPoint.y.toFloat())
                // With 28 keys this loop draws 27 segments. Each segment's control point is its
                // own start point, so every segment follows the straight line between consecutive
                // landmarks.
                for(pointIndex in 0..pathIndices.size-2){
                    val controlPoint = requireNotNull(pointMap[pathIndices[pointIndex]])
                    val endPoint = requireNotNull(pointMap[pathIndices[pointIndex+1]])

                    croppingPath.quadTo(
                        controlPoint.x.toFloat(),
                        controlPoint.y.toFloat(),
                        endPoint.x.toFloat(),
                        endPoint.y.toFloat()
                    )
                }
                croppingPath.close()

                // The mask covers the whole canvas, so it can be drawn at (0, 0) with no offset.
                val bitmap = Bitmap.createBitmap(baseCanvas.width, baseCanvas.height, Bitmap.Config.ARGB_8888)

                val tempPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                    color = Color.BLACK
                }
                val tempCanvas = Canvas(bitmap)
                tempCanvas.drawPath(croppingPath, tempPaint)

                // DST_IN scales each canvas pixel by the mask's alpha: transparent outside the
                // path, fully kept inside it, and partly kept at the anti-aliased edge.
                tempPaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN)

                baseCanvas.drawBitmap(bitmap, 0f, 0f, tempPaint)

                bitmap.recycle()
                true
            } ?: false
        } catch (exception: Exception) {
            BLog.printStackTrace(exception)
            false
        }
    }

    companion object{

        /**
         * Ordered landmark keys that trace the outline. The list starts and ends with 14, so the
         * last segment returns to the starting point.
         */
        private val pathIndices = arrayOf<Long>(
            14,
            20,
            17,
            21,
            15,

            71,
            70,
            69,
            52,
            53,


            6,
            8,
            10,
            11,
            9,
            7,
            5,

            51,
            50,
            68,
            67,
            66,

            12,
            18,
            16,
            19,
            13,

            14,
        )
    }
}
