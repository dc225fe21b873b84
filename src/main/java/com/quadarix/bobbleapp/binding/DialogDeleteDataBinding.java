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

/**
 * Holds the views of the delete-data dialog, each looked up once in bind, so callers read fields
 * instead of searching the tree again. Every field is non-null once an instance exists.
 */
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
    @NonNull
    public final EditText deleteDataNumberEditText;
    @NonNull
    public final TextView dialogDeleteDataRandomNumber;
    @NonNull
    public final TextView dialogDeleteDataText;

    @Override
    @NonNull
    public View getRoot() {
        return getRootView();
    }

    /**
     * Private, so the only way to get an instance is through bind, which has already checked that
     * each view is present.
     */
    private DialogDeleteDataBinding(@NonNull CardView cardView, @NonNull ImageView imageView, @NonNull TextView textView, @NonNull TextView textView2, @NonNull TextView textView3, @NonNull EditText editText, @NonNull TextView textView4, @NonNull TextView textView5) {
        this.rootView = cardView;
        this.cautionIcon = imageView;
        this.cautionText = textView;
        this.deleteDataCancelText = textView2;
        this.deleteDataConfirmText = textView3;
        this.deleteDataNumberEditText = editText;
        this.dialogDeleteDataRandomNumber = textView4;
        this.dialogDeleteDataText = textView5;
    }

    @NonNull
    public CardView getRootView() {
        return this.rootView;
    }

    @NonNull
    public static DialogDeleteDataBinding inflate(@NonNull LayoutInflater layoutInflater) {
        // With no parent, the root's XML layout params are not resolved against any container.
        return inflate(layoutInflater, null, false);
    }

    @NonNull
    public static DialogDeleteDataBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean attachToParent) {
        // Always inflates detached and attaches below, so bind sees the same tree either way. A
        // parent given here only supplies layout params.
        View inflate = layoutInflater.inflate(R.layout.dialog_delete_data, viewGroup, false);
        // Passing true with a null parent throws NullPointerException from addView.
        if (attachToParent) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    @NonNull
    public static DialogDeleteDataBinding bind(@NonNull View view) {
        // i always holds the id currently being looked up, so the exception at the end names the
        // first view that is missing.
        int i = R.id.caution_icon;
        ImageView imageView = (ImageView) view.findViewById(R.id.caution_icon);
        if (imageView != null) {
            i = R.id.caution_text;
            TextView textView = (TextView) view.findViewById(R.id.caution_text);
            if (textView != null) {
                i = R.id.delete_data_cancel_text;
                TextView textView2 = (TextView) view.findViewById(R.id.delete_data_cancel_text);
                if (textView2 != null) {
                    i = R.id.delete_data_confirm_text;
                    TextView textView3 = (TextView) view.findViewById(R.id.delete_data_confirm_text);
                    if (textView3 != null) {
                        i = R.id.delete_data_number_edit_text;
                        EditText editText = (EditText) view.findViewById(R.id.delete_data_number_edit_text);
                        if (editText != null) {
                            i = R.id.dialog_delete_data_random_number;
                            TextView textView4 = (TextView) view.findViewById(R.id.dialog_delete_data_random_number);
                            if (textView4 != null) {
                                i = R.id.dialog_delete_data_text;
                                TextView textView5 = (TextView) view.findViewById(R.id.dialog_delete_data_text);
                                if (textView5 != null) {
                                    // The root itself is cast, so a layout whose root is not a
                                    // CardView fails with ClassCastException instead of the
                                    // missing-view error.
                                    return new DialogDeleteDataBinding((CardView) view, imageView, textView, textView2, textView3, editText, textView4, textView5);
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null. getResourceName turns i into a readable
        // "package:type/name" string for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }
}
