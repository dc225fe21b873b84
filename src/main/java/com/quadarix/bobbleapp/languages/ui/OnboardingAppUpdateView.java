package com.quadarix.bobbleapp.languages.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quadarix.bobbleapp.R;

/**
 * Covers the keyboard while its languages are being set up after install or update: a spinner
 * and a line saying so. The keyboard shows and sizes it.
 */
public class OnboardingAppUpdateView extends LinearLayout {

    public OnboardingAppUpdateView(Context context) {
        this(context, null);
    }

    public OnboardingAppUpdateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setClickable(true);
        addView(new ProgressBar(context));
        TextView text = new TextView(context);
        text.setText(R.string.onboarding_app_update_text);
        text.setGravity(Gravity.CENTER);
        addView(text);
    }
}
