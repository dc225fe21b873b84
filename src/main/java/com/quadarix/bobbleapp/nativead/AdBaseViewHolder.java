package com.quadarix.bobbleapp.nativead;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A base class for the ad view holders.
 */
abstract class AdBaseViewHolder extends RecyclerView.ViewHolder
{
    /**
     * Adds nothing to RecyclerView.ViewHolder; it is the common parent of the ad holders in this
     * package.
     */
    AdBaseViewHolder(View itemView)
    {
        super(itemView);
    }
}
