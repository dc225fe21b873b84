package com.quadarix.bobbleapp.views.holders;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** The holder of a list item that shows nothing of its own. */
public class EmptyViewHolder extends RecyclerView.ViewHolder {

    public EmptyViewHolder(View itemView) {
        super(itemView);
    }
}
