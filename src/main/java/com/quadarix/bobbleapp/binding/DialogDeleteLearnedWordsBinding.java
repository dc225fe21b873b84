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

/**
 * Holds the views of the delete-learned-words dialog. It uses the same caution_icon and
 * caution_text ids as the delete-data dialog, but lookups stay inside this root. Every field is
 * non-null once built.
 */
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
    @NonNull
    public final AppCompatEditText deleteLearnedWordsNumberEditText;
    @NonNull
    public final TextView dialogDeleteLearnedWordsRandomNumber;
    @NonNull
    public final TextView dialogDeleteLearnedWordsText;

    @Override
    @NonNull
    public View getRoot() {
        return getRootView();
    }

    /**
     * Private; instances come only from bind, after every view has been found.
     */
    private DialogDeleteLearnedWordsBinding(@NonNull CardView cardView, @NonNull ImageView imageView, @NonNull TextView textView, @NonNull TextView textView2, @NonNull TextView textView3, @NonNull AppCompatEditText appCompatEditText, @NonNull TextView textView4, @NonNull TextView textView5) {
        this.rootView = cardView;
        this.cautionIcon = imageView;
        this.cautionText = textView;
        this.deleteLearnedWordsCancelText = textView2;
        this.deleteLearnedWordsConfirmText = textView3;
        this.deleteLearnedWordsNumberEditText = appCompatEditText;
        this.dialogDeleteLearnedWordsRandomNumber = textView4;
        this.dialogDeleteLearnedWordsText = textView5;
    }

    @NonNull
    public CardView getRootView() {
        return this.rootView;
    }

    @NonNull
    public static DialogDeleteLearnedWordsBinding inflate(@NonNull LayoutInflater layoutInflater) {
        // No parent is given, so the root's XML layout params are not applied against a container.
        return inflate(layoutInflater, null, false);
    }

    @NonNull
    public static DialogDeleteLearnedWordsBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean attachToParent) {
        // Inflated detached on purpose; the optional attach follows, so bind works on the same
        // view in both cases.
        View inflate = layoutInflater.inflate(R.layout.dialog_delete_learned_words, viewGroup, false);
        // A true flag needs a non-null parent, or addView throws NullPointerException.
        if (attachToParent) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    @NonNull
    public static DialogDeleteLearnedWordsBinding bind(@NonNull View view) {
        // i tracks the id being looked up, so the thrown message names the first missing view, in
        // this lookup order.
        int i = R.id.caution_icon;
        ImageView imageView = (ImageView) view.findViewById(R.id.caution_icon);
        if (imageView != null) {
            i = R.id.caution_text;
            TextView textView = (TextView) view.findViewById(R.id.caution_text);
            if (textView != null) {
                i = R.id.delete_learned_words_cancel_text;
                TextView textView2 = (TextView) view.findViewById(R.id.delete_learned_words_cancel_text);
                if (textView2 != null) {
                    i = R.id.delete_learned_words_confirm_text;
                    TextView textView3 = (TextView) view.findViewById(R.id.delete_learned_words_confirm_text);
                    if (textView3 != null) {
                        i = R.id.delete_learned_words_number_edit_text;
                        // This cast requires the view under this id to be an AppCompatEditText. A
                        // view of another type throws ClassCastException, not the missing-view
                        // error.
                        AppCompatEditText appCompatEditText = (AppCompatEditText) view.findViewById(R.id.delete_learned_words_number_edit_text);
                        if (appCompatEditText != null) {
                            i = R.id.dialog_delete_learned_words_random_number;
                            TextView textView4 = (TextView) view.findViewById(R.id.dialog_delete_learned_words_random_number);
                            if (textView4 != null) {
                                i = R.id.dialog_delete_learned_words_text;
                                TextView textView5 = (TextView) view.findViewById(R.id.dialog_delete_learned_words_text);
                                if (textView5 != null) {
                                    return new DialogDeleteLearnedWordsBinding((CardView) view, imageView, textView, textView2, textView3, appCompatEditText, textView4, textView5);
                                }
                            }
                        }
                    }
                }
            }
        }
        // Only reached when some lookup returned null. The message carries the full resource name
        // of id i.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }
}
