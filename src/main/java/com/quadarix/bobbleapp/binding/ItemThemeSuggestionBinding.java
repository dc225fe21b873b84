package com.quadarix.bobbleapp.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;

import com.quadarix.bobbleapp.R;

/**
 * Holds the two image views of a theme suggestion card. Both are non-null once bind succeeds.
 */
public final class ItemThemeSuggestionBinding implements androidx.viewbinding.ViewBinding {
    @NonNull
    public final AppCompatImageView ivTheme;
    @NonNull
    public final AppCompatImageView ivThemeSelected;
    @NonNull
    private final CardView rootView;

    @Override
    @NonNull
    public View getRoot() {
        return getRootView();
    }

    /**
     * Private, so every instance has passed bind's checks.
     */
    private ItemThemeSuggestionBinding(@NonNull CardView cardView, @NonNull AppCompatImageView appCompatImageView, @NonNull AppCompatImageView appCompatImageView2) {
        this.rootView = cardView;
        this.ivTheme = appCompatImageView;
        this.ivThemeSelected = appCompatImageView2;
    }

    @NonNull
    public CardView getRootView() {
        return this.rootView;
    }

    @NonNull
    public static ItemThemeSuggestionBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean attachToParent) {
        // Inflated detached; the attach below runs only for true and then needs a non-null parent.
        View inflate = layoutInflater.inflate(R.layout.item_theme_suggestion, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    @NonNull
    public static ItemThemeSuggestionBinding bind(@NonNull View view) {
        // i follows each lookup, so the exception names iv_theme or iv_theme_selected, whichever
        // is missing first.
        int i = R.id.iv_theme;
        AppCompatImageView appCompatImageView = (AppCompatImageView) view.findViewById(R.id.iv_theme);
        if (appCompatImageView != null) {
            i = R.id.iv_theme_selected;
            AppCompatImageView appCompatImageView2 = (AppCompatImageView) view.findViewById(R.id.iv_theme_selected);
            if (appCompatImageView2 != null) {
                // The root must be a CardView, or this cast throws ClassCastException.
                return new ItemThemeSuggestionBinding((CardView) view, appCompatImageView, appCompatImageView2);
            }
        }
        // Thrown only when a lookup returned null; the message carries the resource name of i.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }
}
