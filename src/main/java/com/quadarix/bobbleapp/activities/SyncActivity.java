/*
 * Shows the last sync time and starts a new sync through CloudSyncService on request. The status
 * line starts from the stored time. It then follows string events from the service, which arrive
 * only while the screen is between onStart and onStop.
 */
package com.quadarix.bobbleapp.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.widget.TextView;

import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.prefs.AppPreferences2;
import com.quadarix.bobbleapp.services.CloudSyncService;

import de.greenrobot.event.EventBus;

/**
 * The cloud sync screen: shows when the heads and settings were last synced and syncs them again
 * on request through CloudSyncService. A signed-out user is sent to CloudLoginActivity instead.
 */
public class SyncActivity extends BobbleBaseActivity {

    private AppPreferences2 settings;
    private TextView statusView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        settings = BobbleApp.getInstance().getSettings();
        // Checked before any layout is set, so a signed-out user never sees this screen; finishing
        // also keeps Back from returning to it.
        if (!settings.userLoggedIn().get()) {
            startActivity(new Intent(this, CloudLoginActivity.class));
            finish();
            return;
        }
        setContentView(R.layout.activity_sync);
        statusView = findViewById(R.id.syncStatus);
        findViewById(R.id.syncNow).setOnClickListener(v -> {
            // The time is stored when the sync starts, not when it ends. After "headSyncCompleted"
            // the status shows this start time, and after a failure a reopened screen still shows
            // it.
            settings.lastCloudSyncTime().put(System.currentTimeMillis());
            statusView.setText(R.string.sync_in_progress);
            CloudSyncService.startSync(this, new Intent(this, CloudSyncService.class));
        });
        showLastSync();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // A completion posted while the screen is stopped is missed, so the status can stay at "in
        // progress" until the screen is created again.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /** CloudSyncService posts "headSyncCompleted" or "headSyncError" when the head sync ends. */
    public void onEventMainThread(String event) {
        if ("headSyncCompleted".equals(event)) {
            showLastSync();
        } else if ("headSyncError".equals(event)) {
            statusView.setText(R.string.sync_failed);
        }
    }

    private void showLastSync() {
        long last = settings.lastCloudSyncTime().get();
        // Zero means no sync was ever started; otherwise the time shows as a relative span such as
        // "5 minutes ago".
        statusView.setText(last == 0 ? getString(R.string.sync_never)
                : getString(R.string.sync_last, DateUtils.getRelativeTimeSpanString(last)));
    }
}
