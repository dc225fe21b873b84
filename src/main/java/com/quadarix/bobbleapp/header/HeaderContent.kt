/*
 * Holds the text resource ids, subtitle visibility, image id and start margin for a header, and
 * turns the title and subtitle into styled text on request. Each text getter uses its HTML string
 * when that is non-empty and otherwise loads the string resource by id. setSubtitleHtml can be
 * called at any time to override the subtitle resource.
 */
package com.quadarix.bobbleapp.header

import android.content.Context
import android.text.Spanned
import com.quadarix.bobbleapp.util.HtmlUtils

class HeaderContent(
    private val titleTextResId: Int? = 0,
    private val subtitleTextResId: Int? = 0,
    private val subtitleVisibility: Boolean = true,
    private val imageResourceId: Int? = -1,
    private val marginStart: Int? = 8
) {

    private val titleHtml: String = ""

    private var subtitleHtml: String = ""

    fun isSubtitleVisible() = subtitleVisibility

    fun getImageResId(): Int? = imageResourceId

    fun getMarginStart(): Int? = marginStart

    fun setSubtitleHtml(html: String) {
        this.subtitleHtml = html
    }

    fun getTitle(context: Context): Spanned {
        return if (titleHtml.isNotEmpty()) {
            HtmlUtils.fromHtml(titleHtml)
        } else {
            HtmlUtils.fromResId(titleTextResId, context)
        }
    }

    fun getSubtitle(context: Context): Spanned {
        return if (subtitleHtml.isNotEmpty()) {
            HtmlUtils.fromHtml(subtitleHtml)
        } else {
            HtmlUtils.fromResId(subtitleTextResId, context)
        }
    }
}
