/*
 * Binds the item_story_head layout, a LinearLayout root with an image view and a text view. The
 * three-argument inflate inflates the layout and passes the root to bind. Bind finds both children
 * by ID before building the instance and throws NullPointerException naming the first one that is
 * missing.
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

public final class ItemStoryHeadBinding implements androidx.viewbinding.ViewBinding {
    @NonNull
    public final ImageView imageViewHead;
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final TextView textViewHead;

    /**
     * The LinearLayout root typed as View, as the ViewBinding contract requires.
     */
    @Override
    @NonNull
    public View getRoot() {
        return getRootView();
    }

    private ItemStoryHeadBinding(@NonNull LinearLayout rootView, @NonNull ImageView imageViewHead, @NonNull TextView textViewHead) {
        this.rootView = rootView;
        this.imageViewHead = imageViewHead;
        this.textViewHead = textViewHead;
    }

    @NonNull
    public LinearLayout getRootView() {
        return this.rootView;
    }

    /**
     * The only inflate variant; the parent is used for LayoutParams, and it must be non-null when
     * attachToParent is true because addView is then called on it.
     */
    @NonNull
    public static ItemStoryHeadBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean attachToParent) {
        View root = layoutInflater.inflate(R.layout.item_story_head, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemStoryHeadBinding bind(@NonNull View view) {
        // imageViewHead is looked up first, then textViewHead; i holds the ID of the current
        // lookup for the error message.
        int i = R.id.imageViewHead;
        ImageView imageViewHead = (ImageView) view.findViewById(R.id.imageViewHead);
        if (imageViewHead != null) {
            i = R.id.textViewHead;
            TextView textViewHead = (TextView) view.findViewById(R.id.textViewHead);
            if (textViewHead != null) {
                // The root is cast to LinearLayout only once both children are found.
                return new ItemStoryHeadBinding((LinearLayout) view, imageViewHead, textViewHead);
            }
        }
        // Example: if imageViewHead is missing, i still holds its ID from the first assignment,
        // textViewHead is never looked up, and the message ends with the imageViewHead resource
        // name.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }
}
