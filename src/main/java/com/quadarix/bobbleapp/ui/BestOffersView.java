/*
 * Keyboard panel that fetches and shows either a per-language login banner or a list of
 * promotional offers. The constructor inflates the layout, wires the views and applies the theme
 * colour, then calls loadContent. loadContent and loadBanner choose a path, and getOffers fills
 * the adapter from a JSON response. The progress bar starts visible, and each path hides it when
 * it ends. A click reported by the adapter shows the bar again and reruns the same choice. On
 * detach, the adapter is released and the brand icon in the suggestion strip is reset.
 */
package com.quadarix.bobbleapp.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.inputmethod.indic.suggestions.SuggestionStripView;
import com.android.inputmethod.keyboard.KeyboardSwitcher;
import com.android.inputmethod.latin.utils.LocaleUtils;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.prefs.DeviceInfoPrefs;
import com.quadarix.bobbleapp.prefs.UiPrefs;
import com.quadarix.bobbleapp.prefs.AppPreferences;
import com.quadarix.bobbleapp.analytics.CurrentKeyboardTheme;
import com.quadarix.bobbleapp.analytics.EventTracker;
import com.quadarix.bobbleapp.util.LocationUtils;
import com.quadarix.bobbleapp.util.NetworkInfoHelper;
import com.quadarix.bobbleapp.adapters.OfferBannerAdapter;
import com.quadarix.bobbleapp.banners.LoginOfferBanner;
import com.quadarix.bobbleapp.languages.ActiveLanguagesHolder;
import com.quadarix.bobbleapp.model.LocationData;
import com.quadarix.bobbleapp.model.OfferModel;
import com.quadarix.bobbleapp.roomDB.model.LayoutsModel;
import com.quadarix.bobbleapp.topbar.IconType;
import com.quadarix.bobbleapp.topbar.StripIconView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keyboard panel that shows either a localized login banner or a list of promotional offers. The
 * adapter calls back into onRequestClicked through RequestClickListener.
 */
public class BestOffersView extends LinearLayout implements OfferBannerAdapter.RequestClickListener {

    /**
     * True only when the current keyboard theme exists and reports a light theme; it picks the
     * background colour and is also passed to the adapter.
     */
    boolean lightTheme;
    private KeyboardSwitcher keyboardSwitcher;
    /**
     * The constructor's context, used for inflation, resources, colours, Glide, location and the
     * network check.
     */
    private final Context context;
    private RecyclerView offerRecycler;
    private ProgressBar progressBar;

    private OfferBannerAdapter offersAdapter;
    private LinearLayout rootLayout;

    private TextView titleView;
    private AppCompatImageView bannerView;
    /**
     * Made visible only when the banner has a title, button text and image URL for the active
     * language.
     */
    private ScrollView loginContainer;
    private AppCompatButton loginButton;


    public BestOffersView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    private void initViews() {

        // With a non-null parent, inflate attaches the layout to this view and returns that
        // parent, so rootLayout is this view itself and rootLayout.findViewById searches the same
        // tree as findViewById.
        LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (li != null) {
            rootLayout = (LinearLayout) li.inflate(com.quadarix.bobbleapp.R.layout.best_offers, this);

        }

        titleView = (TextView) findViewById(R.id.tv_offer);
        titleView.setText(context.getResources().getString(R.string.best_offers));


        loginContainer = (ScrollView) findViewById(R.id.sv_login_container);

        progressBar = (ProgressBar)rootLayout.findViewById(com.quadarix.bobbleapp.R.id.progress_bar);
        // Shown while content loads; hideProgress clears it on each outcome of loadContent.
        progressBar.setVisibility(View.VISIBLE);

        AppCompatImageButton keyboardIcon = (AppCompatImageButton)rootLayout.findViewById(R.id.keyboard_icon);

        offerRecycler = (RecyclerView)rootLayout.findViewById(com.quadarix.bobbleapp.R.id.offer_recycler);
        keyboardSwitcher = KeyboardSwitcher.getInstance();

        // Defaults to the dark background when there is no current theme or it holds no theme
        // object.
        lightTheme = false;
        CurrentKeyboardTheme theme = CurrentKeyboardTheme.getInstance();

        if(theme!=null && theme.getTheme()!=null)
        {
            lightTheme = theme.getTheme().isLightTheme();
        }
        if(lightTheme)
        {
            rootLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.light_theme_bg));
        }
        else {
            rootLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.background_dark));
        }


        offersAdapter = new OfferBannerAdapter(context, true, true);
        offersAdapter.setListener(this);
        offersAdapter.setHasError(lightTheme);
        offerRecycler.setAdapter(offersAdapter);


        // A vertical list that is not reversed, so the first offer in the response sits at the
        // top.
        offerRecycler.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));

        keyboardIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                keyboardSwitcher.showKeyboardView(false);
            }
        });

        bannerView = (AppCompatImageView) findViewById(R.id.ivLoginBanner);
        loginButton = (AppCompatButton) findViewById(R.id.loginBtn);
        // The click logs the event first, then asks the keyboard switcher to start login with the
        // source "offers".
        loginButton.setOnClickListener(v -> onLoginClicked(v));

        loadContent();
    }

    private void onLoginClicked(View view){
        logLoginClicked();
        keyboardSwitcher.loginUser("offers");
    }


    /**
     * Null-safe, so network and Glide callbacks can call it without checking the view.
     */
    private  void hideProgress()
    {
        if(progressBar!=null)
        {
            progressBar.setVisibility(GONE);
        }
    }

    private void getOffers()
    {
        // Location and country code are read fresh on every fetch, so a retry sends current
        // values.
        LocationData locationData = LocationUtils.buildLocationData(context,true);

        // Sent as query parameters; sdkVersion is the Android release string, not the API level.
        HashMap<String,String> params = new HashMap<>();
        params.put("clientId", AppPreferences.getInstance().getAppClientId());
        params.put("deviceId",DeviceInfoPrefs.getInstance().getDeviceId());
        params.put("appVersion",String.valueOf(BobbleApp.getInstance().getSettings().getAppVersion().get()));
        params.put("sdkVersion",Build.VERSION.RELEASE);
        params.put("deviceType","android");
        params.put("latitude",locationData.getLatitude());
        params.put("longitude",locationData.getLongitude());
        params.put("geoLocationCountryCode",locationData.getCountryCode());


        // A GET whose body is parsed as a JSON object; the tag names the request and IMMEDIATE
        // puts it ahead of lower-priority requests.
        AndroidNetworking.get("https://api.promo-offers.example/v4/keyboardPromotionalOffers")
                .addQueryParameter(params)
                .setTag((Object) "PromotionalOffers")
                .setPriority(Priority.IMMEDIATE)
                .build().getAsJSONObject(new JSONObjectRequestListener() {
            @Override
            public void onResponse(JSONObject response) {

                try {
                    // Runs before parsing, so the spinner is gone even if a JSONException ends the
                    // method.
                    hideProgress();

                    ArrayList<OfferModel> offers = new ArrayList<>();
                    // With no "offers" key, the adapter is not touched and keeps whatever list it
                    // already had.
                    if (response.has("offers")) {
                        JSONArray offerArray = response.getJSONArray("offers");

                        for (int i = 0; i < offerArray.length(); i++) {
                            JSONObject offerObj = offerArray.getJSONObject(i);

                            // Missing fields fall back to "" or 0. An entry with only id and
                            // imageURL gets clickUrl "" and a size of 0 by 0. A non-numeric width
                            // throws, which drops the whole response, including offers parsed
                            // before it.
                            String id = offerObj.has("id") ? offerObj.getString("id") : "";
                            String imageUrl = offerObj.has("imageURL") ? offerObj.getString("imageURL") : "";
                            String clickUrl = offerObj.has("clickURL") ? offerObj.getString("clickURL") : "";
                            int width = offerObj.has("width") ? offerObj.getInt("width") : 0;
                            int height = offerObj.has("height") ? offerObj.getInt("height") : 0;



                            OfferModel offer = new OfferModel(id,imageUrl,clickUrl,width,height);
                            offers.add(offer);
                        }

                        if(offersAdapter!=null)
                        {
                            // The whole list is handed over at once, after every entry has parsed.
                            offersAdapter.setOffers(offers);
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(ANError anError) {
                hideProgress();
            }
        });
    }

    private void loadContent() {

        // The language code of the active layout's locale, so a locale string such as en_US gives
        // en; it selects the banner texts.
        String language = LocaleUtils.constructLocaleFromString(ActiveLanguagesHolder.getInstance().getActiveLayout().getLanguageLocale()).getLanguage();

        if (NetworkInfoHelper.isNetworkConnected(context)) {
            // Offers are loaded directly when enabled; otherwise the login banner is tried first
            if (BobbleApp.getInstance().getSettings().getShowOffersOnly().get()) {
                getOffers();
            } else{
                loadBanner(language);
            }

        }else {
            // Offline, nothing is requested or shown; only the spinner is removed.
            hideProgress();
        }


    }

    /**
     * A banner that is missing or not enabled for the keyboard falls through to the offers list.
     * An enabled banner that lacks any text for this language shows nothing and does not fall back
     * to offers.
     */
    private void loadBanner(String language){
        LoginOfferBanner loginBanner = UiPrefs.getInstance().getLoginOfferBanner();
        if(loginBanner != null && loginBanner.isEnableKB()){
            String loginText = loginBanner.getTitle(language);
            String ctaText = loginBanner.getCtaText(language);
            String bannerUrl = loginBanner.getBannerURL(language);
            if(loginText == null || ctaText == null || bannerUrl == null){
                this.hideProgress();
                return;
            }
            titleView.setText(loginText);
            loginButton.setText(ctaText);
            // The container appears before the image loads, but the login button stays out of view
            // until the image is ready.
            loginContainer.setVisibility(View.VISIBLE);
            // Both listener methods return false, so Glide still carries out its normal failure
            // handling and still sets the drawable into bannerView.
            Glide.with(context).load(bannerUrl)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            // On failure the spinner is cleared, but the login button is not made
                            // visible and no event is logged.
                            BestOffersView.this.hideProgress();
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            hideProgress();
                            // Logged each time the image becomes ready, just before the button is
                            // revealed.
                            logBannerShown();
                            loginButton.setVisibility(View.VISIBLE);
                            return false;
                        }
                    }).into(bannerView);
        }else {
            getOffers();
        }
    }

    @Override
    public void onRequestClicked() {
        // The spinner comes back because loadContent decides the banner-or-offers path again and
        // then hides it.
        progressBar.setVisibility(VISIBLE);
        loadContent();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Detaching the adapter lets the RecyclerView release its item views along with this
        // panel.
        offerRecycler.setAdapter(null);
        // Restore the brand icon in the suggestion strip when this view goes away
        SuggestionStripView suggestionView = keyboardSwitcher.getBobbleKeyboard().getSuggestionStripView();
        if (suggestionView!=null){
            StripIconView brandIcon = suggestionView.getIconByType(IconType.BRAND);
            if (brandIcon!=null){
                brandIcon.applyHutchIcon();
            }
        }
        // Runs last, after the cleanup above.
        super.onDetachedFromWindow();
    }

    /**
     * Uses the same screen and layout parameters as logLoginClicked; only the event action
     * differs.
     */
    private void logBannerShown(){
        LayoutsModel layout = ActiveLanguagesHolder.getInstance().getActiveLayout();
        EventTracker.newBuilder()
                .setScreen("kb_banner")
                .setEventCategory("feature")
                .setEventAction("login_screen_displayed")
                .setLogEnabled(true)
                .setUploadEnabled(true)
                .addParam("language_id", layout.getLanguageId())
                .addParam("layout_id", layout.getId())
                .addParam("language_code", layout.getLanguageCode())
                .log();
    }

    /**
     * Runs before loginUser is called, so the click is recorded even if login does not start.
     */
    private void logLoginClicked(){
        LayoutsModel layout = ActiveLanguagesHolder.getInstance().getActiveLayout();
        EventTracker.newBuilder()
                .setScreen("kb_banner")
                .setEventCategory("feature")
                .setEventAction("login_button_clicked")
                .setLogEnabled(true)
                .setUploadEnabled(true)
                .addParam("language_id", layout.getLanguageId())
                .addParam("layout_id", layout.getId())
                .addParam("language_code", layout.getLanguageCode())
                .log();
    }

}
