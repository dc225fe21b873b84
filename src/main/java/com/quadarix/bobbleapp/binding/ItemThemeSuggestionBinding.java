/*
 * Binds the item_theme_suggestion layout, a CardView root holding two AppCompatImageViews, one for
 * the theme image and one for its selected state. The three-argument inflate passes the inflated
 * root to bind. Bind finds both image views by ID and builds the instance only when both are
 * present. Otherwise it throws NullPointerException naming the missing one.
 */
package com.quadarix.bobbleapp.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;

import com.quadarix.bobbleapp.R;

public final class ItemThemeSuggestionBinding implements androidx.viewbinding.ViewBinding {
    @NonNull
    public final AppCompatImageView ivTheme;
    @NonNull
    public final AppCompatImageView ivThemeSelected;
    @NonNull
    private final CardView rootView;

    /**
     * Returns the CardView root typed as View, as the ViewBinding interface requires.
     */
    @Override
    @NonNull
    public View getRoot() {
        return getRootView();
    }

    private ItemThemeSuggestionBinding(@NonNull CardView rootView, @NonNull AppCompatImageView ivTheme, @NonNull AppCompatImageView ivThemeSelected) {
        this.rootView = rootView;
        this.ivTheme = ivTheme;
        this.ivThemeSelected = ivThemeSelected;
    }

    @NonNull
    public CardView getRootView() {
        return this.rootView;
    }

    /**
     * Inflates detached with the parent used only for LayoutParams; with attachToParent true,
     * viewGroup must be non-null for the addView that follows.
     */
    @NonNull
    public static ItemThemeSuggestionBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean attachToParent) {
        View root = layoutInflater.inflate(R.layout.item_theme_suggestion, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemThemeSuggestionBinding bind(@NonNull View view) {
        // iv_theme is checked before iv_theme_selected, and i is updated first each time so the
        // throw names the view that is missing.
        int i = R.id.iv_theme;
        AppCompatImageView ivTheme = (AppCompatImageView) view.findViewById(R.id.iv_theme);
        if (ivTheme != null) {
            i = R.id.iv_theme_selected;
            AppCompatImageView ivThemeSelected = (AppCompatImageView) view.findViewById(R.id.iv_theme_selected);
            if (ivThemeSelected != null) {
                // The root is cast to CardView only after both image views are found.
                return new ItemThemeSuggestionBinding((CardView) view, ivTheme, ivThemeSelected);
            }
        }
        // Example: with iv_theme found and iv_theme_selected absent, i holds the iv_theme_selected
        // ID and the message ends with its resource name.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }
}
