package com.quadarix.bobbleapp.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.quadarix.bobbleapp.R;

/**
 * Holds the views of the home-screen create-head layout. No single-argument inflate exists, so
 * callers always supply the parent and attach flag.
 */
public final class HomescreenCreateHeadBinding implements androidx.viewbinding.ViewBinding {
    @NonNull
    public final ImageView backgroundImageView;
    @NonNull
    public final TextView loginTextView;
    @NonNull
    public final LinearLayout selfieSticker;
    @NonNull
    public final TextView selfieTextView;
    @NonNull
    private final ConstraintLayout rootView;

    @Override
    @NonNull
    public View getRoot() {
        return getRootView();
    }

    /**
     * Private, reached only from bind once all four views are found.
     */
    private HomescreenCreateHeadBinding(@NonNull ConstraintLayout constraintLayout, @NonNull ImageView imageView, @NonNull TextView textView, @NonNull LinearLayout linearLayout, @NonNull TextView textView2) {
        this.rootView = constraintLayout;
        this.backgroundImageView = imageView;
        this.loginTextView = textView;
        this.selfieSticker = linearLayout;
        this.selfieTextView = textView2;
    }

    @NonNull
    public ConstraintLayout getRootView() {
        return this.rootView;
    }

    @NonNull
    public static HomescreenCreateHeadBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean attachToParent) {
        // Always detached; the parent only supplies layout params unless attachToParent asks for the attach
        // below, which needs a non-null parent.
        View inflate = layoutInflater.inflate(R.layout.homescreen_create_head, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    @NonNull
    public static HomescreenCreateHeadBinding bind(@NonNull View view) {
        // i tracks the current id, so the exception reports the first missing view.
        int i = R.id.backgroundImageView;
        ImageView imageView = (ImageView) view.findViewById(R.id.backgroundImageView);
        if (imageView != null) {
            i = R.id.loginTextView;
            TextView textView = (TextView) view.findViewById(R.id.loginTextView);
            if (textView != null) {
                i = R.id.selfie_sticker;
                // selfie_sticker must be a LinearLayout, or this cast throws ClassCastException.
                LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.selfie_sticker);
                if (linearLayout != null) {
                    i = R.id.selfieTextView;
                    TextView textView2 = (TextView) view.findViewById(R.id.selfieTextView);
                    if (textView2 != null) {
                        return new HomescreenCreateHeadBinding((ConstraintLayout) view, imageView, textView, linearLayout, textView2);
                    }
                }
            }
        }
        // Reached only after a null lookup; the message names id i.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }
}
