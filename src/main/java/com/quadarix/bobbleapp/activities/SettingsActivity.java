/*
 * Shows a settings list with two toggles, link sharing and notifications, plus the app version.
 * onCreate builds the adapter with a change listener, fills it through loadSettings and writes the
 * version label, while the toolbar is set up in onResume. Turning a toggle on saves at once and
 * logs an event. Turning one off opens a confirm dialog whose listener either sets the row back to
 * on or saves the off value and logs.
 */
package com.quadarix.bobbleapp.activities;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.adapters.SettingsAdapter;
import com.quadarix.bobbleapp.analytics.EventTracker;
import com.quadarix.bobbleapp.callbacks.VisibilityListener;
import com.quadarix.bobbleapp.custom.CustomTextView;
import com.quadarix.bobbleapp.database.Preference2;
import com.quadarix.bobbleapp.database.repository.PreferencesRepository;
import com.quadarix.bobbleapp.model.SettingData;
import com.quadarix.bobbleapp.prefs.AppPreferences2;
import com.quadarix.bobbleapp.prefs.AppPreferences;
import com.quadarix.bobbleapp.util.AppConstants2;
import com.quadarix.bobbleapp.util.DialogUtil;
import com.quadarix.bobbleapp.util.StringUtils2;

import java.util.ArrayList;
import java.util.List;

public class SettingsActivity extends BobbleBaseActivity {

    private Toolbar toolbar;
    private RecyclerView settingsRecyclerView;
    private TextView headerText;
    private CustomTextView appVersionText;
    private SettingsAdapter settingsAdapter;

    private Context context;
    private AppPreferences2 appComponent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_screen);
        context=this;
        appComponent=BobbleApp.getInstance().getSettings();

        toolbar = (Toolbar) findViewById(com.quadarix.bobblesdk.content.R.id.toolbar);
        appVersionText=findViewById(R.id.appVersionTextView);
        headerText = (TextView) findViewById(sinhala.keyboard.sinhalese.tamil.keyboard.app.R.id.tv_header);
        settingsRecyclerView = (RecyclerView) findViewById(R.id.settingsRecyclerView);

        // Routes each toggle change by its type; any other type is ignored.
        settingsAdapter=new SettingsAdapter(context, new SettingsAdapter.SettingChangeListener() {
            @Override
            public void onSettingChanged(SettingData.Type type, boolean isChecked) {
                if(type==SettingData.Type.LINK_SHARE){
                    setLinkShare(isChecked);
                }
                else if(type==SettingData.Type.NOTIFICATION){
                    setNotification(isChecked);
                }
            }
        });

        settingsRecyclerView.setAdapter(settingsAdapter);
        settingsRecyclerView.setLayoutManager(new LinearLayoutManager(context,LinearLayoutManager.VERTICAL,false));

        loadSettings();
        showAppVersion();
    }

    /**
     * The header text and toolbar navigation are set each time the screen resumes; the navigation
     * button goes through onBackPressed.
     */
    @Override
    public void onResume() {
        super.onResume();
        headerText.setText(getString(R.string.sharing_settings));

        setSupportActionBar(toolbar);
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Builds a label of the form name(code): a version name of 2.3 and a version code of 45 give
     * "2.3(45)". If the package lookup fails, the name stays empty and the label is formatted with
     * an empty string.
     */
    private void showAppVersion() {
        String versionName = "";
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionName = pInfo.versionName;
            String svnRevision = String.valueOf(pInfo.versionCode);
            if (StringUtils2.isValid(svnRevision)) {
                versionName = versionName + "(" + svnRevision + ")";
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        appVersionText.setText(context.getResources().getString(R.string.setting_version, versionName));
    }

    /**
     * Builds the two rows in order, link sharing and then notifications; the last argument of each
     * row is 1 for on and 0 for off. The notification row is on only when the stored
     * notification_on_off value matches exactly "true"; a missing preference, a null value or any
     * other value shows it off.
     */
    private void loadSettings(){
        List<SettingData> settings=new ArrayList<>();
        AppPreferences.getInstance();
        boolean isShareWithLinkOn=appComponent.shareWithLink().get();
        settings.add(new SettingData(SettingData.Type.LINK_SHARE,"ic_link_on","ic_link_off",getString(R.string.link_title),getString(R.string.link_description),isShareWithLinkOn ? 1 : 0));

        Preference2 preference= PreferencesRepository.getPreference(context, "notification_on_off");
        if(preference!=null && preference.getValue()!=null && preference.getValue().matches("true")){
            settings.add(new SettingData(SettingData.Type.NOTIFICATION,"ic_notification_on" ,"ic_notification_off",getString(R.string.notifications),getString(R.string.notification_description),1));
        }
        else{
            settings.add(new SettingData(SettingData.Type.NOTIFICATION,"ic_notification_on","ic_notification_off",getString(R.string.notifications),getString(R.string.notification_description),0));
        }

        settingsAdapter.setSettings(settings);
    }

    /**
     * Turning on saves true immediately. Turning off saves nothing until the dialog listener runs:
     * onShow sets the row back to on, and onHide stores false and logs the off event.
     */
    private void setLinkShare(boolean value){
        if(value){
            appComponent.shareWithLink().put(true);
            // The event time is passed in seconds, from milliseconds divided by 1000.
            EventTracker.getInstance().logEventAt("Settings screen", "Share With Link", "share_with_link_on", "", System.currentTimeMillis()/1000, AppConstants2.Count.THREE);
        }
        else{
            VisibilityListener listener = new VisibilityListener() {
                @Override
                public void onShow() {
                    settingsAdapter.setSettingValue(SettingData.Type.LINK_SHARE,true);
                }

                @Override
                public void onHide() {
                    appComponent.shareWithLink().put(false);
                    EventTracker.getInstance().logEventAt("Settings screen", "Share With Link", "share_with_link_off", "", System.currentTimeMillis()/1000, AppConstants2.Count.THREE);
                }
            };
            DialogUtil.showTwoButtonDialog(listener,context,getString(R.string.share_with_link),this.context.getString(R.string.share_with_friends_disable_dialogue),this.context.getString(R.string.keep_this),this.context.getString(R.string.remove));
        }
    }

    /**
     * Acts only when the stored notification_on_off preference passes StringUtils2.isValid;
     * otherwise the toggle change is not saved. Turning on writes "true" to that same preference
     * object at once. Turning off defers writing "false" to the dialog's onHide, while onShow sets
     * the row back to on.
     */
    private void setNotification(boolean value){
        Preference2 preference= PreferencesRepository.getPreference(context,"notification_on_off");
        if(StringUtils2.isValid(preference)) {
            if (value) {
                preference.setValue("true");
                PreferencesRepository.savePreference(preference);
                EventTracker.getInstance().logEventAt("Settings screen", "Notification On", "notification_on", "", System.currentTimeMillis() / 1000, AppConstants2.Count.THREE);
            } else {
                VisibilityListener listener = new VisibilityListener() {
                    @Override
                    public void onShow() {
                        settingsAdapter.setSettingValue(SettingData.Type.NOTIFICATION,true);
                    }

                    @Override
                    public void onHide() {
                        preference.setValue("false");
                        PreferencesRepository.savePreference(preference);
                        EventTracker.getInstance().logEventAt("Settings screen", "Notification Off", "notification_off", "", System.currentTimeMillis() / 1000, AppConstants2.Count.THREE);
                    }
                };
                DialogUtil.showTwoButtonDialog(listener, context, this.context.getString(R.string.notifications), this.context.getString(R.string.notifications_disable_dialogue), this.context.getString(R.string.keep_this), this.context.getString(R.string.turn_off));
            }
        }
    }
}
