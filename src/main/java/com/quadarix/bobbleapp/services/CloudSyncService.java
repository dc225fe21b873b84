/*
 * Queues sync work through JobIntentService under job id 1000. For each handled intent, it submits
 * one background task that starts the head SDK sync, syncs shortcuts, then either fetches or
 * uploads user preferences and, if profile sync is enabled, the user profile. Head sync results
 * are announced on the default EventBus as the strings headSyncCompleted or headSyncError.
 */
package com.quadarix.bobbleapp.services;

import android.content.Context;
import android.content.Intent;

import androidx.core.app.JobIntentService;

import de.greenrobot.event.EventBus;

import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.executor.TaskExecutor;
import com.quadarix.bobbleapp.prefs.AppPreferences2;
import com.quadarix.bobbleapp.network.UserProfileApi;
import com.quadarix.bobbleapp.syncapi.SyncFromServer;
import com.quadarix.bobbleapp.syncapi.SyncShortcuts;
import com.quadarix.bobbleapp.syncapi.SyncToServer;
import com.quadarix.bobblesdk.headcreation.sdk.BobbleHeadSDK;
import com.quadarix.bobbleapp.util.Logger;

import java.util.concurrent.Callable;

public class CloudSyncService extends JobIntentService {

    public static void startSync (Context context , Intent intent){
        // Every enqueue uses job id 1000, as JobIntentService expects the same id for each call
        // targeting this service class.
        enqueueWork(context, CloudSyncService.class, 1000, intent);
    }

    @Override
    protected void onHandleWork(Intent intent) {
        Logger.debug("CloudService : ","onHandleIntent");
        // onHandleWork returns as soon as the task is submitted, so the job can be reported
        // finished while the sync work is still running.
        TaskExecutor.getInstance().getExecutors().background().submit(new Callable<Object>() {
            @Override
            public Object call() {
                // Completion and error are both turned into EventBus posts, so subscribers learn
                // the head sync outcome without holding the subscription.
                BobbleHeadSDK.INSTANCE.getHeadSyncManager().sync().doOnComplete(() -> onSyncSuccess()).doOnError(e -> onSyncError(e)).subscribe();
                SyncShortcuts.performSync();
                AppPreferences2 settings = BobbleApp.getInstance().getSettings();
                // Until preferences have been fetched from the server once, they are downloaded;
                // after that, the local values are pushed up instead.
                if (!settings.getUserPreferencesFetchedFromServer().get()) {
                    SyncFromServer.getUserPreferenceFromServer(getApplicationContext());
                } else {
                    SyncToServer.sendUserPreferenceToServer(getApplicationContext());
                }

                if (settings.getProfileSyncEnabled().get()) {
                    // A stored user id of -1 leads to fetching the profile from the server; any
                    // other id sends the local profile up.
                    if (settings.getUserId().get() == -1L) {
                        UserProfileApi.getUserProfile(getApplicationContext());
                    } else {
                        SyncToServer.sendUserProfileToServer(getApplicationContext());
                    }
                }
                return null;
            }

            private void onSyncSuccess() {
                EventBus.getDefault().post("headSyncCompleted");
            }

            private void onSyncError(Throwable throwable) {
                EventBus.getDefault().post("headSyncError");
            }
        });
    }
}
