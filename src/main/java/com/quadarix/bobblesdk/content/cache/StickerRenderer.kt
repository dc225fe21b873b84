/*
 * Composites a sticker into one ARGB_8888 bitmap by walking the sticker's layer names in list
 * order and drawing each one at the origin, so later layers cover earlier ones. Each layer's image
 * is found by scanning the sticker's resource folder for a file named after the layer, then
 * decoded into the shared layerBitmap field, which setLayerBitmap recycles before every
 * replacement. The face and character layers can instead be drawn by HeadRenderer or by a
 * colour-masked head built with MaskRenderer. The text layer can be typeset at runtime by drawText
 * and renderText, which shrink the font to fit a scaled box, then paint strokes, fill and an
 * optional shadow. Because layerBitmap is instance state, concurrent render calls on one instance
 * would recycle each other's layers.
 */
package com.quadarix.bobblesdk.content.cache

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.BlurMaskFilter
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import android.util.Log
import androidx.emoji2.text.EmojiCompat
import com.quadarix.bobblesdk.content.render.head.HeadRenderer
import com.quadarix.bobblesdk.content.render.mask.MaskRenderer
import com.quadarix.bobblesdk.content.config.ReferralPrefs
import com.quadarix.bobblesdk.content.font.FontDownloader
import com.quadarix.bobblesdk.content.sdk.BobbleContentSDK
import com.quadarix.bobblesdk.content.stickers.model.stickerPackModel.Sticker
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.model.BobbleHead
import com.quadarix.bobblesdk.core.utils.BLog
import com.quadarix.bobblesdk.core.utils.BitmapUtils
import java.io.File
import java.util.Locale
import kotlin.math.min

class StickerRenderer {

    companion object {}

    /**
     * Holds the most recently decoded or rendered layer; after render returns it still holds the
     * last layer until the next setLayerBitmap call recycles it.
     */
    private var layerBitmap: Bitmap? = null
    /**
     * Set only when render rejects a sticker with no layers.
     */
    private var lastError: String = ""


    @Throws(Exception::class)
    fun render(sticker: Sticker, contentCreationMetaData: StickerCacheKey): Bitmap {

        val head = contentCreationMetaData.head
        val context: Context = BobbleContentSDK.applicationContext
        // The background is decoded first only to size the output: a 512x512 background gives a
        // 512x512 sticker, and a missing one gives 600x600. It is decoded again when "background"
        // comes up in the layer list.
        setLayerBitmap(loadBitmap(findLayerFile(sticker, "background"), false))
        val width = layerBitmap?.width ?: 600
        val height = layerBitmap?.height ?: 600
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        val paint = Paint()
        if (sticker.layers.isNullOrEmpty()) {
            lastError = "Sticker Layers Empty or null"
            throw Exception("Sticker layers null/empty")
        }

        // Layers are drawn unscaled at (0,0), so a layer larger than the canvas is clipped and a
        // smaller one covers only the top-left area.
        sticker.layers?.forEach {
            when (it) {
                "background" -> {
                    setLayerBitmap(loadBitmap(findLayerFile(sticker, "background"), false))
                    layerBitmap?.let { bitmap ->
                        canvas.drawBitmap(bitmap, 0f, 0f, paint)
                    }
                }

                "face" -> {
                    var isFemaleHeadDrawn: Boolean = false
                    // If HeadRenderer reports that it drew nothing, or there is no supported head,
                    // the stock face image is drawn instead. The isFemaleHead result is stored
                    // both on the renderer and on the cache key's hasResources.
                    if (sticker.isHeadSupported && head != null) {
                        val headRenderer = HeadRenderer(contentCreationMetaData, sticker)
                        headRenderer.mutableBitmap = isFemaleHead(head)
                        contentCreationMetaData.hasResources = headRenderer.mutableBitmap
                        isFemaleHeadDrawn = headRenderer.render(canvas)
                    }
                    if (isFemaleHeadDrawn.not()) {
                        setLayerBitmap(loadBitmap(findLayerFile(sticker, it), false))
                        layerBitmap?.let { bitmap ->
                            canvas.drawBitmap(bitmap, 0f, 0f, paint)
                        }
                    }
                }

                "text" -> {
                    // The cache key's resourcePath carries the custom text. When it is null or
                    // empty, the pre-rendered text image is used. When it contains only
                    // whitespace, neither branch runs and the layer is skipped.
                    val text = contentCreationMetaData.resourcePath
                    if (text.isNullOrEmpty()) {
                        setLayerBitmap(loadBitmap(findLayerFile(sticker, it), false))
                        layerBitmap?.let { bitmap ->
                            canvas.drawBitmap(bitmap, 0f, 0f, paint)
                        }
                    } else if (text.isNotBlank()) {
                        // drawText puts the rendered text into layerBitmap, or sets it to null
                        // when the sticker has no text position or original height. In that case
                        // nothing is drawn.
                        drawText(sticker, text, height, width, context)
                        layerBitmap?.let { bitmap ->
                            canvas.drawBitmap(bitmap, 0f, 0f, paint)
                        }
                    }
                }

                "character" -> {
                    // When the head is female and the referral preference is on, it is drawn here,
                    // before the character, so the character image covers it.
                    if (sticker.isHeadSupported && head != null && isFemaleHead(head)) {
                        val headRenderer = HeadRenderer(contentCreationMetaData, sticker)
                        headRenderer.render(canvas)
                    }
                    // A null result means some mask input was missing, so the plain character
                    // image is used instead.
                    var maskedHeadBitmap = buildMaskedHead(sticker, head)
                    if (maskedHeadBitmap == null) {
                        maskedHeadBitmap = loadBitmap(findLayerFile(sticker, it), false)
                    }
                    setLayerBitmap(maskedHeadBitmap)
                    layerBitmap?.let { bitmap ->
                        canvas.drawBitmap(bitmap, 0f, 0f, paint)
                    }
                }
                else -> {
                    setLayerBitmap(loadBitmap(findLayerFile(sticker, it), false))
                    layerBitmap?.let { bitmap ->
                        canvas.drawBitmap(bitmap, 0f, 0f, paint)
                    }
                }
            }
        }

        return bitmap
    }

    /**
     * True only for the exact gender string "female" when the referral preference also enables it.
     */
    private fun isFemaleHead(head: BobbleHead): Boolean {
        return head.gender == "female" && ReferralPrefs.getInstance().isFemaleHeadBehindCharacter
    }

    /**
     * Recycling the previous layer is possible because it has already been drawn into the canvas
     * that owns the output bitmap. The new value may be null.
     */
    private fun setLayerBitmap(layerBitmap: Bitmap?) {
        this.layerBitmap?.let {
            if (!it.isRecycled) {
                it.recycle()
                this.layerBitmap = null
            }
        }
        this.layerBitmap = layerBitmap
    }

    /**
     * Every step returns null as soon as a colour list, mask file, mask decode, mask render, alpha
     * file or alpha decode is missing. The mask and alpha images are decoded mutable. The head's
     * face tone, possibly null, is passed to MaskRenderer.
     */
    private fun buildMaskedHead(sticker: Sticker, head: BobbleHead?): Bitmap? {
        val templateColorsList = sticker.customHeadDetails?.maskImageTemplateColors ?: return null
        val replacementColorList = sticker.customHeadDetails?.maskImageReplacementColors ?: return null
        val maskImagePath = findLayerFile(sticker, "character_mask") ?: return null
        val maskBitmap = loadBitmap(maskImagePath, true) ?: return null
        val maskRenderedBitmap = MaskRenderer.renderMask(BobbleContentSDK.applicationContext,maskBitmap, templateColorsList, replacementColorList, head?.faceTone) ?: return null
        val alphaImagePath = findLayerFile(sticker, "character_alpha") ?: return null
        val alphaBitmap = loadBitmap(alphaImagePath, true) ?: return null
        return MaskRenderer.overlayBitmaps(alphaBitmap, maskRenderedBitmap)
    }

    private fun findLayerFile(sticker: Sticker, layer: String): String? {
        val path = StickerFileManager.buildRequestPath(sticker.id, sticker.rawResourcesURL ?: "", sticker.packId)
        // The regex needs the layer name followed by a dot and an extension, so "character"
        // matches "character.png" but not "character_mask.png". containsMatchIn also accepts the
        // pattern inside a longer name, such as "surface.png" for "face".
        val regex = Regex("$layer\\..+")
        // walk() also descends into subfolders. When several files match, the first one the walk
        // yields is used.
        val files = File(path).walk().filter { file -> regex.containsMatchIn(file.name) }.toList()
        if (files.isEmpty()) {
            return null
        }
        return files.first().absolutePath
    }

    /**
     * Returns null for a null path or a missing file. BitmapFactory also yields null for
     * undecodable data. The options are only applied when a mutable bitmap is requested.
     */
    private fun loadBitmap(bitmapPath: String?, isMutable: Boolean): Bitmap? {
        if (bitmapPath == null) {
            return null
        }
        val options = BitmapFactory.Options()
        options.inMutable = isMutable
        return if (File(bitmapPath).exists()) {
            if (isMutable) BitmapFactory.decodeFile(bitmapPath, options) else
                BitmapFactory.decodeFile(bitmapPath)
        } else
            null
    }

    fun drawText(sticker: Sticker, text: String?, height: Int, width: Int, context: Context?) {
        val originalHeight = sticker.customTextDetails?.originalHeight
        if (sticker.customTextDetails?.position == null || originalHeight == null) {
            setLayerBitmap(null)
            return
        }
        val textToBeDrawn = text ?: ""
        // Both scales divide by originalHeight, including the horizontal one. For example, a
        // 600x600 canvas with originalHeight 300 gives xScale = yScale = 2.0.
        val xScale = width.toFloat() / originalHeight
        val yScale = height.toFloat() / originalHeight
        val emptyBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val textBitmap: Bitmap = Bitmap.createScaledBitmap(emptyBitmap, width, height, false)
        // The context is force-unwrapped; render always passes the SDK application context.
        setLayerBitmap(renderText(xScale, sticker, textToBeDrawn, textBitmap, yScale, context!!))
    }

    private fun renderText(
        xScale: Float,
        sticker: Sticker,
        text: String,
        textBitmap: Bitmap,
        yScale: Float,
        context: Context
    ): Bitmap {
        // EmojiCompat.get() throws when EmojiCompat is not initialised, so the plain text is used
        // then. textForRender is what gets laid out and drawn.
        val textForRender: CharSequence = try {
            EmojiCompat.get().process(text) ?: text
        } catch (e: Exception) {
            text
        }
        try {
            // basicText is used only for the per-word width check and the cache decision, and is
            // cut to its first 49 characters. The layout still uses the full text.
            var basicText = BobbleCoreSDK.getBasicFont(text)
            if (basicText.length > 49)
                basicText = basicText.substring(0, 49)
            // The box width is scaled, then the outer stroke width (stroke3, else stroke2, else 0)
            // is subtracted unscaled. For example, position width 200, xScale 2 and stroke3 width
            // 10 give 390.
            val sides =
                ((sticker.customTextDetails?.position?.width ?: 0) * xScale).toInt() -
                        (sticker.customTextDetails?.stroke3?.width ?: sticker.customTextDetails?.stroke2?.width
                        ?: 0)

            val top =
                ((sticker.customTextDetails?.position?.height ?: 0) * yScale).toInt() -
                        (sticker.customTextDetails?.stroke3?.width ?: sticker.customTextDetails?.stroke2?.width
                        ?: 0)

            // The shadow radius is removed as well: radius 6 turns 390 into a wrap width of 384.
            // The height follows the same steps with yScale.
            val textMeasuredWidth = sides - (sticker.customTextDetails?.shadow?.radius ?: 0)
            val textMeasuredHeight = top - (sticker.customTextDetails?.shadow?.radius ?: 0)

            // The position is kept unscaled here and scaled when the canvas is translated.
            val x = sticker.customTextDetails?.position?.x ?: 0
            val y = sticker.customTextDetails?.position?.y ?: 0

            val textCanvas = Canvas(textBitmap)
            var textSize: Int = sticker.customTextDetails?.font?.size ?: 0
            val paint = TextPaint()
            var typeface: Typeface? = null

            // The fill paint is configured only when a font URL exists; otherwise it keeps its
            // default colour and typeface, and typeface stays null for the strokes too.
            sticker.customTextDetails?.font?.url?.let { fontUrl ->
                paint.isAntiAlias = true
                paint.textSize = textSize.toFloat()
                paint.strokeJoin = Paint.Join.ROUND
                paint.style = Paint.Style.FILL
                val fontDownloader = BobbleCoreSDK.fontDownloader ?: FontDownloader()
                typeface = fontDownloader.getFontTypeface(
                    fontUrl,
                    500L
                ) ?: fontDownloader.getDefaultTypeface()
                paint.typeface = typeface
                // A font URL with no colour throws here. The outer catch then returns the blank
                // text bitmap.
                val color = sticker.customTextDetails?.font?.color!!
                try {
                    paint.color = Color.parseColor(color)
                } catch (e: NumberFormatException) {
                    BLog.e("head_sticker", "Color parse exception occurred. color string is $color")
                }
            }

            val strokePaint = TextPaint()

            var textFilterWidth = textMeasuredWidth
            var textHeight = 0
            var staticLayout: StaticLayout? = null
            // There are two fitting strategies. The uncached path first shrinks until each word
            // fits the width, then until the wrapped layout fits the height. The cached path caps
            // the size at 130 and fits only the height.
            if (!StickerFileManager.isCacheEnabled(basicText)) {
                // Shrink until every single word fits the available width
                do{
                    paint.textSize = textSize.toFloat()
                    var doResize = false
                    val words = basicText.split(" ")
                    for (word in words) {
                        val wordSize = paint.measureText(word)
                        // For example, at size 60 a word measuring 420px against a width of 384
                        // drops the size to 55, and all words are measured again.
                        if (wordSize > textFilterWidth) {
                            textSize -= 5
                            doResize = true
                            break
                        }
                    }
                }while (doResize)
                // Shrink until the wrapped text fits the available height
                do {
                    var doResize = false
                    paint.textSize = textSize.toFloat()
                    staticLayout = StaticLayout(
                        textForRender, paint, textFilterWidth,
                        Layout.Alignment.ALIGN_CENTER, 1f, 0.0f, true
                    )
                    textHeight = staticLayout.height

                    // The height loop stops at size 5 even if the text is still too tall.
                    doResize = textHeight > textMeasuredHeight && textSize > 5
                    if (doResize) {
                        textSize -= 5
                    }
                } while (doResize);
                strokePaint.textSize = textSize.toFloat()
            } else {
                var doResize: Boolean
                if (textSize > 130) {
                    textSize = 130
                }
                do {
                    paint.textSize = textSize.toFloat()
                    staticLayout = StaticLayout(
                        textForRender, paint, textFilterWidth,
                        Layout.Alignment.ALIGN_CENTER, 1f, 0.0f, true
                    )
                    textHeight = staticLayout.height

                    doResize = textHeight > textMeasuredHeight || textSize > 130
                    if (doResize) {
                        textSize -= 5
                    }
                } while (doResize)
                strokePaint.textSize = textSize.toFloat()
            }
            val xPos: Float = x * xScale
            // This centres the layout vertically in the box using integer division. For example, y
            // 40, yScale 2, box height 300 and layout height 180 give 80 + 60 = 140.
            val yPos: Float = ((y * yScale) + ((textMeasuredHeight - textHeight) / 2)) // deltaY
            textCanvas.translate(xPos, yPos)

            strokePaint.strokeJoin = Paint.Join.ROUND
            strokePaint.style = Paint.Style.STROKE
            strokePaint.isAntiAlias = true
            // The strokes share the fill's typeface and size, so their outlines line up with the
            // fill glyphs.
            strokePaint.typeface = typeface
            // The strokes are drawn from outermost to innermost and the fill comes last, so each
            // pass covers the one before. strokePaint's colour and width carry over when a later stroke
            // omits them.
            sticker.customTextDetails?.stroke3?.let { stroke3 ->
                stroke3.color?.let {
                    try {
                        strokePaint.color = Color.parseColor(it)
                        strokePaint.isAntiAlias = true
                    } catch (e: NumberFormatException) {
                        Log.e(
                            "STICKERS",
                            "Color parse exception occured. color string is $it"
                        )
                    }
                }

                stroke3.width?.let { strokeWidth ->
                    strokePaint.strokeWidth = ((min(20, strokeWidth) * 0.01) * textHeight).toFloat()
                }
                val tempStaticLayout3 = StaticLayout(
                    textForRender, strokePaint, textFilterWidth,
                    Layout.Alignment.ALIGN_CENTER, 1f, 0.0f, true
                )
                tempStaticLayout3.draw(textCanvas)
            }

            sticker.customTextDetails?.stroke2?.let { stroke2 ->
                stroke2.color?.let {
                    try {
                        strokePaint.color = Color.parseColor(it)
                    } catch (e: NumberFormatException) {
                        Log.e(
                            "STICKERS",
                            "Color parse exception occured. color string is $it"
                        )
                    }
                }
                stroke2.width?.let { strokeWidth ->
                    strokePaint.strokeWidth = ((min(20, strokeWidth) * 0.01) * textHeight).toFloat()
                }
                val tempStaticLayout2 = StaticLayout(
                    textForRender,
                    strokePaint,
                    textFilterWidth,
                    Layout.Alignment.ALIGN_CENTER,
                    1f,
                    0.0f,
                    true
                )
                tempStaticLayout2.draw(textCanvas)
            }

            sticker.customTextDetails?.stroke1?.let { stroke1 ->
                stroke1.color?.let {
                    try {
                        strokePaint.color = Color.parseColor(it)
                    } catch (e: NumberFormatException) {
                        Log.e(
                            "STICKERS",
                            "Color parse exception occured. color string is $it"
                        )
                    }
                }
                stroke1.width?.let { strokeWidth ->
                    strokePaint.strokeWidth = ((min(10, strokeWidth) * 0.01) * textHeight).toFloat()
                }
                val tempStaticLayout1 = StaticLayout(
                    textForRender,
                    strokePaint,
                    textFilterWidth,
                    Layout.Alignment.ALIGN_CENTER,
                    1f,
                    0.0f,
                    true
                )
                tempStaticLayout1.draw(textCanvas)
            }

            // The fill layout from the fitting loop is drawn last, over all the strokes.
            staticLayout?.draw(textCanvas)
            textCanvas.translate(-x * xScale, -yPos)
            var finalTextBitmap: Bitmap = textBitmap
            finalTextBitmap = if (sticker.customTextDetails?.shadow != null) {
                // The blur radius and both offsets are scaled by xScale, including the vertical
                // offset.
                val shadowBlur = xScale * (sticker.customTextDetails?.shadow?.radius
                    ?: 0)
                val shadowX: Int =
                    (xScale * (sticker.customTextDetails?.shadow?.x ?: 0)).toInt()
                val shadowY: Int =
                    (xScale * (sticker.customTextDetails?.shadow?.y ?: 0)).toInt()
                // The type string is uppercased and mapped to a BlurMaskFilter.Blur constant
                // (NORMAL, SOLID, OUTER or INNER). An empty or unknown type makes valueOf throw,
                // and the catch below returns the text without a shadow.
                val shadowBlurStyle = sticker.customTextDetails?.shadow?.type ?: ""
                val shadowColor = sticker.customTextDetails?.shadow?.color
                BitmapUtils.applyShadow(
                    finalTextBitmap,
                    shadowColor,
                    shadowBlur,
                    shadowX,
                    shadowY,
                    BlurMaskFilter.Blur.valueOf(shadowBlurStyle.uppercase(Locale.getDefault()))
                )
            } else finalTextBitmap
            return finalTextBitmap
        } catch (e: Exception) {
            // On any failure the bitmap is returned with whatever strokes and fill were already
            // drawn on it, possibly none.
            return textBitmap
        }
    }
}
