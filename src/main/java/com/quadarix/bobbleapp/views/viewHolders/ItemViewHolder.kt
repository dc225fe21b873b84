/*
 * Bare RecyclerView holder wrapping an item view, with no fields or binding.
 */
package com.quadarix.bobbleapp.views.viewHolders

import android.view.View

import androidx.recyclerview.widget.RecyclerView

class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
