package com.quadarix.bobbleapp.activities;

/**
 * The app's sign-in screen for cloud sync. It is the keyboard's login flow (profile client first,
 * then the phone number), opened from the app's screens.
 */
public class CloudLoginActivity extends KBLoginActivity {
}
