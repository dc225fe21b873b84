package com.quadarix.bobbleapp.activities;

import android.graphics.drawable.Drawable;
import android.os.Bundle;

import com.quadarix.bobbleapp.util.ShareUtils2;

import java.io.File;

/**
 * The cloud sign-in flow during an install campaign: the same flow as {@link CloudLoginActivity},
 * over the campaign's downloaded login background (callers open it only once that file exists).
 */
public class CloudLoginActivityCampaign extends CloudLoginActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        File background = ShareUtils2.getImageFile(this, "campaign_login_bg");
        Drawable drawable = Drawable.createFromPath(background.getAbsolutePath());
        if (drawable != null) {
            getWindow().setBackgroundDrawable(drawable);
        }
    }
}
