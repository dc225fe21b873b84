/*
 * Looks up the banner container and its two image views once, when the holder is created, so later
 * binding can use them directly.
 */
package com.android.inputmethod.keyboard.clipboard.ui

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.recyclerview.widget.RecyclerView

import com.quadarix.bobbleapp.R

class ClipboardBannerAdViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    internal var banner_ad_layout: RelativeLayout
    internal var placeHolderImageView: ImageView
    internal var itemImageView: ImageView

    /**
     * Each ID must exist in the inflated row layout, because the fields are non-null.
     */
    init {
        banner_ad_layout = itemView.findViewById(R.id.banner_ad_layout)
        placeHolderImageView = itemView.findViewById(R.id.placeHolderImageView)
        itemImageView = itemView.findViewById(R.id.itemImageView)
    }
}
