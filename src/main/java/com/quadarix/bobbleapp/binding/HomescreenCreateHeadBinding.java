/*
 * Binds the homescreen_create_head layout: a ConstraintLayout root with a background image, a
 * login text, a LinearLayout selfie container and a selfie text. Unlike the dialog bindings, there
 * is only the three-argument inflate, so a caller always states the parent and whether to attach.
 * Inflation feeds the root to bind, which looks up the four children by ID. It builds the instance
 * only once all four are found and otherwise throws NullPointerException naming the first one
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
import androidx.constraintlayout.widget.ConstraintLayout;

import com.quadarix.bobbleapp.R;

public final class HomescreenCreateHeadBinding implements androidx.viewbinding.ViewBinding {
    @NonNull
    public final ImageView backgroundImageView;
    @NonNull
    public final TextView loginTextView;
    /**
     * A LinearLayout container found under selfie_sticker; a view of another class under that ID
     * makes the cast in bind throw ClassCastException.
     */
    @NonNull
    public final LinearLayout selfieSticker;
    @NonNull
    public final TextView selfieTextView;
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Returns the ConstraintLayout root, widened to View for the ViewBinding interface.
     */
    @Override
    @NonNull
    public View getRoot() {
        return getRootView();
    }

    /**
     * Only bind calls this, after every child lookup has returned a view.
     */
    private HomescreenCreateHeadBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView backgroundImageView, @NonNull TextView loginTextView, @NonNull LinearLayout selfieSticker, @NonNull TextView selfieTextView) {
        this.rootView = rootView;
        this.backgroundImageView = backgroundImageView;
        this.loginTextView = loginTextView;
        this.selfieSticker = selfieSticker;
        this.selfieTextView = selfieTextView;
    }

    @NonNull
    public ConstraintLayout getRootView() {
        return this.rootView;
    }

    @NonNull
    public static HomescreenCreateHeadBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean attachToParent) {
        // Always detached; the parent only supplies layout params unless attachToParent asks for the attach
        // below, which needs a non-null parent.
        View root = layoutInflater.inflate(R.layout.homescreen_create_head, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static HomescreenCreateHeadBinding bind(@NonNull View view) {
        // Lookup order is background image, login text, selfie container, selfie text; i follows
        // along so the failure message names the first ID that came back null.
        int i = R.id.backgroundImageView;
        ImageView backgroundImageView = (ImageView) view.findViewById(R.id.backgroundImageView);
        if (backgroundImageView != null) {
            i = R.id.loginTextView;
            TextView loginTextView = (TextView) view.findViewById(R.id.loginTextView);
            if (loginTextView != null) {
                i = R.id.selfie_sticker;
                LinearLayout selfieSticker = (LinearLayout) view.findViewById(R.id.selfie_sticker);
                if (selfieSticker != null) {
                    i = R.id.selfieTextView;
                    TextView selfieTextView = (TextView) view.findViewById(R.id.selfieTextView);
                    if (selfieTextView != null) {
                        // The root is cast to ConstraintLayout only after all children are found.
                        return new HomescreenCreateHeadBinding((ConstraintLayout) view, backgroundImageView, loginTextView, selfieSticker, selfieTextView);
                    }
                }
            }
        }
        // Example: if backgroundImageView and loginTextView are found but selfie_sticker is not, i
        // holds that ID and the message ends with its resource name.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }
}
