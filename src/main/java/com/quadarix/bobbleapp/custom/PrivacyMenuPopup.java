/*
 * Builds a popup of two single-choice items whose ids are the stored visibility values, checks the
 * one matching the saved preference, and on a tap saves the tapped id before telling the listener.
 */
package com.quadarix.bobbleapp.custom;

import android.content.Context;
import android.view.Menu;
import android.view.View;

import androidx.appcompat.widget.PopupMenu;

import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.R;

/**
 * The heads screen's privacy menu: who may see the user's heads. The choice is kept as the
 * character visibility preference (0 friends, 1 private), which the preference sync sends.
 */
public class PrivacyMenuPopup {

    public interface OnPrivacyOptionSelected {
        void onSelected(int option);
    }

    private final Context context;
    private final OnPrivacyOptionSelected listener;

    public PrivacyMenuPopup(Context context, OnPrivacyOptionSelected listener) {
        this.context = context;
        this.listener = listener;
    }

    public void show(View anchor) {
        PopupMenu popupMenu = new PopupMenu(context, anchor);
        Menu menu = popupMenu.getMenu();
        // Ids 0 and 1 equal the values stored, so the click handler can save getItemId directly
        // with no mapping.
        menu.add(Menu.NONE, 0, 0, R.string.head_visibility_friends).setCheckable(true);
        menu.add(Menu.NONE, 1, 1, R.string.head_visibility_private).setCheckable(true);
        menu.setGroupCheckable(Menu.NONE, true, true);
        Integer current = BobbleApp.getInstance().getSettings().characterVisibilityPreference().get();
        // Any saved value other than 1 checks the friends item.
        menu.findItem(current == 1 ? 1 : 0).setChecked(true);
        popupMenu.setOnMenuItemClickListener(item -> {
            // The choice is saved before the listener is called.
            BobbleApp.getInstance().getSettings().characterVisibilityPreference().put(item.getItemId());
            listener.onSelected(item.getItemId());
            return true;
        });
        popupMenu.show();
    }
}
