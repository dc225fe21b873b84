/*
 * Holds typed references to the views of the dialog_delete_data layout: a CardView root with a
 * caution icon and text, cancel and confirm texts, a number EditText and two further texts. A
 * caller either inflates the layout through one of the inflate methods or hands an already
 * inflated root to bind. Both paths end in bind, which looks up each child by ID and builds an
 * instance only when every lookup succeeds. Once an instance exists, every public field holds a
 * found view.
 */
package com.quadarix.bobbleapp.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import com.quadarix.bobbleapp.R;

public final class DialogDeleteDataBinding implements androidx.viewbinding.ViewBinding {
    @NonNull
    private final CardView rootView;
    @NonNull
    public final ImageView cautionIcon;
    @NonNull
    public final TextView cautionText;
    @NonNull
    public final TextView deleteDataCancelText;
    @NonNull
    public final TextView deleteDataConfirmText;
    /**
     * Declared as EditText, so the view carrying this ID in the layout must be an EditText or a
     * subclass, or the cast in bind throws ClassCastException.
     */
    @NonNull
    public final EditText deleteDataNumberEditText;
    @NonNull
    public final TextView dialogDeleteDataRandomNumber;
    @NonNull
    public final TextView dialogDeleteDataText;

    /**
     * Meets the ViewBinding contract with a plain View; it hands back the same object as
     * getRootView, which keeps the CardView type for callers that need it.
     */
    @Override
    @NonNull
    public View getRoot() {
        return getRootView();
    }

    /**
     * Private, so bind is the only place instances are made, and it passes only views it has
     * already checked for null.
     */
    private DialogDeleteDataBinding(@NonNull CardView rootView, @NonNull ImageView cautionIcon, @NonNull TextView cautionText, @NonNull TextView deleteDataCancelText, @NonNull TextView deleteDataConfirmText, @NonNull EditText deleteDataNumberEditText, @NonNull TextView dialogDeleteDataRandomNumber, @NonNull TextView dialogDeleteDataText) {
        this.rootView = rootView;
        this.cautionIcon = cautionIcon;
        this.cautionText = cautionText;
        this.deleteDataCancelText = deleteDataCancelText;
        this.deleteDataConfirmText = deleteDataConfirmText;
        this.deleteDataNumberEditText = deleteDataNumberEditText;
        this.dialogDeleteDataRandomNumber = dialogDeleteDataRandomNumber;
        this.dialogDeleteDataText = dialogDeleteDataText;
    }

    @NonNull
    public CardView getRootView() {
        return this.rootView;
    }

    /**
     * Passes a null parent and false, so nothing is attached, and the inflater builds no
     * LayoutParams from the root's layout_ attributes.
     */
    @NonNull
    public static DialogDeleteDataBinding inflate(@NonNull LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    @NonNull
    public static DialogDeleteDataBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean attachToParent) {
        // Supplying the parent while passing attachToRoot false lets the inflater create
        // LayoutParams for that parent without adding the view; the add is done by hand below, and
        // attachToParent true with a null viewGroup throws NullPointerException.
        View root = layoutInflater.inflate(R.layout.dialog_delete_data, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogDeleteDataBinding bind(@NonNull View view) {
        // i is set to each ID just before its lookup, so when a null check fails and control drops
        // to the throw, i names the first missing view; lookups stop at the first miss.
        int i = R.id.caution_icon;
        ImageView cautionIcon = (ImageView) view.findViewById(R.id.caution_icon);
        if (cautionIcon != null) {
            i = R.id.caution_text;
            TextView cautionText = (TextView) view.findViewById(R.id.caution_text);
            if (cautionText != null) {
                i = R.id.delete_data_cancel_text;
                TextView deleteDataCancelText = (TextView) view.findViewById(R.id.delete_data_cancel_text);
                if (deleteDataCancelText != null) {
                    i = R.id.delete_data_confirm_text;
                    TextView deleteDataConfirmText = (TextView) view.findViewById(R.id.delete_data_confirm_text);
                    if (deleteDataConfirmText != null) {
                        i = R.id.delete_data_number_edit_text;
                        EditText deleteDataNumberEditText = (EditText) view.findViewById(R.id.delete_data_number_edit_text);
                        if (deleteDataNumberEditText != null) {
                            i = R.id.dialog_delete_data_random_number;
                            TextView dialogDeleteDataRandomNumber = (TextView) view.findViewById(R.id.dialog_delete_data_random_number);
                            if (dialogDeleteDataRandomNumber != null) {
                                i = R.id.dialog_delete_data_text;
                                TextView dialogDeleteDataText = (TextView) view.findViewById(R.id.dialog_delete_data_text);
                                if (dialogDeleteDataText != null) {
                                    // The root is cast to CardView only here, after all seven
                                    // lookups succeeded, so a missing child is reported before a
                                    // wrong root type would raise ClassCastException.
                                    return new DialogDeleteDataBinding((CardView) view, cautionIcon, cautionText, deleteDataCancelText, deleteDataConfirmText, deleteDataNumberEditText, dialogDeleteDataRandomNumber, dialogDeleteDataText);
                                }
                            }
                        }
                    }
                }
            }
        }
        // Example: if caution_icon and caution_text are found but delete_data_cancel_text is not,
        // i still holds that ID, and the message is the prefix followed by its full resource name,
        // ending in id/delete_data_cancel_text.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }
}
