/*
 * Builds head crop boxes from FaceDetector results and crops bitmaps to them. computeFaceRect
 * sizes each box from the eye distance and midpoint of a face, optionally evens out its vertical
 * gaps with adjustVerticalBounds, and always ends with RectClamper.clampToBounds. cropMainFace
 * scores boxes by their area share of the bitmap to choose and crop one face, while
 * findLargestFaceRect only returns the box with the biggest share.
 */
package com.quadarix.bobblesdk.headcreation.crop

import android.graphics.Bitmap
import android.graphics.PointF
import android.graphics.RectF
import android.media.FaceDetector
import com.quadarix.bobblesdk.headcreation.exceptions.FaceNotDetectedException
import com.quadarix.bobblesdk.headcreation.exceptions.MultipleFacesException

object FaceCropper {
    private val TAG = FaceCropper::class.java.canonicalName

    /**
     * Uses the default settings: vertical gaps evened out and scale 1.
     */
    private fun cropFace(bitmap: Bitmap, face: FaceDetector.Face): Bitmap {
        return cropRect(bitmap, computeFaceRect(bitmap, face))
    }

    /**
     * Float edges are truncated; Bitmap.createBitmap throws IllegalArgumentException unless the
     * region is non-empty and inside the bitmap.
     */
    private fun cropRect(bitmap: Bitmap, rect: RectF): Bitmap {
        return Bitmap.createBitmap(
            bitmap,
            rect.left.toInt(), rect.top.toInt(), (rect.right - rect.left).toInt(), (rect.bottom - rect.top).toInt()
        )
    }

    fun cropMainFace(bitmap: Bitmap, faces: Array<FaceDetector.Face>): Bitmap {
        if (faces.isEmpty()) {
            throw FaceNotDetectedException(false)
        }

        val filteredFaces = ArrayList<FaceDetector.Face>()
        val fullRect = RectF(0f, 0f, bitmap.width.toFloat(), bitmap.height.toFloat())
        var mainFace: FaceDetector.Face? = null
        for (face in faces) {
            val faceRect = computeFaceRect(bitmap, face)
            val overlapPercent = overlapPercent(fullRect, faceRect)
            // Boxes under 15% of the bitmap are dropped: a 300x400 box in a 1000x1000 bitmap
            // scores 12.
            if (overlapPercent >= 15) {
                filteredFaces.add(face)
            }
            // A large, centered face settles the choice between several kept faces; if more than
            // one qualifies, the last one wins.
            if (overlapPercent > 45 && isCentered(fullRect, faceRect)) {
                mainFace = face
            }
        }
        // Having no kept face also ends in MultipleFacesException.
        return if (filteredFaces.size == 1) {
            cropFace(bitmap, filteredFaces[0])
        } else if (filteredFaces.size > 0 && mainFace != null) {
            cropFace(bitmap, mainFace)
        } else {
            throw MultipleFacesException()
        }
    }

    /**
     * Uses raw boxes scaled by scale, without vertical evening; on a tie the earlier face is kept
     * because the comparison is strict.
     */
    @JvmStatic
    fun findLargestFaceRect(bitmap: Bitmap, faces: Array<FaceDetector.Face>, scale: Float): RectF {
        if (faces.isEmpty()) {
            throw FaceNotDetectedException(false)
        }
        val fullRect = RectF(0f, 0f, bitmap.width.toFloat(), bitmap.height.toFloat())
        var maxRect: RectF? = null
        var maxOverlapPercent = Int.MIN_VALUE
        for (face in faces) {
            val rect = computeFaceRect(bitmap, face, false, scale)
            val overlapPercent = overlapPercent(fullRect, rect)
            if (overlapPercent > maxOverlapPercent) {
                maxOverlapPercent = overlapPercent
                maxRect = rect
            }
        }
        return maxRect!!
    }

    // The inner rect counts as centered when its center lies within 20% of the outer size
    private fun isCentered(outerRect: RectF, innerRect: RectF): Boolean {
        // Example: in a 1000x800 bitmap the center may be off by up to 200 px horizontally and 160
        // px vertically.
        val horizontalOverflow = (outerRect.right - outerRect.left) * 0.2f
        val verticalOverflow = (outerRect.bottom - outerRect.top) * 0.2f
        val horizontalDistanceFromCenter = Math.abs(outerRect.centerX() - innerRect.centerX())
        val verticalDistanceFromCenter = Math.abs(outerRect.centerY() - innerRect.centerY())
        return horizontalDistanceFromCenter <= horizontalOverflow && verticalDistanceFromCenter <= verticalOverflow
    }

    /**
     * Gives the inner area as a whole percent of the outer area, truncated: a 500x400 box in a
     * 1000x1000 bitmap gives 20.
     */
    private fun overlapPercent(outerRect: RectF, innerRect: RectF): Int {
        return ((innerRect.right - innerRect.left) * (innerRect.bottom - innerRect.top) * 100.0f / ((outerRect.right - outerRect.left) * (outerRect.bottom - outerRect.top))).toInt()
    }

    /**
     * scale divides the eye distance and midpoint before anything else; adjustGeq turns on
     * adjustVerticalBounds.
     */
    @JvmStatic
    fun computeFaceRect(
        bitmap: Bitmap,
        face: FaceDetector.Face,
        adjustGeq: Boolean = true,
        scale: Float = 1.0f
    ): RectF {
        val faceRect = RectF()

        val frameHeight = bitmap.height
        val frameWidth = bitmap.width

        val aspectRatio = 1.0f
        val fitRect = ImageFitter.getFitRect(frameWidth, frameHeight, frameWidth, frameHeight)
        val blobHeight = fitRect.bottom - fitRect.top
        val blobWidth = fitRect.right - fitRect.left

        // Eye distance over scale is the unit for every margin below.
        val faceSize = face.eyesDistance() / scale * (frameWidth / bitmap.width)

        var faceMidPoint = PointF()
        face.getMidPoint(faceMidPoint)
        val faceMidPointNorm = PointF(faceMidPoint.x / scale, faceMidPoint.y / scale)
        faceMidPointNorm.x = faceMidPointNorm.x * (frameWidth / bitmap.width)
        faceMidPointNorm.y = faceMidPointNorm.y * (frameHeight / bitmap.height)
        faceMidPointNorm.y += (faceSize / 10.0).toFloat()
        // These measure the room on each side in eye distances, from zero (the Face terms) and
        // from the fitted width or height (the Blob terms).
        val leftFaceMwX = ((faceMidPointNorm.x) / faceSize)
        val leftBlobMwX = ((faceMidPointNorm.x - blobWidth / aspectRatio) / faceSize)
        val rightFaceMwX = ((-faceMidPointNorm.x) / faceSize)
        val rightBlobMwX = (((blobWidth / aspectRatio) - faceMidPointNorm.x) / faceSize)
        val topFaceMwY = ((faceMidPointNorm.y) / faceSize)
        val topBlobMwY = ((faceMidPointNorm.y - blobHeight / aspectRatio) / faceSize)
        val bottomFaceMwY = ((-faceMidPointNorm.y) / faceSize)
        val bottomBlobMwY = (((blobHeight / aspectRatio) - faceMidPointNorm.y) / faceSize)
        // A side gets the wider factor only when neither test fires: with faceSize 100, midpoint x
        // 300 and blobWidth 1000, leftFaceMwX is 3, so left is 1.9, while rightFaceMwX is -3 and
        // rightBlobMwX is 7, so right is 2.1, giving x edges 110 and 510 before the fitRect
        // offset.
        val left = if (2.1f < leftFaceMwX || 2.1f > leftBlobMwX) 1.9f else 2.1f
        val right = if (2.1f < rightFaceMwX || 2.1f > rightBlobMwX) 1.9f else 2.1f
        val top = if (2.5f < topFaceMwY || 2.5f > topBlobMwY) 2.2f else 2.5f
        val bottom = if (2.8f < bottomFaceMwY || 2.8f > bottomBlobMwY) 2.3f else 2.8f

        faceRect.left = fitRect.left + (faceMidPointNorm.x - left * faceSize).toFloat() * aspectRatio
        faceRect.top = fitRect.top + (faceMidPointNorm.y - top * faceSize).toFloat() * aspectRatio
        faceRect.right =
            fitRect.left + (faceMidPointNorm.x + right * faceSize).toFloat() * aspectRatio
        faceRect.bottom =
            fitRect.top + (faceMidPointNorm.y + bottom * faceSize).toFloat() * aspectRatio

        // Inverted rect: fall back to the smaller fixed factors
        if (faceRect.left > faceRect.right || faceRect.top > faceRect.bottom) {
            faceRect.left = fitRect.left.toDouble()
                .plus((faceMidPointNorm.x.toDouble() - 1.9 * faceSize) * aspectRatio).toFloat()
            faceRect.top = fitRect.top.toDouble()
                .plus((faceMidPointNorm.y.toDouble() - 2.2 * faceSize) * aspectRatio).toFloat()
            faceRect.right = fitRect.left.toDouble()
                .plus((faceMidPointNorm.x.toDouble() + 1.9 * faceSize) * aspectRatio).toFloat()
            faceRect.bottom = fitRect.top.toDouble()
                .plus((faceMidPointNorm.y.toDouble() + 2.3 * faceSize) * aspectRatio).toFloat()
        }
        // Evening runs before clamping, so any overhang it creates is trimmed.
        if (adjustGeq) {
            val fullRect = RectF(0f, 0f, bitmap.width.toFloat(), bitmap.height.toFloat())
            adjustVerticalBounds(fullRect, faceRect)
        }
        RectClamper.clampToBounds(bitmap, faceRect)
        return faceRect
    }

    /**
     * Grows the box so its top and bottom gaps match when one gap is at most 10% of the height,
     * checking the bottom first. Example: height 1000, top 300 and bottom 950 give a 5% bottom
     * gap, so top moves to 50.
     */
    private fun adjustVerticalBounds(outerRect: RectF, innerRect: RectF) {
        val availableHeight = outerRect.bottom - outerRect.top
        val deltaYTop = innerRect.top - outerRect.top
        val deltaYBottom = outerRect.bottom - innerRect.bottom
        val deltaYPercentageTop = deltaYTop / availableHeight * 100.0f
        val deltaYPercentageBottom = deltaYBottom / availableHeight * 100.0f

        val maximumYOffset = 10.0F

        var topShiftCoord = innerRect.top
        var bottomShiftCoord = innerRect.bottom
        if (deltaYPercentageBottom <= maximumYOffset) {
            topShiftCoord = outerRect.top + deltaYBottom
        } else if (deltaYPercentageTop <= maximumYOffset) {
            bottomShiftCoord = outerRect.bottom - deltaYTop
        }

        // Edges only ever grow; a negative gap from an overhanging box also counts as within 10%,
        // and the clamp that follows trims the result.
        if (bottomShiftCoord > innerRect.bottom)
            innerRect.bottom = bottomShiftCoord
        if (topShiftCoord < innerRect.top)
            innerRect.top = topShiftCoord
    }
}
