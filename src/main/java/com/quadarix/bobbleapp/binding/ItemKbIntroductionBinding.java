/*
 * Wraps the item_kb_intoduction layout, whose root is itself an AppCompatTextView with no children
 * to look up. Inflation passes the root to bind. Bind checks only that the view is non-null and
 * casts it, so the same view fills both rootView and textView.
 */
package com.quadarix.bobbleapp.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.quadarix.bobbleapp.R;

import java.util.Objects;

public final class ItemKbIntroductionBinding implements androidx.viewbinding.ViewBinding {
    @NonNull
    private final AppCompatTextView rootView;
    /**
     * Refers to the same object as rootView; bind passes the root in for both.
     */
    @NonNull
    public final AppCompatTextView textView;

    /**
     * Returns the AppCompatTextView root, widened to View for the ViewBinding interface.
     */
    @Override
    @NonNull
    public View getRoot() {
        return getRootView();
    }

    private ItemKbIntroductionBinding(@NonNull AppCompatTextView rootView, @NonNull AppCompatTextView textView) {
        this.rootView = rootView;
        this.textView = textView;
    }

    @NonNull
    public AppCompatTextView getRootView() {
        return this.rootView;
    }

    @NonNull
    public static ItemKbIntroductionBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean attachToParent) {
        // Inflated detached; the attach below needs a non-null parent when attachToParent is true.
        View root = layoutInflater.inflate(R.layout.item_kb_intoduction, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemKbIntroductionBinding bind(@NonNull View view) {
        // There are no child IDs to check, so the only failures are a null view, which throws
        // NullPointerException with the message rootView, and a root that is not an
        // AppCompatTextView, which fails the cast with ClassCastException.
        Objects.requireNonNull(view, "rootView");
        AppCompatTextView textView = (AppCompatTextView) view;
        return new ItemKbIntroductionBinding(textView, textView);
    }
}
