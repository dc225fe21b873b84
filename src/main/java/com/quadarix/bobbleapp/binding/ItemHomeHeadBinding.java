/*
 * Binds the item_home_head layout, a ConstraintLayout root with a name text, two
 * AppCompatImageViews and a plain View used as a red-dot indicator. The three-argument inflate
 * passes the inflated root to bind. Bind resolves the four children in order and constructs the
 * instance only if all are found. Otherwise it throws NullPointerException with the first missing
 * ID's resource name.
 */
package com.quadarix.bobbleapp.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.quadarix.bobbleapp.R;

public final class ItemHomeHeadBinding implements androidx.viewbinding.ViewBinding {
    @NonNull
    public final TextView headName;
    @NonNull
    public final AppCompatImageView itemImageView;
    /**
     * Kept as a plain View, so any view class under redDotIndicatorView is accepted; bind applies
     * no cast to it.
     */
    @NonNull
    public final View redDotIndicatorView;
    @NonNull
    private final ConstraintLayout rootView;
    @NonNull
    public final AppCompatImageView shareHead;

    /**
     * The ConstraintLayout root, widened to View for the ViewBinding interface.
     */
    @Override
    @NonNull
    public View getRoot() {
        return getRootView();
    }

    private ItemHomeHeadBinding(@NonNull ConstraintLayout rootView, @NonNull TextView headName, @NonNull AppCompatImageView itemImageView, @NonNull View redDotIndicatorView, @NonNull AppCompatImageView shareHead) {
        this.rootView = rootView;
        this.headName = headName;
        this.itemImageView = itemImageView;
        this.redDotIndicatorView = redDotIndicatorView;
        this.shareHead = shareHead;
    }

    @NonNull
    public ConstraintLayout getRootView() {
        return this.rootView;
    }

    /**
     * Inflates detached with the parent supplied for LayoutParams; attaching happens only on
     * request, and then viewGroup must be non-null.
     */
    @NonNull
    public static ItemHomeHeadBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean attachToParent) {
        View root = layoutInflater.inflate(R.layout.item_home_head, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemHomeHeadBinding bind(@NonNull View view) {
        // Checks run headName, itemImageView, redDotIndicatorView, shareHead; i is updated before
        // each so the throw can name the lookup that failed.
        int i = R.id.headName;
        TextView headName = (TextView) view.findViewById(R.id.headName);
        if (headName != null) {
            i = R.id.itemImageView;
            AppCompatImageView itemImageView = (AppCompatImageView) view.findViewById(R.id.itemImageView);
            if (itemImageView != null) {
                i = R.id.redDotIndicatorView;
                // No cast is needed because findViewById already returns a View, so this lookup
                // can only fail by returning null.
                View redDotIndicatorView = view.findViewById(R.id.redDotIndicatorView);
                if (redDotIndicatorView != null) {
                    i = R.id.shareHead;
                    AppCompatImageView shareHead = (AppCompatImageView) view.findViewById(R.id.shareHead);
                    if (shareHead != null) {
                        // The root is cast to ConstraintLayout only after all four children are
                        // found.
                        return new ItemHomeHeadBinding((ConstraintLayout) view, headName, itemImageView, redDotIndicatorView, shareHead);
                    }
                }
            }
        }
        // Example: with the first three found and shareHead absent, i holds the shareHead ID and
        // the message ends with its resource name.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }
}
