/*
 * Callbacks for profile taps: log in, edit the profile, and sync the user.
 */
package com.quadarix.bobbleapp.callbacks;

public interface ProfileActionListener {

    void onLoginTap();

    void onEditProfileTap();

    void onUserSyncTap();
}
