/*
 * Turns a short line of typed text into a styled sticker image. A template supplies the text
 * color, the font, up to three outline strokes, a shadow, an optional background and a layout box,
 * and the text is drawn in layers with the outlines under the fill. renderPopText builds a small
 * one-line preview; along the way it picks the template by whole-word keyword matching, stores it
 * in secondaryPopText and clears the cached popTypeface, with primaryPopText as the fallback when
 * nothing is picked. saveToUri calls renderTextBitmap for wrapped, auto-sized text at 512 px
 * width, fits the result into a 512 x 512 square, adds a watermark according to the template and
 * global flags, and writes it as WebP to a private folder. All state lives in the companion object
 * and is shared between calls. renderTextBitmap draws nothing unless popTypeface has already been
 * loaded, as renderPopText does.
 */
package com.quadarix.bobbleapp.poptext

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.BlurMaskFilter
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Typeface
import android.net.Uri
import android.os.Build
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import android.text.TextUtils
import android.util.TypedValue
import android.webkit.URLUtil
import androidx.emoji2.text.EmojiCompat
import com.android.inputmethod.keyboard.fonts.FontsMapper
import com.quadarix.bobbleapp.BobbleApp
import com.quadarix.bobbleapp.R
import com.quadarix.bobbleapp.database.repository.WaterMarkRepository
import com.quadarix.bobbleapp.network.ResourceDownloader2
import com.quadarix.bobbleapp.poptext.helper.PopTextHelper
import com.quadarix.bobbleapp.poptext.model.PopTextItem
import com.quadarix.bobbleapp.prefs.AppPreferences
import com.quadarix.bobbleapp.prefs.ContentPreferences
import com.quadarix.bobbleapp.util.DimensionUtils
import com.quadarix.bobbleapp.util.FileUtils2
import com.quadarix.bobbleapp.util.ImageUtils
import com.quadarix.bobbleapp.util.Logger
import com.quadarix.bobbleapp.util.Outcome
import com.quadarix.bobbleapp.util.ShareUtils2
import com.quadarix.bobbleapp.util.UriHelper
import java.io.File
import java.io.FileOutputStream
import java.io.OutputStream
import java.lang.ref.WeakReference
import java.util.Locale
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

/**
 * Has no instance state; everything is reached through the companion object.
 */
class PopTextUtil {
    /**
     * These fields persist across calls and are read and written by both renderers and saveToUri,
     * so a change to one method's handling of them affects the others.
     */
    companion object {
        /**
         * Fallback template, used whenever secondaryPopText is null. renderTextBitmap
         * force-unwraps it in that case.
         */
        var primaryPopText: PopTextItem? = null
        /**
         * Takes precedence over primaryPopText in both renderers and in the watermark decision of
         * saveToUri. Only renderPopText sets or clears it here.
         */
        var secondaryPopText: PopTextItem? = null
        /**
         * When true, renderPopText also checks the global keyword list for a random template. When
         * true and nothing matches, it returns Empty even if a primary template exists.
         */
        var isEnabled: Boolean = false
        /**
         * Receives the id of the template behind the last successful preview; it is never written
         * on a failed render.
         */
        var templateIndex: Int = -1
        /**
         * Set to 1 by addWatermark each time a watermark bitmap is drawn.
         */
        var textIndex: Int = 0

        // True when the secondary template was picked at random from the language templates
        var isRandomTemplate: Boolean = false
        /**
         * Shared by every background decode. renderTextBitmap turns on inMutable so the decoded
         * image can back a Canvas, which needs a mutable bitmap.
         */
        val decodeOptions = BitmapFactory.Options()
        /**
         * Cached font of the current template. It is set to null whenever secondaryPopText
         * changes, so the next preview loads the font for the new template.
         */
        var popTypeface: Typeface? = null
        /**
         * Language code whose template list supplies the random template in renderPopText.
         */
        var language: String = "en"
        /**
         * Zero means not yet computed. The first preview fills it from a dimension resource and
         * every later preview reuses that size.
         */
        var textSize: Float = 0f
        /**
         * Inclusive lower bound on the character count. Shorter text gives Empty from
         * renderPopText.
         */
        private var minCharCount = 2

        /**
         * This and the following lazy sizes are converted from dp to pixels once, on first read,
         * with the application context. They keep the density seen at that moment.
         */
        private val paddingDp: Int by lazy {
            DimensionUtils.dpToPx(8f, BobbleApp.getInstance().appContext)
        }
        /**
         * renderTextBitmap uses this pixel value as the starting text size, which its loops then
         * shrink.
         */
        val maxWidthDp: Int by lazy {
            DimensionUtils.dpToPx(100f, BobbleApp.getInstance().appContext)
        }
        private val textSizeDp: Int by lazy {
            DimensionUtils.dpToPx(27f, BobbleApp.getInstance().appContext)
        }

        /**
         * Margin of the watermark from the left and bottom edges in addWatermark.
         */
        val spacingDp: Float by lazy {
            DimensionUtils.dpToPx(5f, BobbleApp.getInstance().appContext).toFloat()
        }

        /**
         * Extra width added to the preview bitmap in renderPopText.
         */
        private val shadowOffsetDp: Float by lazy {
            DimensionUtils.dpToPx(4f, BobbleApp.getInstance().appContext).toFloat()
        }

        /**
         * Builds a one-line preview bitmap of the given height, roughly maxWidth wide plus stroke
         * and shadow room. On success it returns the cleaned full text paired with that bitmap. It
         * returns Empty when the text is out of the length range, when no template applies, when
         * the font can't be loaded, or on any exception. As a side effect it may replace
         * secondaryPopText, popTypeface and isRandomTemplate, which renderTextBitmap and saveToUri
         * rely on later.
         */
        @Suppress("DEPRECATION")
        fun renderPopText(
            inputText: StringBuilder,
            weakContext: WeakReference<Context>,
            maxWidth: Int,
            height: Int
        ): Outcome<Pair<String, Bitmap>> {
            // Reads as (primary missing and feature off) or a zero size. Example: primary set,
            // isEnabled false, maxWidth 300, height 80 gets through. A maxWidth of 0 never does.
            if (primaryPopText == null && !isEnabled || maxWidth == 0 || height == 0) {
                return Outcome.Empty
            }
            // Exceptions from parsing, fonts, regexes or drawing are logged by the catch below and
            // turned into Empty.
            try {
                val fontsMapper = FontsMapper.getInstance()
                // Trims the text and changes newlines to spaces, then collapses runs of
                // whitespace. Example: " hi\n\n  there " becomes "hi there".
                val singleLineText = inputText.toString().trim().replace("\n", " ")
                val normalizedText = Regex("\\s+").replace(singleLineText, " ")
                // The text goes through FontsMapper.getBasicFont with the user's selected font
                // setting. That result is what gets counted and, after emoji processing, drawn.
                val otfText = fontsMapper.getBasicFont(
                    normalizedText,
                    BobbleApp.getInstance().settings.selectedFont().get()
                )
                // EmojiCompat is used only once the app reports it ready. A null from process
                // falls back to the unprocessed text.
                val displayText: CharSequence = if (BobbleApp.emojiReady) {
                    EmojiCompat.get().process(otfText) ?: otfText
                } else {
                    otfText
                }
                // The count is taken from the text before emoji processing, so emoji spans added
                // for display don't change it.
                val charCount = ShareUtils2.getCharacterCount(otfText)
                // Both bounds are inclusive. Example: with maxCharCount 40, counts 2 through 40
                // render and 1 or 41 gives Empty.
                if (charCount >= minCharCount && charCount <= PopTextSettings.maxCharCount) {
                    // Captured before ellipsizing, so the returned string is the whole text even
                    // when the bitmap shows it cut off with an ellipsis.
                    val resultText = displayText.toString()

                    // Picks a template whose keywords appear in the text
                    templates@ for ((index, template) in PopTextSettings.templates.withIndex()) {
                        for (keyword in template.keywords) {
                            // Each keyword becomes a whole-word regex, and both sides are
                            // lowercased with the default locale. Example: keyword "wow" matches
                            // "Wow!" but not "wowed".
                            val keywordRegex = Regex("\\b" + keyword.lowercase(Locale.getDefault()) + "\\b")
                            if (keywordRegex.containsMatchIn(displayText.toString().lowercase(Locale.getDefault()))) {
                                // A template chosen by keyword stays in place while the text keeps
                                // matching. Only an empty slot or a randomly chosen template is
                                // replaced.
                                if (secondaryPopText == null || isRandomTemplate) {
                                    secondaryPopText = template
                                    popTypeface = null
                                    isRandomTemplate = false
                                }
                                // The labeled break leaves both loops at once, so no later
                                // template is looked at.
                                break@templates
                            }
                        }
                        // The fallback runs only after the last template has been checked without
                        // a match.
                        if (PopTextSettings.templates.lastIndex == index) {
                            if (isEnabled) {
                                val keywords = PopTextSettings.keywords
                                // With a null keyword list nothing changes here, and rendering
                                // continues with whatever template is already set.
                                if (keywords != null) {
                                    for ((keywordIndex, keyword) in keywords.withIndex()) {
                                        val keywordRegex = Regex("\\b" + keyword.lowercase(Locale.getDefault()) + "\\b")
                                        if (keywordRegex.containsMatchIn(displayText.toString().lowercase(Locale.getDefault()))) {
                                            // An existing random choice is kept instead of being
                                            // re-rolled, so the preview template stays the same
                                            // across calls while the text still matches.
                                            if (secondaryPopText != null && isRandomTemplate) {
                                                break@templates
                                            }
                                            // random() throws on an empty list. The catch below
                                            // turns that into Empty.
                                            secondaryPopText = PopTextSettings.getTemplatesForLanguage(language).random()
                                            popTypeface = null
                                            isRandomTemplate = true
                                            break@templates
                                        }
                                        // Inside this branch isEnabled is already true, so
                                        // reaching the last keyword without a match clears the
                                        // template and font and always returns Empty.
                                        if (PopTextSettings.keywords?.lastIndex == keywordIndex) {
                                            popTypeface = null
                                            secondaryPopText = null
                                            if (primaryPopText == null || isEnabled) {
                                                return Outcome.Empty
                                            }
                                        }
                                    }
                                }
                            } else {
                                // Given the entry check, primaryPopText is set here, so after the
                                // secondary is cleared the preview continues with the primary
                                // template.
                                popTypeface = null
                                secondaryPopText = null
                                if (primaryPopText == null || isEnabled) {
                                    return Outcome.Empty
                                }
                            }
                        }
                    }

                    // The secondary template wins. This is the same choice renderTextBitmap makes.
                    val popTextItem = secondaryPopText ?: primaryPopText
                    if (popTextItem != null) {
                        var bitmap: Bitmap? = null
                        // The font is resolved once per template and reused until popTypeface is
                        // cleared again.
                        if (popTypeface == null) {
                            // ShareUtils2 looks up a font id for the template's font URL.
                            // Depending on that id, the typeface comes either from the id or from
                            // the URL.
                            val fontId = ShareUtils2.getFontId(popTextItem.textStyle?.fontUrl, weakContext.get())
                            popTypeface = if (fontId == null || fontId != 0) {
                                ShareUtils2.getTypefaceById(weakContext.get(), fontId)
                            } else {
                                ShareUtils2.getTypefaceFromUrl(popTextItem.textStyle?.fontUrl, weakContext)
                            }
                        }
                        // An empty text or an unresolved font leaves bitmap null, which ends as
                        // Empty.
                        if (displayText.isNotEmpty() && popTypeface != null) {
                            val textPaint = TextPaint()
                            textPaint.isAntiAlias = true
                            // A color string that Color.parseColor can't read throws, and the call
                            // returns Empty.
                            textPaint.color = Color.parseColor(popTextItem.textStyle?.color)
                            textPaint.typeface = popTypeface
                            textPaint.style = Paint.Style.FILL_AND_STROKE
                            textPaint.strokeJoin = Paint.Join.ROUND
                            // Computed once; later previews reuse the cached pixel size.
                            if (textSize == 0f) {
                                val dimension = weakContext.get()!!.resources.getDimension(R.dimen._6sdp)
                                // With COMPLEX_UNIT_PX the value comes back unchanged, so textSize
                                // equals the resource dimension in pixels.
                                textSize = TypedValue.applyDimension(
                                    TypedValue.COMPLEX_UNIT_PX,
                                    dimension,
                                    weakContext.get()!!.resources.displayMetrics
                                )
                            }
                            textPaint.textSize = textSize
                            // Cuts the text at the end with an ellipsis so it fits in maxWidth
                            // pixels at the current text size.
                            val ellipsizedText: CharSequence = TextUtils.ellipsize(
                                displayText,
                                textPaint,
                                maxWidth.toFloat(),
                                TextUtils.TruncateAt.END
                            )
                            val textWidth = ShareUtils2.measureTextWidth(ellipsizedText.toString(), textPaint)
                            // Takes the first stroke width that is set, in the order primary,
                            // secondary, tertiary, not the largest one. Example: primary 3 and
                            // secondary 6 give 3.
                            val maxStrokeWidth = if (popTextItem.primaryStroke?.width != null) {
                                popTextItem.primaryStroke!!.width
                            } else if (popTextItem.secondaryStroke?.width != null) {
                                popTextItem.secondaryStroke!!.width
                            } else if (popTextItem.tertiaryStroke?.width != null) {
                                popTextItem.tertiaryStroke!!.width
                            } else {
                                0
                            }
                            // Stroke width plus shadow radius, in dp, converted to pixels.
                            // Example: stroke 3 plus radius 2 is 5 dp, or 10 px at density 2.
                            val strokeWithShadow = (maxStrokeWidth + (popTextItem.shadow?.radius ?: 0)).toFloat()
                            val strokePadding = DimensionUtils.dpToPxFloat(strokeWithShadow, weakContext.get()!!).toInt()
                            // Room for the measured text, the stroke padding and the shadow
                            // offset.
                            val fullWidth = textWidth.toInt() + strokePadding + shadowOffsetDp.toInt()
                            // Example: text 150 px, padding 10, offset 8 gives 168. With maxWidth
                            // 160 it exceeds, so the width becomes 8 + 10 + 160 = 178.
                            val bitmapWidth = if (fullWidth > maxWidth) {
                                shadowOffsetDp.toInt() + strokePadding + maxWidth
                            } else {
                                fullWidth
                            }
                            // Layout for the fill layer, limited to one ellipsized line and
                            // centered in bitmapWidth. Below API 23 the older constructor is given
                            // an outer width of 1000 and an ellipsize width of maxWidth.
                            val textLayout: StaticLayout = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                StaticLayout.Builder.obtain(
                                    ellipsizedText, 0, ellipsizedText.length, textPaint, bitmapWidth
                                )
                                    .setAlignment(Layout.Alignment.ALIGN_CENTER)
                                    .setMaxLines(1)
                                    .setEllipsize(TextUtils.TruncateAt.END)
                                    .setEllipsizedWidth(maxWidth)
                                    .setLineSpacing(1f, 0f)
                                    .setIncludePad(true)
                                    .build()
                            } else {
                                StaticLayout(
                                    ellipsizedText,
                                    0,
                                    ellipsizedText.length,
                                    textPaint,
                                    1000,
                                    Layout.Alignment.ALIGN_CENTER,
                                    0f,
                                    1f,
                                    true,
                                    TextUtils.TruncateAt.END,
                                    maxWidth
                                )
                            }
                            // The bitmap always has the caller's height; only its width depends on
                            // the text.
                            bitmap = Bitmap.createBitmap(bitmapWidth, height, Bitmap.Config.ARGB_8888)
                            if (bitmap == null || bitmap.isRecycled) {
                                return Outcome.Empty
                            }
                            // The canvas translation stays in effect for every later draw, so the
                            // single offset set by the first drawn layer also places all the
                            // others.
                            val canvas = Canvas(bitmap)
                            // One stroke paint is reused for all three outline layers; each layer
                            // overwrites its width and color.
                            val strokePaint = TextPaint()
                            strokePaint.textSize = textSize
                            strokePaint.isAntiAlias = true
                            strokePaint.typeface = popTypeface
                            strokePaint.strokeJoin = Paint.Join.ROUND
                            strokePaint.style = Paint.Style.STROKE
                            // Makes sure the canvas is translated exactly once, by whichever layer
                            // is drawn first.
                            var translated = false

                            // Outlines are drawn before the fill. The primary outline goes down
                            // first, so each later outline and the fill are painted over it.
                            if (popTextItem.primaryStroke?.width != null && popTextItem.primaryStroke!!.color != null) {
                                strokePaint.strokeWidth = DimensionUtils.dpToPxFloat(
                                    popTextItem.primaryStroke!!.width.toFloat(),
                                    weakContext.get()
                                )
                                strokePaint.color = Color.parseColor(popTextItem.primaryStroke!!.color)
                                val strokeLayout: StaticLayout = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    StaticLayout.Builder.obtain(
                                        ellipsizedText, 0, ellipsizedText.length, strokePaint, bitmapWidth
                                    )
                                        .setAlignment(Layout.Alignment.ALIGN_CENTER)
                                        .setMaxLines(1)
                                        .setEllipsize(TextUtils.TruncateAt.END)
                                        .setEllipsizedWidth(maxWidth)
                                        .setLineSpacing(1f, 0f)
                                        .setIncludePad(true)
                                        .build()
                                } else {
                                    StaticLayout(
                                        ellipsizedText,
                                        0,
                                        ellipsizedText.length,
                                        strokePaint,
                                        1000,
                                        Layout.Alignment.ALIGN_CENTER,
                                        0f,
                                        1f,
                                        true,
                                        TextUtils.TruncateAt.END,
                                        maxWidth
                                    )
                                }
                                val fontMetrics = strokePaint.fontMetrics
                                // The height used for centering is the font's line height plus the
                                // stroke padding less this stroke's own width. The layout height
                                // wins if it is larger.
                                val lineHeight = fontMetrics.descent - fontMetrics.ascent + fontMetrics.leading +
                                        (strokePadding - DimensionUtils.dpToPxFloat(
                                            popTextItem.primaryStroke!!.width.toFloat(),
                                            weakContext.get()
                                        ))
                                val layoutHeight = if (lineHeight < strokeLayout.height) strokeLayout.height.toFloat() else lineHeight
                                // Centers the layout on the canvas using integer halves. Example:
                                // canvas 178 wide and layout 178 wide gives x = 0; canvas 80 tall
                                // and layout height 40 gives y = 20.
                                canvas.translate(
                                    (canvas.width / 2 - strokeLayout.width / 2).toFloat(),
                                    canvas.height / 2 - layoutHeight / 2
                                )
                                strokeLayout.draw(canvas)
                                translated = true
                            }

                            if (popTextItem.secondaryStroke?.width != null && popTextItem.secondaryStroke!!.color != null) {
                                strokePaint.strokeWidth = DimensionUtils.dpToPxFloat(
                                    popTextItem.secondaryStroke!!.width.toFloat(),
                                    weakContext.get()
                                )
                                strokePaint.color = Color.parseColor(popTextItem.secondaryStroke!!.color)
                                val strokeLayout: StaticLayout = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    StaticLayout.Builder.obtain(
                                        ellipsizedText, 0, ellipsizedText.length, strokePaint, bitmapWidth
                                    )
                                        .setAlignment(Layout.Alignment.ALIGN_CENTER)
                                        .setMaxLines(1)
                                        .setEllipsize(TextUtils.TruncateAt.END)
                                        .setEllipsizedWidth(maxWidth)
                                        .setLineSpacing(1f, 0f)
                                        .setIncludePad(true)
                                        .build()
                                } else {
                                    StaticLayout(
                                        ellipsizedText,
                                        0,
                                        ellipsizedText.length,
                                        strokePaint,
                                        1000,
                                        Layout.Alignment.ALIGN_CENTER,
                                        0f,
                                        1f,
                                        true,
                                        TextUtils.TruncateAt.END,
                                        maxWidth
                                    )
                                }
                                // This layer sets the offset only when there was no primary
                                // outline.
                                if (!translated) {
                                    val fontMetrics = strokePaint.fontMetrics
                                    val lineHeight = fontMetrics.descent - fontMetrics.ascent + fontMetrics.leading +
                                            (strokePadding - DimensionUtils.dpToPxFloat(
                                                popTextItem.secondaryStroke!!.width.toFloat(),
                                                weakContext.get()
                                            ))
                                    val layoutHeight = if (lineHeight < strokeLayout.height) strokeLayout.height.toFloat() else lineHeight
                                    canvas.translate(
                                        (canvas.width / 2 - strokeLayout.width / 2).toFloat(),
                                        canvas.height / 2 - layoutHeight / 2
                                    )
                                    translated = true
                                }
                                // Drawn over the primary outline with its own width and color.
                                strokeLayout.draw(canvas)
                            }

                            if (popTextItem.tertiaryStroke?.width != null && popTextItem.tertiaryStroke!!.color != null) {
                                strokePaint.strokeWidth = DimensionUtils.dpToPxFloat(
                                    popTextItem.tertiaryStroke!!.width.toFloat(),
                                    weakContext.get()
                                )
                                strokePaint.color = Color.parseColor(popTextItem.tertiaryStroke!!.color)
                                val strokeLayout: StaticLayout = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    StaticLayout.Builder.obtain(
                                        ellipsizedText, 0, ellipsizedText.length, strokePaint, bitmapWidth
                                    )
                                        .setAlignment(Layout.Alignment.ALIGN_CENTER)
                                        .setEllipsize(TextUtils.TruncateAt.END)
                                        .setEllipsizedWidth(maxWidth)
                                        .setMaxLines(1)
                                        .setLineSpacing(1f, 0f)
                                        .setIncludePad(true)
                                        .build()
                                } else {
                                    StaticLayout(
                                        ellipsizedText,
                                        0,
                                        ellipsizedText.length,
                                        strokePaint,
                                        1000,
                                        Layout.Alignment.ALIGN_CENTER,
                                        0f,
                                        1f,
                                        true,
                                        TextUtils.TruncateAt.END,
                                        maxWidth
                                    )
                                }
                                // Unlike the other two outline layers, this centering uses the
                                // plain font line height with no stroke-padding term.
                                if (!translated) {
                                    val fontMetrics = strokePaint.fontMetrics
                                    val lineHeight = fontMetrics.descent - fontMetrics.ascent + fontMetrics.leading
                                    val layoutHeight = if (lineHeight < strokeLayout.height) strokeLayout.height.toFloat() else lineHeight
                                    canvas.translate(
                                        (canvas.width / 2 - strokeLayout.width / 2).toFloat(),
                                        canvas.height / 2 - layoutHeight / 2
                                    )
                                    translated = true
                                }
                                strokeLayout.draw(canvas)
                            }

                            // With no outline layers, the fill is centered from the measured text
                            // width and the padding. The stroke paint's metrics are used; it has
                            // the same size and typeface as the fill.
                            if (!translated) {
                                val fontMetrics = strokePaint.fontMetrics
                                val lineHeight = fontMetrics.descent - fontMetrics.ascent + fontMetrics.leading
                                val centerX = (bitmapWidth / 2).toFloat()
                                val padding = strokePadding.toFloat()
                                val divisor = 2f
                                canvas.translate(
                                    centerX - (textWidth + padding) / divisor,
                                    height / 2 - (lineHeight + padding) / divisor
                                )
                            }
                            // The fill goes last, so it covers the inner half of every outline.
                            textLayout.draw(canvas)
                            // The shadow is added only when PopTextHelper reports support and the
                            // template has one. applyBlurShadow's result replaces the bitmap.
                            if (PopTextHelper.isShadowSupported(PopTextHelper.getInstance()) && popTextItem.shadow != null) {
                                bitmap = ImageUtils.applyBlurShadow(
                                    bitmap,
                                    popTextItem.shadow!!.color,
                                    popTextItem.shadow!!.radius.toFloat(),
                                    popTextItem.shadow!!.dx,
                                    popTextItem.shadow!!.dy,
                                    BlurMaskFilter.Blur.OUTER
                                )
                            }
                        }
                        // templateIndex is updated only when a bitmap was produced.
                        val result: Outcome<Pair<String, Bitmap>> = if (bitmap != null) {
                            templateIndex = popTextItem.id
                            // compressBitmap, defined below, returns this same bitmap object.
                            Outcome.Success(Pair(resultText, bitmap.compressBitmap(50)))
                        } else {
                            Outcome.Empty
                        }
                        return result
                    }
                    // Neither template is set, so there is nothing to draw.
                    return Outcome.Empty
                }
                return Outcome.Empty
            } catch (e: Exception) {
                ShareUtils2.logException("PopTextUtil", e)
                return Outcome.Empty
            }
        }

        /**
         * Renders the text at 512 px width, fits it into a 512 x 512 square, optionally stamps a
         * watermark and saves it as WebP. It returns a Uri for the file when the file is under the
         * share size limit. It returns Empty for null text, a failed render, a file still too
         * large after one retry, or an exception.
         */
        fun saveToUri(text: String?, context: Context): Outcome<Uri> {
            try {
                // A null text skips rendering and returns Empty.
                val renderedBitmap = if (text != null) renderTextBitmap(text, 512, 512) else null
                if (renderedBitmap == null || renderedBitmap.isRecycled) {
                    return Outcome.Empty
                }
                // Fits the render into 512 x 512. That result is a new mutable bitmap, which
                // addWatermark can draw onto.
                var bitmap = scaleBitmap(renderedBitmap)
                if (bitmap == null || bitmap.isRecycled) {
                    return Outcome.Empty
                }

                // With a secondary template, the watermark appears only if its flag is true. With
                // only a primary, a null flag counts as true. With neither, no watermark.
                // addWatermark still applies the global PopTextSettings switch.
                var showWatermark = true
                if (secondaryPopText != null && secondaryPopText?.showWatermark == true) {
                    bitmap = addWatermark(context, bitmap)
                } else if (secondaryPopText == null && primaryPopText != null) {
                    val watermarkFlag = primaryPopText?.showWatermark
                    if (watermarkFlag != null) {
                        showWatermark = watermarkFlag
                    }
                    if (showWatermark) {
                        bitmap = addWatermark(context, bitmap)
                    }
                }

                // addWatermark gives null only for a recycled bitmap.
                if (bitmap == null || bitmap.isRecycled) {
                    return Outcome.Empty
                }

                // Output folder under the app's private path. mkdirs does nothing if the folder
                // already exists.
                val pathToShare = AppPreferences.getInstance().getPrivatePath(File.separator + "popText")
                File(pathToShare).mkdirs()
                // A millisecond timestamp keeps file names apart between saves.
                val imageFile =
                    "pop_text_" + System.currentTimeMillis() + ".webp"
                val filePathToShareImage = pathToShare + File.separator + imageFile
                val imageFileToShare = File(filePathToShareImage)

                // Compression is set to 100 to maximize quality
                val outputStream: OutputStream = FileOutputStream(imageFileToShare)
                // use closes the stream even if compress throws.
                outputStream.use {
                    bitmap.compress(Bitmap.CompressFormat.WEBP, 100, outputStream)
                    outputStream.flush()
                }
                val imageSize = imageFileToShare.length()
                // File.length is in bytes, so the limit from ContentPreferences is compared in
                // bytes.
                val MAX_SIZE = ContentPreferences.getInstance().getMaxStickerWebpShareSize()
                if (imageSize < MAX_SIZE) {
                    // The bitmap is recycled once the file is written; nothing reads it
                    // afterwards.
                    if (!bitmap.isRecycled) bitmap.recycle()
                    return Outcome.Success(UriHelper.getFileUri(context, filePathToShareImage))
                }

                // Retry at quality 70 when the file is too large to share
                val outputStream2: OutputStream = FileOutputStream(imageFileToShare)
                // Opening the same file again truncates it, so the lower-quality output replaces
                // the first attempt.
                outputStream2.use {
                    bitmap.compress(Bitmap.CompressFormat.WEBP, 70, outputStream2)
                    outputStream2.flush()
                }
                // Recycled whether or not the retry is small enough. A file still at or above the
                // limit leads to Empty.
                if (!bitmap.isRecycled) bitmap.recycle()
                if (imageFileToShare.length() < MAX_SIZE) {
                    return Outcome.Success(UriHelper.getFileUri(context, filePathToShareImage))
                }
            } catch (e: Exception) {
                // Any exception, such as an I/O failure, is logged by message only and gives
                // Empty.
                Logger.log("PopTextUtil", e.message)
                return Outcome.Empty
            }

            return Outcome.Empty
        }

        // Scales the bitmap to fit inside the given size and centers it on a transparent bitmap of that size
        private fun scaleBitmap(bitmap: Bitmap, newWidth: Int = 512, newHeight: Int = 512): Bitmap? {
            val width = bitmap.width
            val height = bitmap.height
            // Uses the smaller scale so both sides fit. Example: 600 x 200 gives min(0.853, 2.56)
            // = 0.853, which is about 512 x 170, drawn 171 px from the top. Smaller inputs are
            // scaled up: 256 x 128 becomes 512 x 256.
            val widthScale = newWidth.toFloat() / width
            val heightScale = newHeight.toFloat() / height
            val matrix = Matrix()
            matrix.postScale(min(widthScale, heightScale), min(widthScale, heightScale))
            val resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, false)
            // The result is always newWidth x newHeight; any area outside the scaled image stays
            // transparent.
            val centerdBitmap = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_8888)
            if (centerdBitmap != null && !centerdBitmap.isRecycled) {
                val canvas = Canvas(centerdBitmap)
                // Integer halves center the image; an odd leftover pixel goes to the right or
                // bottom.
                val left = (newWidth - resizedBitmap.width) / 2
                val top = (newHeight - resizedBitmap.height) / 2
                canvas.drawBitmap(resizedBitmap, left.toFloat(), top.toFloat(), Paint())
                return centerdBitmap
            }
            return null
        }

        /**
         * Draws wrapped, centered text on a transparent bitmap width px wide or on the template's
         * downloaded background. The text is shrunk until every word fits the text width and the
         * whole block fits the height. It returns null when the guard fails or on any exception.
         * It returns whatever bitmap was drawn, shadowed if the template has a shadow. It draws
         * nothing if the text is empty or popTypeface is null.
         */
        @Suppress("DEPRECATION")
        fun renderTextBitmap(text: String, width: Int, height: Int): Bitmap? {
            // Passes if any one of the three is set. With isEnabled true and both templates null,
            // the force unwrap below throws and the catch returns null.
            if (primaryPopText == null && !isEnabled && popTypeface == null) {
                return null
            }
            try {
                // The secondary template is preferred, as in the preview.
                val popTextItem = secondaryPopText ?: primaryPopText!!
                var bitmap: Bitmap? = null
                // A padding box on the template replaces the height argument with its own height.
                var targetHeight = height
                val layoutPadding = popTextItem.layout?.padding
                if (layoutPadding != null) {
                    targetHeight = layoutPadding.height
                }
                // Offsets from the padding box, zero without one; used only when the text is
                // placed inside the box.
                val offsetX = (popTextItem.layout?.padding?.left ?: 0).toFloat()
                val offsetY = (popTextItem.layout?.padding?.top ?: 0).toFloat()
                // Zero here means no box width yet; it is filled from the text width further down.
                var boxWidth = popTextItem.layout?.padding?.width ?: 0

                // If this check fails, bitmap is still null, and that null is what the method
                // returns.
                if (text.isNotEmpty() && popTypeface != null) {
                    val displayText: CharSequence
                    if (BobbleApp.emojiReady) {
                        displayText = EmojiCompat.get().process(text) ?: text
                    } else {
                        displayText = text
                    }
                    val textPaint = TextPaint()
                    textPaint.isAntiAlias = true
                    textPaint.color = Color.parseColor(popTextItem.textStyle?.color)
                    textPaint.typeface = popTypeface
                    textPaint.style = Paint.Style.FILL_AND_STROKE
                    textPaint.strokeJoin = Paint.Join.ROUND
                    // The search starts from 100 dp in pixels, used as the text size, and only
                    // goes down from there.
                    var fontSize = maxWidthDp
                    textPaint.textSize = fontSize.toFloat()
                    val primaryStrokeWidth = popTextItem.primaryStroke?.width ?: 0
                    val secondaryStrokeWidth = popTextItem.secondaryStroke?.width ?: 0
                    // This renderer uses the largest of the three stroke widths, while the preview
                    // takes the first width that is set.
                    val maxStroke = max(primaryStrokeWidth, max(secondaryStrokeWidth, popTextItem.tertiaryStroke?.width ?: 0))
                    val strokeWithShadow = maxStroke + (popTextItem.shadow?.radius ?: 0)
                    // Example: targetHeight 512 and stroke plus shadow 5 give (507 * 5 * 0.01) =
                    // 25.35, rounded to 25 px reserved.
                    val verticalPadding = ((targetHeight - strokeWithShadow) * strokeWithShadow * 0.01).roundToInt()
                    // The padding box width is used when set. Otherwise, and when it is zero or
                    // negative, the width is width minus the reserved padding. Anything wider than
                    // width is capped. Example: width 512 and padding 25 give 487.
                    var widthPx = popTextItem.layout?.padding?.width ?: (width - verticalPadding)
                    if (widthPx <= 0) {
                        widthPx = width - verticalPadding
                    } else if (widthPx > width) {
                        widthPx = width
                    }
                    // With no box width from the template, text is centered within the text width.
                    if (boxWidth == 0) {
                        boxWidth = widthPx
                    }

                    // Shrinks the text size until every word fits within the text width
                    var allWordsFit = true
                    // Each pass splits on single spaces and measures each word. The first word
                    // wider than widthPx lowers the size by 5 and starts a new pass. Example: at
                    // size 200 a 600 px word fails, and the next pass tries 195.
                    do {
                        textPaint.textSize = fontSize.toFloat()
                        val words = displayText.toString().split(" ").toTypedArray()
                        for (word in words) {
                            if (ShareUtils2.measureTextWidth(word, textPaint) > widthPx) {
                                fontSize -= 5
                                allWordsFit = false
                                break
                            }
                            // Reset after each word that fits, so a pass ends true only when no
                            // word was too wide.
                            allWordsFit = true
                        }
                    } while (!allWordsFit)

                    // Shrinks the text size until the laid out text fits the height
                    var staticLayout: StaticLayout? = null
                    // The text is laid out wrapped at widthPx, and the size drops by 4 until the
                    // layout height plus the reserved padding fits the target height. Example: 520
                    // + 25 > 512 shrinks; 480 + 25 fits.
                    do {
                        textPaint.textSize = fontSize.toFloat()
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            val builder = StaticLayout.Builder.obtain(
                                displayText, 0, displayText.length, textPaint, widthPx
                            )
                                .setAlignment(Layout.Alignment.ALIGN_CENTER)
                                .setLineSpacing(1f, 1f)
                                .setIncludePad(true)
                            staticLayout = builder.build()
                        } else {
                            staticLayout = StaticLayout(
                                displayText,
                                textPaint,
                                widthPx,
                                Layout.Alignment.ALIGN_CENTER,
                                1f,
                                1f,
                                true
                            )
                        }
                        val layoutFits: Boolean
                        if (staticLayout.height + verticalPadding > targetHeight) {
                            fontSize -= 4
                            layoutFits = false
                        } else {
                            layoutFits = true
                        }
                    } while (!layoutFits)

                    // A background is used only if a file with the URL's guessed file name already
                    // exists under the background resource folder. Nothing is downloaded here.
                    val backgroundUrl: CharSequence? = popTextItem.backgroundUrl
                    if (!backgroundUrl.isNullOrEmpty()) {
                        val bgDownloadPath = AppPreferences.getInstance().getFilePath(
                            File.separator + "resources/BackgroundPopText/" +
                                    URLUtil.guessFileName(popTextItem.backgroundUrl, null, null)
                        )
                        if (bgDownloadPath != null) {
                            if (FileUtils2.fileExists(bgDownloadPath)) {
                                // Mutable, so the Canvas below can draw on the decoded image.
                                decodeOptions.inMutable = true
                                bitmap = BitmapFactory.decodeFile(bgDownloadPath, decodeOptions)
                            }
                        }
                    }

                    // A decoded background keeps its own size. Only the blank fallback uses width
                    // and targetHeight.
                    if (bitmap == null) {
                        bitmap = Bitmap.createBitmap(
                            width,
                            targetHeight,
                            Bitmap.Config.ARGB_8888
                        )
                    }

                    if (bitmap != null && !bitmap.isRecycled) {
                        // Outlines and fill all draw on this one canvas, and its single
                        // translation lines them up.
                        val backstamp = Canvas(bitmap)
                        val textPaintHighLight = TextPaint()
                        textPaintHighLight.textSize = fontSize.toFloat()
                        textPaintHighLight.isAntiAlias = true
                        textPaintHighLight.typeface = popTypeface
                        textPaintHighLight.strokeJoin = Paint.Join.ROUND
                        textPaintHighLight.style = Paint.Style.STROKE
                        // Tracks whether the canvas has been translated yet; it is set by
                        // whichever outline is drawn first.
                        var renderedPrimary = false

                        if (popTextItem.primaryStroke?.width != null && popTextItem.primaryStroke!!.color != null) {
                            // The outline width is a percentage of the laid-out text height.
                            // Example: a 300 px layout with width 3 gives 9 px.
                            val strokeWidth = (staticLayout!!.height * popTextItem.primaryStroke!!.width * 0.01).toFloat()
                            textPaintHighLight.strokeWidth = strokeWidth
                            textPaintHighLight.color = Color.parseColor(popTextItem.primaryStroke!!.color)
                            val translatedStaticLayout: StaticLayout = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                StaticLayout.Builder.obtain(
                                    displayText,
                                    0,
                                    displayText.length,
                                    textPaintHighLight,
                                    widthPx
                                )
                                    .setAlignment(Layout.Alignment.ALIGN_CENTER)
                                    .setLineSpacing(1f, 1f)
                                    .setIncludePad(true)
                                    .build()
                            } else {
                                StaticLayout(
                                    displayText,
                                    textPaintHighLight,
                                    widthPx,
                                    Layout.Alignment.ALIGN_CENTER,
                                    1f,
                                    1f,
                                    true
                                )
                            }

                            // A template box smaller than 512 px tall centers the text in a
                            // boxWidth x targetHeight area shifted by the box's left and top.
                            // Otherwise the text is centered on the whole canvas. Example:
                            // boxWidth 400, layout 380 wide and left 20 give x = 200 - 190 + 20 =
                            // 30.
                            if (targetHeight < 512 && popTextItem.layout?.padding != null) {
                                backstamp.translate(
                                    boxWidth / 2 - translatedStaticLayout.width / 2 + offsetX,
                                    targetHeight / 2 - translatedStaticLayout.height / 2 + offsetY
                                )
                            } else {
                                backstamp.translate(
                                    (backstamp.width / 2 - translatedStaticLayout.width / 2).toFloat(),
                                    (backstamp.height / 2 - translatedStaticLayout.height / 2).toFloat()
                                )
                            }
                            translatedStaticLayout.draw(backstamp)
                            renderedPrimary = true
                        }

                        if (popTextItem.secondaryStroke?.width != null && popTextItem.secondaryStroke!!.color != null) {
                            val strokeWidth = (staticLayout!!.height * popTextItem.secondaryStroke!!.width * 0.01).toFloat()
                            textPaintHighLight.strokeWidth = strokeWidth
                            textPaintHighLight.color = Color.parseColor(popTextItem.secondaryStroke!!.color)
                            val translatedStaticLayout: StaticLayout = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                StaticLayout.Builder.obtain(
                                    displayText,
                                    0,
                                    displayText.length,
                                    textPaintHighLight,
                                    widthPx
                                )
                                    .setAlignment(Layout.Alignment.ALIGN_CENTER)
                                    .setLineSpacing(1f, 1f)
                                    .setIncludePad(true)
                                    .build()
                            } else {
                                StaticLayout(
                                    displayText,
                                    textPaintHighLight,
                                    widthPx,
                                    Layout.Alignment.ALIGN_CENTER,
                                    1f,
                                    1f,
                                    true
                                )
                            }
                            // Translates only when the primary outline didn't, keeping one shared
                            // offset.
                            if (!renderedPrimary) {
                                if (targetHeight < 512 && popTextItem.layout?.padding != null) {
                                    backstamp.translate(
                                        boxWidth / 2 - translatedStaticLayout.width / 2 + offsetX,
                                        targetHeight / 2 - translatedStaticLayout.height / 2 + offsetY
                                    )
                                } else {
                                    backstamp.translate(
                                        (backstamp.width / 2 - translatedStaticLayout.width / 2).toFloat(),
                                        (backstamp.height / 2 - translatedStaticLayout.height / 2).toFloat()
                                    )
                                }
                                renderedPrimary = true
                            }
                            translatedStaticLayout.draw(backstamp)
                        }

                        // The third outline is drawn over the first two, with its width again
                        // scaled from the layout height.
                        if (popTextItem.tertiaryStroke?.width != null && popTextItem.tertiaryStroke!!.color != null) {
                            val strokeWidth = (staticLayout!!.height * popTextItem.tertiaryStroke!!.width * 0.01).toFloat()
                            textPaintHighLight.strokeWidth = strokeWidth
                            textPaintHighLight.color = Color.parseColor(popTextItem.tertiaryStroke!!.color)
                            val translatedStaticLayout: StaticLayout = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                StaticLayout.Builder.obtain(
                                    displayText,
                                    0,
                                    displayText.length,
                                    textPaintHighLight,
                                    widthPx
                                )
                                    .setAlignment(Layout.Alignment.ALIGN_CENTER)
                                    .setLineSpacing(1f, 1f)
                                    .setIncludePad(true)
                                    .build()
                            } else {
                                StaticLayout(
                                    displayText,
                                    textPaintHighLight,
                                    widthPx,
                                    Layout.Alignment.ALIGN_CENTER,
                                    1f,
                                    1f,
                                    true
                                )
                            }
                            if (!renderedPrimary) {
                                if (targetHeight < 512 && popTextItem.layout?.padding != null) {
                                    backstamp.translate(
                                        boxWidth / 2 - translatedStaticLayout.width / 2 + offsetX,
                                        targetHeight / 2 - translatedStaticLayout.height / 2 + offsetY
                                    )
                                } else {
                                    backstamp.translate(
                                        (backstamp.width / 2 - translatedStaticLayout.width / 2).toFloat(),
                                        (backstamp.height / 2 - translatedStaticLayout.height / 2).toFloat()
                                    )
                                }
                                renderedPrimary = true
                            }
                            translatedStaticLayout.draw(backstamp)
                        }

                        // Centers the fill when no outline set the offset. In the second case the
                        // layout width equals widthPx, so x reduces to offsetX.
                        if (!renderedPrimary && staticLayout != null) {
                            if (targetHeight < 512 && popTextItem.layout?.padding != null) {
                                backstamp.translate(
                                    boxWidth / 2 - staticLayout.width / 2 + offsetX,
                                    targetHeight / 2 - staticLayout.height / 2 + offsetY
                                )
                            } else {
                                backstamp.translate(
                                    widthPx / 2 - staticLayout.width / 2 + offsetX,
                                    targetHeight / 2 - staticLayout.height / 2 + offsetY
                                )
                            }
                        }
                        // The fill is drawn last, on top of the outlines, using the final shrunk
                        // size.
                        staticLayout?.draw(backstamp)

                        // Here the shadow uses SOLID blur and does not check PopTextHelper
                        // support, unlike the preview.
                        if (popTextItem.shadow != null) {
                            return ImageUtils.applyBlurShadow(
                                bitmap,
                                popTextItem.shadow!!.color,
                                popTextItem.shadow!!.radius.toFloat(),
                                popTextItem.shadow!!.dx,
                                popTextItem.shadow!!.dy,
                                BlurMaskFilter.Blur.SOLID
                            )
                        } else {
                            return bitmap
                        }
                    }
                    // Reached when the bitmap is null or recycled.
                    return null
                }
                return bitmap
            } catch (e: Exception) {
                Logger.log("PopTextUtil", e.message)
                return null
            }
        }

        /**
         * Draws a watermark into the bottom-left corner of the given bitmap in place and returns
         * that same bitmap. The bitmap must be mutable for the Canvas. It returns null only for a
         * recycled input, and the input unchanged when the global switch is off.
         */
        fun addWatermark(context: Context?, stickerBitmap: Bitmap): Bitmap? {
            if (stickerBitmap.isRecycled) return null
            if (!PopTextSettings.showWatermark) return stickerBitmap

            val canvas = Canvas(stickerBitmap)
            val bitmapHeight = stickerBitmap.height.toFloat()
            try {
                // The watermark scales with the sticker height against 600 px. Example: a 512 px
                // tall sticker gives 0.853, so a 120 x 60 watermark becomes 102 x 51.
                val scaleFactor = bitmapHeight / 600
                var watermark: Bitmap? = null
                // A stored watermark entry is loaded from its local path. If there is no entry, a
                // download is requested and this call falls through to the default watermark.
                if (PopTextSettings.watermarkId.isNotEmpty()) {
                    val waterMarkEntity = WaterMarkRepository.findByKey(PopTextSettings.watermarkId)
                    if (waterMarkEntity != null) {
                        watermark = ImageUtils.loadBitmap(context, waterMarkEntity.localPath)
                    } else {
                        ResourceDownloader2.getInstance()
                            .requestWatermarkDownload(context, PopTextSettings.watermarkId, "popText_watermark")
                    }
                }

                // Placed spacingDp from the left edge and spacingDp above the bottom edge.
                if (watermark != null) {
                    val scaledWm = Bitmap.createScaledBitmap(
                        watermark,
                        (watermark.width * scaleFactor).toInt(),
                        (scaleFactor * watermark.height).toInt(),
                        false
                    )
                    val offset = spacingDp
                    val canvasHeight = canvas.height
                    canvas.drawBitmap(
                        scaledWm, offset,
                        canvasHeight - scaledWm.height - spacingDp, Paint()
                    )
                    textIndex = 1
                } else {
                    // The default watermark comes from a resource named "default_watermark",
                    // loaded scaled to 61 x 30 dp, then scaled again by scaleFactor.
                    val watermarkDefault =
                        ImageUtils.loadScaledBitmap(
                            context,
                            "default_watermark",
                            DimensionUtils.dpToPx(61f, context),
                            DimensionUtils.dpToPx(30f, context)
                        )
                    if (watermarkDefault != null) {
                        val scaledWmDefault = Bitmap.createScaledBitmap(
                            watermarkDefault,
                            (watermarkDefault.width * scaleFactor).toInt(),
                            (scaleFactor * watermarkDefault.height).toInt(),
                            false
                        )
                        val offset = spacingDp
                        val canvasHeight = canvas.height.toFloat()
                        // The 5 dp bottom margin here is the same pixel amount as spacingDp.
                        canvas.drawBitmap(
                            scaledWmDefault,
                            offset,
                            canvasHeight - (scaledWmDefault.height.toFloat() + DimensionUtils.dpToPx(5f, context)),
                            Paint()
                        )
                        textIndex = 1
                    }
                }
            } catch (e: Exception) {
                // Any failure is printed and the bitmap is returned as it is at that point.
                e.printStackTrace()
            }
            return stickerBitmap
        }

        /**
         * Returns the receiver itself. When isEnabled is false it also sets
         * PopTextSettings.compressRequested.
         */
        fun Bitmap.compressBitmap(quality: Int): Bitmap {
            if (!isEnabled) {
                PopTextSettings.compressRequested = true
            }
            return this
        }
    }
}
