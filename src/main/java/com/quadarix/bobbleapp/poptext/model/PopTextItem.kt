package com.quadarix.bobbleapp.poptext.model

import com.quadarix.bobbleapp.model.ImpressionTracker

/**
 * One pop text template: how typed text is styled (font, fill colour, up to three strokes, a
 * shadow, an optional background box) and which typed words pick it (keywords, tags). Sizes are
 * in dp.
 */
class PopTextItem(
    val id: Int = 0,
    val tags: List<String>? = null,
    val keywords: List<String> = emptyList(),
    val font: Font? = null,
    val textStyle: TextStyle? = null,
    val primaryStroke: Stroke? = null,
    val secondaryStroke: Stroke? = null,
    val tertiaryStroke: Stroke? = null,
    val shadow: Shadow? = null,
    val layout: Layout? = null,
    val backgroundUrl: String? = null,
    val showWatermark: Boolean? = null,
    val impressionTrackingIds: List<ImpressionTracker>? = null,
    val shareTrackingIds: List<ImpressionTracker>? = null
) {
    class Font(val url: String? = null)

    class TextStyle(val fontUrl: String? = null, val color: String? = null)

    class Stroke(val width: Int = 0, val color: String? = null)

    class Shadow(val color: String? = null, val radius: Int = 0, val dx: Int = 0, val dy: Int = 0)

    class Layout(val padding: Padding? = null)

    class Padding(val left: Int = 0, val top: Int = 0, val width: Int = 0, val height: Int = 0)
}
