/*
 * Binds the views of the dialog_delete_learned_words layout: a CardView root holding a caution
 * icon and text, cancel and confirm texts, an AppCompatEditText for a number, and two more texts.
 * Both inflate methods lead to bind, which resolves the seven children by ID in a fixed order. It
 * creates the instance only after the last one is found and otherwise throws NullPointerException
 * naming the first ID that failed. The structure matches the delete-data dialog binding, except
 * that the input field here is typed as AppCompatEditText.
 */
package com.quadarix.bobbleapp.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.cardview.widget.CardView;

import com.quadarix.bobbleapp.R;

public final class DialogDeleteLearnedWordsBinding implements androidx.viewbinding.ViewBinding {
    @NonNull
    private final CardView rootView;
    @NonNull
    public final ImageView cautionIcon;
    @NonNull
    public final TextView cautionText;
    @NonNull
    public final TextView deleteLearnedWordsCancelText;
    @NonNull
    public final TextView deleteLearnedWordsConfirmText;
    /**
     * Typed as AppCompatEditText, not EditText, so a plain EditText under this ID would fail the
     * cast in bind with ClassCastException.
     */
    @NonNull
    public final AppCompatEditText deleteLearnedWordsNumberEditText;
    @NonNull
    public final TextView dialogDeleteLearnedWordsRandomNumber;
    @NonNull
    public final TextView dialogDeleteLearnedWordsText;

    /**
     * Returns the CardView from getRootView widened to View, as the ViewBinding interface
     * requires.
     */
    @Override
    @NonNull
    public View getRoot() {
        return getRootView();
    }

    /**
     * Reachable only from bind, which calls it once every argument has passed its null check.
     */
    private DialogDeleteLearnedWordsBinding(@NonNull CardView rootView, @NonNull ImageView cautionIcon, @NonNull TextView cautionText, @NonNull TextView deleteLearnedWordsCancelText, @NonNull TextView deleteLearnedWordsConfirmText, @NonNull AppCompatEditText deleteLearnedWordsNumberEditText, @NonNull TextView dialogDeleteLearnedWordsRandomNumber, @NonNull TextView dialogDeleteLearnedWordsText) {
        this.rootView = rootView;
        this.cautionIcon = cautionIcon;
        this.cautionText = cautionText;
        this.deleteLearnedWordsCancelText = deleteLearnedWordsCancelText;
        this.deleteLearnedWordsConfirmText = deleteLearnedWordsConfirmText;
        this.deleteLearnedWordsNumberEditText = deleteLearnedWordsNumberEditText;
        this.dialogDeleteLearnedWordsRandomNumber = dialogDeleteLearnedWordsRandomNumber;
        this.dialogDeleteLearnedWordsText = dialogDeleteLearnedWordsText;
    }

    @NonNull
    public CardView getRootView() {
        return this.rootView;
    }

    /**
     * Shorthand for inflating with no parent and no attach; the result is detached and its root
     * has no parent-derived LayoutParams.
     */
    @NonNull
    public static DialogDeleteLearnedWordsBinding inflate(@NonNull LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    @NonNull
    public static DialogDeleteLearnedWordsBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean attachToParent) {
        // The parent is passed only so LayoutParams can be generated, with attachToRoot false;
        // attaching happens in the next step and needs a non-null viewGroup whenever
        // attachToParent is true.
        View root = layoutInflater.inflate(R.layout.dialog_delete_learned_words, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogDeleteLearnedWordsBinding bind(@NonNull View view) {
        // Each ID is stored in i before its findViewById call, which searches the given view and
        // its descendants; the nesting means a later lookup runs only if every earlier one
        // returned a view.
        int i = R.id.caution_icon;
        ImageView cautionIcon = (ImageView) view.findViewById(R.id.caution_icon);
        if (cautionIcon != null) {
            i = R.id.caution_text;
            TextView cautionText = (TextView) view.findViewById(R.id.caution_text);
            if (cautionText != null) {
                i = R.id.delete_learned_words_cancel_text;
                TextView deleteLearnedWordsCancelText = (TextView) view.findViewById(R.id.delete_learned_words_cancel_text);
                if (deleteLearnedWordsCancelText != null) {
                    i = R.id.delete_learned_words_confirm_text;
                    TextView deleteLearnedWordsConfirmText = (TextView) view.findViewById(R.id.delete_learned_words_confirm_text);
                    if (deleteLearnedWordsConfirmText != null) {
                        i = R.id.delete_learned_words_number_edit_text;
                        // The cast happens as soon as the view is found, so a view of the wrong
                        // class under this ID throws ClassCastException here rather than a
                        // missing-view error.
                        AppCompatEditText deleteLearnedWordsNumberEditText = (AppCompatEditText) view.findViewById(R.id.delete_learned_words_number_edit_text);
                        if (deleteLearnedWordsNumberEditText != null) {
                            i = R.id.dialog_delete_learned_words_random_number;
                            TextView dialogDeleteLearnedWordsRandomNumber = (TextView) view.findViewById(R.id.dialog_delete_learned_words_random_number);
                            if (dialogDeleteLearnedWordsRandomNumber != null) {
                                i = R.id.dialog_delete_learned_words_text;
                                TextView dialogDeleteLearnedWordsText = (TextView) view.findViewById(R.id.dialog_delete_learned_words_text);
                                if (dialogDeleteLearnedWordsText != null) {
                                    // The CardView cast on the root comes last, after all children
                                    // were found, so a root of another type surfaces only once the
                                    // children are in place.
                                    return new DialogDeleteLearnedWordsBinding((CardView) view, cautionIcon, cautionText, deleteLearnedWordsCancelText, deleteLearnedWordsConfirmText, deleteLearnedWordsNumberEditText, dialogDeleteLearnedWordsRandomNumber, dialogDeleteLearnedWordsText);
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached from any failed check; if, say, the first five lookups succeed and
        // dialog_delete_learned_words_random_number is absent, the message ends with that ID's
        // resource name.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }
}
