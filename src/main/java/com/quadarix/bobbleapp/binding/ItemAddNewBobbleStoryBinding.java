/*
 * Binds the item_add_new_bobble_story layout, a LinearLayout root holding an image and a text
 * view. The three-argument inflate passes the root to bind. Bind finds both children by ID and
 * builds the instance, or throws NullPointerException naming whichever one is missing first.
 */
package com.quadarix.bobbleapp.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quadarix.bobbleapp.R;

public final class ItemAddNewBobbleStoryBinding implements androidx.viewbinding.ViewBinding {
    @NonNull
    public final ImageView btnAddNew;
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final TextView textViewHead;

    /**
     * The LinearLayout root typed as View, as the ViewBinding interface requires.
     */
    @Override
    @NonNull
    public View getRoot() {
        return getRootView();
    }

    private ItemAddNewBobbleStoryBinding(@NonNull LinearLayout rootView, @NonNull ImageView btnAddNew, @NonNull TextView textViewHead) {
        this.rootView = rootView;
        this.btnAddNew = btnAddNew;
        this.textViewHead = textViewHead;
    }

    @NonNull
    public LinearLayout getRootView() {
        return this.rootView;
    }

    /**
     * The only inflate variant here; with attachToParent true the viewGroup must be non-null for
     * addView, and either way the inflater is given the parent only to build LayoutParams.
     */
    @NonNull
    public static ItemAddNewBobbleStoryBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean attachToParent) {
        View root = layoutInflater.inflate(R.layout.item_add_new_bobble_story, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemAddNewBobbleStoryBinding bind(@NonNull View view) {
        // btnAddNew is checked before textViewHead; i holds the ID under test so the exception
        // names the first one that is missing.
        int i = R.id.btnAddNew;
        ImageView btnAddNew = (ImageView) view.findViewById(R.id.btnAddNew);
        if (btnAddNew != null) {
            i = R.id.textViewHead;
            TextView textViewHead = (TextView) view.findViewById(R.id.textViewHead);
            if (textViewHead != null) {
                // The root is cast to LinearLayout only after both children are found.
                return new ItemAddNewBobbleStoryBinding((LinearLayout) view, btnAddNew, textViewHead);
            }
        }
        // Example: if btnAddNew is present but textViewHead is absent, i holds the textViewHead ID
        // and the message ends with its resource name.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }
}
