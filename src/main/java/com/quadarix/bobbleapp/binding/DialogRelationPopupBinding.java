/*
 * Binds the dialog_relation_popup layout, whose root is a ConstraintLayout holding a character
 * head image and name, a RecyclerView and a remove button. Inflating goes through bind, which
 * looks up the children by ID. The root view is exposed twice, once as the private rootView behind
 * getRootView and once as the public field layout. If any child is absent, bind throws
 * NullPointerException naming it.
 */
package com.quadarix.bobbleapp.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.quadarix.bobbleapp.R;

public final class DialogRelationPopupBinding implements androidx.viewbinding.ViewBinding {
    @NonNull
    public final AppCompatImageView characterHeadImage;
    @NonNull
    public final TextView characterHeadName;
    /**
     * Holds the root ConstraintLayout itself, the same object getRootView returns, not a separate
     * child.
     */
    @NonNull
    public final ConstraintLayout layout;
    /**
     * A RecyclerView found by ID; this binding only exposes it and does not set an adapter or
     * layout manager on it.
     */
    @NonNull
    public final RecyclerView relationshipList;
    @NonNull
    public final AppCompatImageView removeRelationButton;
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Returns the ConstraintLayout root as a View for the ViewBinding interface.
     */
    @Override
    @NonNull
    public View getRoot() {
        return getRootView();
    }

    private DialogRelationPopupBinding(@NonNull ConstraintLayout rootView, @NonNull AppCompatImageView characterHeadImage, @NonNull TextView characterHeadName, @NonNull ConstraintLayout layout, @NonNull RecyclerView relationshipList, @NonNull AppCompatImageView removeRelationButton) {
        this.rootView = rootView;
        this.characterHeadImage = characterHeadImage;
        this.characterHeadName = characterHeadName;
        this.layout = layout;
        this.relationshipList = relationshipList;
        this.removeRelationButton = removeRelationButton;
    }

    @NonNull
    public ConstraintLayout getRootView() {
        return this.rootView;
    }

    /**
     * Delegates with a null parent and no attach, so the returned root stays detached.
     */
    @NonNull
    public static DialogRelationPopupBinding inflate(@NonNull LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    @NonNull
    public static DialogRelationPopupBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean attachToParent) {
        // Always inflated detached; when attachToParent is true the parent must be non-null for addView below.
        View root = layoutInflater.inflate(R.layout.dialog_relation_popup, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogRelationPopupBinding bind(@NonNull View view) {
        // i records the ID under test before each lookup so the throw can name the first view that
        // came back null.
        int i = R.id.characterHeadImage;
        AppCompatImageView characterHeadImage = (AppCompatImageView) view.findViewById(R.id.characterHeadImage);
        if (characterHeadImage != null) {
            i = R.id.characterHeadName;
            TextView characterHeadName = (TextView) view.findViewById(R.id.characterHeadName);
            if (characterHeadName != null) {
                // Unlike the other lookups, this cast of the root runs in the middle of the chain:
                // if both head views are found but the root is not a ConstraintLayout,
                // ClassCastException is thrown before relationship_list is checked.
                ConstraintLayout layout = (ConstraintLayout) view;
                i = R.id.relationship_list;
                RecyclerView relationshipList = (RecyclerView) view.findViewById(R.id.relationship_list);
                if (relationshipList != null) {
                    i = R.id.remove_relation_button;
                    AppCompatImageView removeRelationButton = (AppCompatImageView) view.findViewById(R.id.remove_relation_button);
                    if (removeRelationButton != null) {
                        // The root view fills both rootView and layout.
                        return new DialogRelationPopupBinding(layout, characterHeadImage, characterHeadName, layout, relationshipList, removeRelationButton);
                    }
                }
            }
        }
        // Example: with both head views and the root cast succeeding but remove_relation_button
        // missing, i holds that ID and the message ends with its resource name.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }
}
