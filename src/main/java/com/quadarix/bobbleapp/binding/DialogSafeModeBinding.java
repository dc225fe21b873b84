/*
 * Holds typed references to the dialog_safe_mode layout: a CardView root with title, description,
 * cancel and off text views. The inflate methods inflate the layout and delegate to bind. Bind
 * checks each child in turn and builds the instance only when all four are found. Otherwise it
 * throws NullPointerException with the resource name of the first absent one.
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

public final class DialogSafeModeBinding implements androidx.viewbinding.ViewBinding {
    @NonNull
    private final CardView rootView;
    @NonNull
    public final TextView safeModeDescriptionText;
    @NonNull
    public final TextView safeModeDialogCancelText;
    @NonNull
    public final TextView safeModeDialogOffText;
    @NonNull
    public final TextView safeModeTitleText;

    /**
     * Widens the CardView root to View for the ViewBinding contract; getRootView returns the same
     * object with its concrete type.
     */
    @Override
    @NonNull
    public View getRoot() {
        return getRootView();
    }

    /**
     * Called only from bind, after all four text views have been found.
     */
    private DialogSafeModeBinding(@NonNull CardView rootView, @NonNull TextView safeModeDescriptionText, @NonNull TextView safeModeDialogCancelText, @NonNull TextView safeModeDialogOffText, @NonNull TextView safeModeTitleText) {
        this.rootView = rootView;
        this.safeModeDescriptionText = safeModeDescriptionText;
        this.safeModeDialogCancelText = safeModeDialogCancelText;
        this.safeModeDialogOffText = safeModeDialogOffText;
        this.safeModeTitleText = safeModeTitleText;
    }

    @NonNull
    public CardView getRootView() {
        return this.rootView;
    }

    /**
     * Uses a null parent and attachToParent false, so the root is returned detached.
     */
    @NonNull
    public static DialogSafeModeBinding inflate(@NonNull LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    @NonNull
    public static DialogSafeModeBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean attachToParent) {
        // Passing viewGroup with attachToRoot false lets the inflater build LayoutParams for it
        // without adding the view; with attachToParent true, viewGroup must be non-null for the
        // addView below.
        View root = layoutInflater.inflate(R.layout.dialog_safe_mode, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogSafeModeBinding bind(@NonNull View view) {
        // Checks run description, cancel, off, then title, each only if the one before succeeded;
        // i tracks which ID is being checked.
        int i = R.id.safe_mode_description_text;
        TextView safeModeDescriptionText = (TextView) view.findViewById(R.id.safe_mode_description_text);
        if (safeModeDescriptionText != null) {
            i = R.id.safe_mode_dialog_cancel_text;
            TextView safeModeDialogCancelText = (TextView) view.findViewById(R.id.safe_mode_dialog_cancel_text);
            if (safeModeDialogCancelText != null) {
                i = R.id.safe_mode_dialog_off_text;
                TextView safeModeDialogOffText = (TextView) view.findViewById(R.id.safe_mode_dialog_off_text);
                if (safeModeDialogOffText != null) {
                    i = R.id.safe_mode_title_text;
                    TextView safeModeTitleText = (TextView) view.findViewById(R.id.safe_mode_title_text);
                    if (safeModeTitleText != null) {
                        // The root is cast to CardView only here, after every child lookup
                        // succeeded.
                        return new DialogSafeModeBinding((CardView) view, safeModeDescriptionText, safeModeDialogCancelText, safeModeDialogOffText, safeModeTitleText);
                    }
                }
            }
        }
        // If, for example, only safe_mode_title_text is missing, the first three checks pass, i
        // holds the title ID and the message ends with its resource name.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }
}
