/*
 * Gives typed access to the four text views of the dialog_improve_experience layout, which sits in
 * a CardView root: a title, a description, a cancel text and an off text. Either inflate method
 * inflates the layout and passes its root to bind. Bind finds each child by ID and fails fast with
 * a NullPointerException naming the first missing one. The root itself is reached through getRoot
 * or getRootView.
 */
package com.quadarix.bobbleapp.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import com.quadarix.bobbleapp.R;

public final class DialogImproveExperienceBinding implements androidx.viewbinding.ViewBinding {
    @NonNull
    private final CardView rootView;
    @NonNull
    public final TextView improveExperienceDescriptionText;
    @NonNull
    public final TextView improveExperienceDialogCancelText;
    @NonNull
    public final TextView improveExperienceDialogOffText;
    @NonNull
    public final TextView improveExperienceTitleText;

    /**
     * Same object as getRootView, only typed as View to meet the ViewBinding interface.
     */
    @Override
    @NonNull
    public View getRoot() {
        return getRootView();
    }

    /**
     * Private, so the only way to get an instance is through bind, after its null checks.
     */
    private DialogImproveExperienceBinding(@NonNull CardView rootView, @NonNull TextView improveExperienceDescriptionText, @NonNull TextView improveExperienceDialogCancelText, @NonNull TextView improveExperienceDialogOffText, @NonNull TextView improveExperienceTitleText) {
        this.rootView = rootView;
        this.improveExperienceDescriptionText = improveExperienceDescriptionText;
        this.improveExperienceDialogCancelText = improveExperienceDialogCancelText;
        this.improveExperienceDialogOffText = improveExperienceDialogOffText;
        this.improveExperienceTitleText = improveExperienceTitleText;
    }

    @NonNull
    public CardView getRootView() {
        return this.rootView;
    }

    /**
     * Equivalent to the three-argument form with a null parent and attachToParent false.
     */
    @NonNull
    public static DialogImproveExperienceBinding inflate(@NonNull LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    @NonNull
    public static DialogImproveExperienceBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean attachToParent) {
        // Always detached here; attaching happens next only when attachToParent is true, and then viewGroup
        // must not be null.
        View root = layoutInflater.inflate(R.layout.dialog_improve_experience, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogImproveExperienceBinding bind(@NonNull View view) {
        // Lookups run in order (description, cancel, off, title); i is updated before each one so
        // the exception below reports exactly the lookup that came back null.
        int i = R.id.improve_experience_description_text;
        TextView improveExperienceDescriptionText = (TextView) view.findViewById(R.id.improve_experience_description_text);
        if (improveExperienceDescriptionText != null) {
            i = R.id.improve_experience_dialog_cancel_text;
            TextView improveExperienceDialogCancelText = (TextView) view.findViewById(R.id.improve_experience_dialog_cancel_text);
            if (improveExperienceDialogCancelText != null) {
                i = R.id.improve_experience_dialog_off_text;
                TextView improveExperienceDialogOffText = (TextView) view.findViewById(R.id.improve_experience_dialog_off_text);
                if (improveExperienceDialogOffText != null) {
                    i = R.id.improve_experience_title_text;
                    TextView improveExperienceTitleText = (TextView) view.findViewById(R.id.improve_experience_title_text);
                    if (improveExperienceTitleText != null) {
                        // The root is cast to CardView only after all four children are found; a
                        // different root type fails here with ClassCastException.
                        return new DialogImproveExperienceBinding((CardView) view, improveExperienceDescriptionText, improveExperienceDialogCancelText, improveExperienceDialogOffText, improveExperienceTitleText);
                    }
                }
            }
        }
        // Example: with the description and cancel texts present but
        // improve_experience_dialog_off_text missing, i holds that ID and the thrown message
        // carries its full resource name.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }
}
