/*
 * Draws a user's head onto a sticker canvas at the spot given by the sticker's custom head
 * details. The details are first rescaled from their original size to the canvas size. The head
 * bitmap and landmark map come from the native head processor when accessories, wigs or an
 * expression apply, and otherwise straight from the head file. The head is scaled so its chin
 * landmark sits at the position's height, translated so the chin lands on (x, y), and rotated
 * about that point. Any failure is logged and reported as false.
 */
package com.quadarix.bobblesdk.content.render.head

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Point
import android.net.Uri
import com.quadarix.bobblesdk.content.cache.StickerCacheKey
import com.quadarix.bobblesdk.content.cache.StickerTask
import com.quadarix.bobblesdk.content.serialization.AccessorySerializer
import com.quadarix.bobblesdk.content.serialization.ExpressionSerializer
import com.quadarix.bobblesdk.content.serialization.WigSerializer
import com.quadarix.bobblesdk.content.stickers.model.stickerPackModel.CustomHeadDetails
import com.quadarix.bobblesdk.content.stickers.model.stickerPackModel.Sticker
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.interfaces.BobbleNativeApiModule
import com.quadarix.bobblesdk.core.model.BobbleHead
import com.quadarix.bobblesdk.core.model.HeadAttributes
import com.quadarix.bobblesdk.core.utils.BLog
import org.json.JSONArray
import java.io.File

open class HeadRenderer(contentCreationMetaData: StickerCacheKey, sticker: Sticker) :
	StickerTask(contentCreationMetaData, sticker) {

	/**
	 * When true, the head file is decoded as mutable and FaceClipRenderer clips it to the face
	 * outline before scaling; Canvas(bitmap) needs a mutable bitmap.
	 */
	var mutableBitmap: Boolean = false

	open fun render(baseCanvas: Canvas): Boolean {
		return try {
			val head = contentCreationMetaData.head
			if (head == null) return false
			val customHeadDetails = sticker.customHeadDetails
			if (customHeadDetails == null) return false
			val headDetails = scaleDetails(customHeadDetails, baseCanvas.width, baseCanvas.height)

			// A null Uri path becomes an empty file name, which fails the exists check and throws
			// into the catch.
			val headPathUri = Uri.parse(head.headPath)
			val headPathString = headPathUri.path ?: ""
			val headPath = File(headPathString)
			if (!headPath.exists()) {
				throw Exception("Head path $headPath doesn't exists")
			}

			// These options only affect decodeFile, not a bitmap returned by the native processor.
			val options = if (mutableBitmap) {
				BitmapFactory.Options().apply { inMutable = true }
			} else {
				null
			}

			val featurePoints = head.featureFacePointMap
			if (featurePoints != null) {
				val headFromAccessory = loadHeadWithResources(head, sticker)
				val bitmap = headFromAccessory?.first ?: BitmapFactory.decodeFile(headPath.absolutePath, options)
				val facePoints = headFromAccessory?.second ?: featurePoints
				// The point keyed 11 is the anchor aligned to the position; if it is absent, the
				// render ends with false.
				val chinPoint = facePoints[11] ?: throw Exception("Facial point for chin missing")

				val position = headDetails.position
				requireNotNull(position) { "Position for customHeadDetails cannot be null" }
				// Example: position.height 300 and chin y 600 give scaleFactor 0.5, so the chin
				// lands 300 pixels down the scaled head. The !! throws into the catch when height
				// is null.
				val scaleFactor = position.height!! / chinPoint.y.toFloat()
				if (mutableBitmap) {
					val faceClipRenderer = FaceClipRenderer(contentCreationMetaData, sticker)
					faceClipRenderer.render(Canvas(bitmap))
				}
				// Width keeps the original aspect ratio: an 800 x 1000 head scaled by 0.5 becomes
				// 400 x 500.
				val scaledHeight = (bitmap.height * scaleFactor).toInt()
				val scaledBitmap = Bitmap.createScaledBitmap(
					bitmap,
					(scaledHeight * (bitmap.width.toDouble() / bitmap.height)).toInt(),
					scaledHeight,
					false
				)
				checkNotNull(scaledBitmap) { "Scaled bitmap is null" }
				val scaledChinPoint = Point(
					(chinPoint.x * scaleFactor).toInt(),
					(chinPoint.y * scaleFactor).toInt()
				)

				// Continuing the example, chin (400, 600) scales to (200, 300). Position (500,
				// 700) then gives dx 300 and dy 400, which moves the chin onto the position.
				val dx = position.x!! - scaledChinPoint.x
				val dy = position.y!! - scaledChinPoint.y

				val matrix = Matrix()
				matrix.postTranslate(dx.toFloat(), dy.toFloat())
				val angle = position.angle!!
				// Rotation pivots on the chin's final spot, so the chin stays fixed. An angle of
				// 90 leaves the head upright; any other angle turns it by 90 minus that angle in
				// degrees.
				matrix.postRotate(90f - angle, position.x!!.toFloat(), position.y!!.toFloat())

				val p = Paint(Paint.FILTER_BITMAP_FLAG)
				baseCanvas.drawBitmap(scaledBitmap, matrix, p)
				true
			} else {
				false
			}
		} catch (exception: Exception) {
			BLog.printStackTrace(exception)
			false
		}
	}

	/**
	 * Maps position values from the original details' coordinate space to the canvas. Example:
	 * original 512 x 512 on a 1024 x 1024 canvas gives scale 2, so x 100 becomes 200. At scale 1
	 * on both axes the same instance is returned; otherwise a CustomHeadDetails built from the
	 * input gets the scaled values, truncated to Int, with the angle kept.
	 */
	private fun scaleDetails(headDetails: CustomHeadDetails, newWidth: Int, newHeight: Int): CustomHeadDetails {
		val scaleX = (newWidth * 1.0f) / headDetails.originalWidth!!
		val scaleY = (newHeight * 1.0f) / headDetails.originalHeight!!
		if (scaleX == 1f && scaleY == 1f) {
			return headDetails
		}
		val newDetails = CustomHeadDetails(headDetails)
		newDetails.originalHeight = headDetails.originalHeight
		newDetails.originalWidth = headDetails.originalWidth
		val newPosition = newDetails.position!!
		newPosition.height = headDetails.position?.height?.times(scaleY)?.toInt()
		newPosition.width = headDetails.position?.width?.times(scaleX)?.toInt()
		newPosition.x = headDetails.position?.x?.times(scaleX)?.toInt()
		newPosition.y = headDetails.position?.y?.times(scaleY)?.toInt()
		// We are not changing angle here.
		return newDetails
	}

	/**
	 * Collects the sticker's accessories and wig as JSON asset objects, and its expression as a
	 * JSON string. It hands them to the native head processor and returns that processor's head
	 * bitmap with the matching landmark map. It returns null when the native module or its head
	 * processor is unavailable, and render then decodes the plain head file.
	 */
	private fun loadHeadWithResources(head: BobbleHead, sticker: Sticker): Pair<Bitmap, Map<Long, Point>>? {
		val assetObjects = JSONArray()
		// Accessories and the wig are both added only when hasWig is set.
		if (contentCreationMetaData.hasWig) {
			sticker.accessories?.let { AccessorySerializer.appendAccessories(it, assetObjects) }
			sticker.wig?.let { WigSerializer.appendWigs(it, assetObjects) }
		}
		var expressionString: String? = null
		if (contentCreationMetaData.hasAccessories) {
			// ExpressionSerializer returns null when the head has no feature point array, which
			// leaves expressionString unset.
			sticker.expression?.let { expressionString = ExpressionSerializer.serialize(it, head) }
		}
		val headAttributes = HeadAttributes()
		headAttributes.accessoryAndWigsArrayString = assetObjects.toString()
		if (expressionString != null) {
			headAttributes.expressionString = expressionString
		}
		if (headAttributes.accessoryAndWigsArrayString.isNullOrEmpty() && headAttributes.expressionString == null) {
			return null
		}
		return BobbleCoreSDK.getModule(BobbleNativeApiModule::class.java)?.getHeadProcessor()?.getHeadWithResources(
			head,
			headAttributes
		)
	}

	companion object

}
