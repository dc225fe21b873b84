/*
 * Binds the dialog_withrawal_of_consent layout: a CardView root that contains a ConstraintLayout
 * found by ID, plus title, description, cancel and withdraw text views. The inflate methods
 * inflate that layout and pass the root to bind. Bind resolves the five children in a fixed order
 * and builds the instance only when all are present. A missing child makes it throw
 * NullPointerException naming that child's ID.
 */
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

public final class DialogWithdrawalOfConsentBinding implements androidx.viewbinding.ViewBinding {
    @NonNull
    private final CardView rootView;
    @NonNull
    public final TextView withdrawalConsentDescriptionText;
    @NonNull
    public final TextView withdrawalConsentDialogCancelText;
    /**
     * A ConstraintLayout found by its own ID below the root, not the root itself, which stays a
     * CardView.
     */
    @NonNull
    public final ConstraintLayout withdrawalConsentDialogLayout;
    @NonNull
    public final TextView withdrawalConsentDialogWithdrawText;
    @NonNull
    public final TextView withdrawalConsentTitleText;

    /**
     * Gives the CardView root typed as View, as the ViewBinding interface expects.
     */
    @Override
    @NonNull
    public View getRoot() {
        return getRootView();
    }

    /**
     * Private; bind is its only caller and passes it the views it has checked for null.
     */
    private DialogWithdrawalOfConsentBinding(@NonNull CardView rootView, @NonNull TextView withdrawalConsentDescriptionText, @NonNull TextView withdrawalConsentDialogCancelText, @NonNull ConstraintLayout withdrawalConsentDialogLayout, @NonNull TextView withdrawalConsentDialogWithdrawText, @NonNull TextView withdrawalConsentTitleText) {
        this.rootView = rootView;
        this.withdrawalConsentDescriptionText = withdrawalConsentDescriptionText;
        this.withdrawalConsentDialogCancelText = withdrawalConsentDialogCancelText;
        this.withdrawalConsentDialogLayout = withdrawalConsentDialogLayout;
        this.withdrawalConsentDialogWithdrawText = withdrawalConsentDialogWithdrawText;
        this.withdrawalConsentTitleText = withdrawalConsentTitleText;
    }

    @NonNull
    public CardView getRootView() {
        return this.rootView;
    }

    /**
     * Inflates with no parent and no attach, so the root gets no parent-built LayoutParams.
     */
    @NonNull
    public static DialogWithdrawalOfConsentBinding inflate(@NonNull LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    @NonNull
    public static DialogWithdrawalOfConsentBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean attachToParent) {
        // Inflated detached, then attached below only when attachToParent is true; a null parent with true
        // throws NullPointerException.
        View root = layoutInflater.inflate(R.layout.dialog_withrawal_of_consent, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogWithdrawalOfConsentBinding bind(@NonNull View view) {
        // i is set to each ID right before its lookup, so the throw below reports the first lookup
        // that failed; the ConstraintLayout is looked up third, between the cancel and withdraw
        // texts.
        int i = R.id.withdrawal_consent_description_text;
        TextView withdrawalConsentDescriptionText = (TextView) view.findViewById(R.id.withdrawal_consent_description_text);
        if (withdrawalConsentDescriptionText != null) {
            i = R.id.withdrawal_consent_dialog_cancel_text;
            TextView withdrawalConsentDialogCancelText = (TextView) view.findViewById(R.id.withdrawal_consent_dialog_cancel_text);
            if (withdrawalConsentDialogCancelText != null) {
                i = R.id.withdrawal_consent_dialog_layout;
                // The cast applies to whatever view carries this ID, so a view of another class
                // under it throws ClassCastException here instead of reporting it as missing.
                ConstraintLayout withdrawalConsentDialogLayout = (ConstraintLayout) view.findViewById(R.id.withdrawal_consent_dialog_layout);
                if (withdrawalConsentDialogLayout != null) {
                    i = R.id.withdrawal_consent_dialog_withdraw_text;
                    TextView withdrawalConsentDialogWithdrawText = (TextView) view.findViewById(R.id.withdrawal_consent_dialog_withdraw_text);
                    if (withdrawalConsentDialogWithdrawText != null) {
                        i = R.id.withdrawal_consent_title_text;
                        TextView withdrawalConsentTitleText = (TextView) view.findViewById(R.id.withdrawal_consent_title_text);
                        if (withdrawalConsentTitleText != null) {
                            // The root is cast to CardView only after all five children were
                            // found; a ConstraintLayout root here would throw ClassCastException.
                            return new DialogWithdrawalOfConsentBinding((CardView) view, withdrawalConsentDescriptionText, withdrawalConsentDialogCancelText, withdrawalConsentDialogLayout, withdrawalConsentDialogWithdrawText, withdrawalConsentTitleText);
                        }
                    }
                }
            }
        }
        // Example: with the description and cancel texts found but
        // withdrawal_consent_dialog_layout absent, i holds that layout's ID and the message ends
        // with its resource name.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }
}
