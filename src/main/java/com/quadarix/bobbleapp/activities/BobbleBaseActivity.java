package com.quadarix.bobbleapp.activities;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The common base of the app's screens. The screens override the AppCompatActivity lifecycle
 * methods themselves; the base adds nothing beyond a shared supertype.
 */
public class BobbleBaseActivity extends AppCompatActivity {
}
