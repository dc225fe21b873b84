package com.quadarix.bobbleapp.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.quadarix.bobbleapp.R;

/**
 * Holds the views of the withdrawal-of-consent dialog. withdrawalConsentDialogLayout is a
 * ConstraintLayout nested inside the CardView root, not the root itself.
 */
public final class DialogWithdrawalOfConsentBinding implements androidx.viewbinding.ViewBinding {
    @NonNull
    private final CardView rootView;
    @NonNull
    public final TextView withdrawalConsentDescriptionText;
    @NonNull
    public final TextView withdrawalConsentDialogCancelText;
    @NonNull
    public final ConstraintLayout withdrawalConsentDialogLayout;
    @NonNull
    public final TextView withdrawalConsentDialogWithdrawText;
    @NonNull
    public final TextView withdrawalConsentTitleText;

    @Override
    @NonNull
    public View getRoot() {
        return getRootView();
    }

    /**
     * Private; bind is the only caller and has null-checked every argument.
     */
    private DialogWithdrawalOfConsentBinding(@NonNull CardView cardView, @NonNull TextView textView, @NonNull TextView textView2, @NonNull ConstraintLayout constraintLayout, @NonNull TextView textView3, @NonNull TextView textView4) {
        this.rootView = cardView;
        this.withdrawalConsentDescriptionText = textView;
        this.withdrawalConsentDialogCancelText = textView2;
        this.withdrawalConsentDialogLayout = constraintLayout;
        this.withdrawalConsentDialogWithdrawText = textView3;
        this.withdrawalConsentTitleText = textView4;
    }

    @NonNull
    public CardView getRootView() {
        return this.rootView;
    }

    @NonNull
    public static DialogWithdrawalOfConsentBinding inflate(@NonNull LayoutInflater layoutInflater) {
        // No parent, so root layout params from the XML are not applied.
        return inflate(layoutInflater, null, false);
    }

    @NonNull
    public static DialogWithdrawalOfConsentBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean attachToParent) {
        // Inflated detached, then attached below only when attachToParent is true; a null parent with true
        // throws NullPointerException.
        View inflate = layoutInflater.inflate(R.layout.dialog_withrawal_of_consent, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    @NonNull
    public static DialogWithdrawalOfConsentBinding bind(@NonNull View view) {
        // i follows the lookups so the exception names the first view that is absent.
        int i = R.id.withdrawal_consent_description_text;
        TextView textView = (TextView) view.findViewById(R.id.withdrawal_consent_description_text);
        if (textView != null) {
            i = R.id.withdrawal_consent_dialog_cancel_text;
            TextView textView2 = (TextView) view.findViewById(R.id.withdrawal_consent_dialog_cancel_text);
            if (textView2 != null) {
                i = R.id.withdrawal_consent_dialog_layout;
                // Found by id, unlike the root. A view of another type under this id throws
                // ClassCastException.
                ConstraintLayout constraintLayout = (ConstraintLayout) view.findViewById(R.id.withdrawal_consent_dialog_layout);
                if (constraintLayout != null) {
                    i = R.id.withdrawal_consent_dialog_withdraw_text;
                    TextView textView3 = (TextView) view.findViewById(R.id.withdrawal_consent_dialog_withdraw_text);
                    if (textView3 != null) {
                        i = R.id.withdrawal_consent_title_text;
                        TextView textView4 = (TextView) view.findViewById(R.id.withdrawal_consent_title_text);
                        if (textView4 != null) {
                            // Root cast to CardView; a different root type fails here.
                            return new DialogWithdrawalOfConsentBinding((CardView) view, textView, textView2, constraintLayout, textView3, textView4);
                        }
                    }
                }
            }
        }
        // Thrown only when a lookup returned null; the message carries the resource name of i.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }
}
