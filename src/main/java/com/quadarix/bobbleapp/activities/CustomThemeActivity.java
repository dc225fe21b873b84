package com.quadarix.bobbleapp.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;

import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.model.Theme;
import com.quadarix.bobbleapp.prefs.AppPreferences2;
import com.quadarix.bobbleapp.util.ImageUtils;
import com.quadarix.bobbleapp.util.MediaStorage;
import com.quadarix.bobbleapp.util.ShareUtils2;
import com.quadarix.bobbleapp.util.StringUtils2;

/**
 * Makes a keyboard theme from the image in the intent's data: the image is shown, and Save stores
 * it as the background of a new "image" theme built from defaultThemeProperties. The theme goes
 * back to the caller as JSON in the "customTheme" extra; an image that can't be read cancels.
 */
public class CustomThemeActivity extends BobbleBaseActivity {

    private Bitmap background;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri uri = getIntent().getData();
        background = uri == null ? null : ImageUtils.decodeSampledBitmap(uri, 1080, 1080, this);
        if (background == null) {
            setResult(Activity.RESULT_CANCELED);
            finish();
            return;
        }
        setContentView(R.layout.activity_custom_theme);
        ((ImageView) findViewById(R.id.customThemePreview)).setImageBitmap(background);
        findViewById(R.id.customThemeSave).setOnClickListener(v -> saveTheme());
    }

    private void saveTheme() {
        String imagePath = MediaStorage.saveCustomTheme(background);
        if (StringUtils2.isEmpty(imagePath)) {
            setResult(Activity.RESULT_CANCELED);
            finish();
            return;
        }
        AppPreferences2 appSettings = BobbleApp.getInstance().getSettings();
        String properties = appSettings.defaultThemeProperties().get();
        Theme theme = StringUtils2.isEmpty(properties) ? new Theme()
                : BobbleApp.getInstance().getGson().fromJson(properties, Theme.class);
        // Custom themes count down from the counter: -3 gives the new theme -4, kept as the counter.
        theme.setThemeId(appSettings.customThemeIdCounter().get() - 1);
        appSettings.customThemeIdCounter().put(theme.getThemeId());
        theme.setStoredThemeBackgroundImage(imagePath);
        theme.setThemePreviewImage(imagePath);
        theme.setThemeType("image");
        theme.setThemeName("customTheme");
        ShareUtils2.saveThemeToList(theme, appSettings);
        appSettings.customThemeImagePath().put(imagePath);
        appSettings.customThemeImageApplied().put(true);
        setResult(Activity.RESULT_OK, new Intent().putExtra("customTheme", BobbleApp.getInstance().getGson().toJson(theme)));
        finish();
    }
}
