package com.quadarix.bobbleapp.managers;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

/**
 * Keeps the app's own display language. The chosen language code is stored in a small
 * preferences file, so that applyLocale can apply it in attachBaseContext, before anything else
 * of the app has started; an empty code leaves the system language.
 */
public class LocaleContextWrapper extends ContextWrapper {
    private static final String PREFS = "app_locale";
    private static final String KEY_LANGUAGE = "language_code";

    public LocaleContextWrapper(Context base) {
        super(base);
    }

    /** Stores the language and applies it to the context's resources. */
    @SuppressWarnings("deprecation")
    public static Context setLocale(Context context, String languageCode) {
        prefs(context).edit().putString(KEY_LANGUAGE, languageCode == null ? "" : languageCode).apply();
        if (languageCode == null || languageCode.isEmpty()) {
            return updateResources(context, Resources.getSystem().getConfiguration().locale.toLanguageTag());
        }
        return updateResources(context, languageCode);
    }

    public static Context updateLocale(Context context, String languageCode) {
        return setLocale(context, languageCode);
    }

    /** Applies the stored language, if any, and returns the context to use. */
    public static Context applyLocale(Context context) {
        return updateResources(context, prefs(context).getString(KEY_LANGUAGE, ""));
    }

    public static ContextWrapper wrap(Context context) {
        return new LocaleContextWrapper(applyLocale(context));
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    @SuppressWarnings("deprecation")
    private static Context updateResources(Context context, String languageCode) {
        if (languageCode == null || languageCode.isEmpty()) return context;
        Locale locale = Locale.forLanguageTag(languageCode.replace('_', '-'));
        Locale.setDefault(locale);
        Resources resources = context.getResources();
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(locale);
        // The context's own resources follow too, so that an Application or Activity already
        // running shows the language without being recreated.
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        return context.createConfigurationContext(configuration);
    }
}
