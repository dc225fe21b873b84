/*
 * Requests the runtime permissions named in the "request_permission" string-list extra and records
 * in shared preferences when the system stops offering a rationale for them. With more than one
 * permission, a single combined request is made. With exactly one, a per-permission switch picks
 * the request code, or shows a settings-education dialog when the storage flag was set earlier.
 * onRequestPermissionsResult sets "show_rational_for_*" flags on denial, selects external storage
 * when storage is granted, and sets an activity result for camera. It then clears
 * "request_for_first_time" and finishes.
 */
package com.quadarix.bobbleapp.activities;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.custom.CustomButton;
import com.quadarix.bobbleapp.prefs.AppPreferences2;
import com.quadarix.bobbleapp.util.ShareUtils2;

import java.util.ArrayList;

public class PermissionCheckerActivity extends AppCompatActivity
{
    /**
     * The request codes tell onRequestPermissionsResult which branch made the request.
     */
    final int cameraRequestCode = 101;
    final int audioRequestCode = 102;
    final int bothRequestCode = 103;
    final int storageRequestCode = 104;
    private ArrayList<String> requestedPermissions;
    private Intent requestIntent;
    /**
     * Holds the rationale flags written after denials; only the storage flag is read back here, to
     * choose the dialog over a request.
     */
    private SharedPreferences prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if (getSupportActionBar() != null)
            getSupportActionBar().hide();
        setContentView(R.layout.activity_premission_checker);
        prefs = AppPreferences2.getPreferences(getApplicationContext());
        requestIntent = getIntent();
        // Without an intent, no request or dialog is started, so nothing calls finish.
        if (requestIntent != null)
            readRequestedPermissions();
    }

    private void readRequestedPermissions()
    {
        requestedPermissions = requestIntent.getStringArrayListExtra("request_permission");
        // An empty list matches neither branch, so no request is made and the activity stays open.
        if (requestedPermissions.size() > 1)
        {
            requestPendingPermissions(true);
        } else if (requestedPermissions.size() == 1)
        {
            requestPendingPermissions(false);
        }
    }

    /**
     * When both is true, the whole list goes in one request under bothRequestCode. Otherwise the
     * loop works on a one-element list.
     */
    private void requestPendingPermissions(boolean both)
    {
        if (both)
        {
            ActivityCompat.requestPermissions(this, requestedPermissions.toArray(new String[requestedPermissions.size()]), bothRequestCode);
        } else
        {
            for (int i = 0; requestedPermissions != null && i < requestedPermissions.size(); i++)
            {
                // Only CAMERA, RECORD_AUDIO and WRITE_EXTERNAL_STORAGE match a case. Any other
                // single permission leads to no request.
                switch (requestedPermissions.get(i))
                {
                    case Manifest.permission.RECORD_AUDIO:
                    case Manifest.permission.CAMERA:
                        // CAMERA and RECORD_AUDIO share one case, and this check chooses between
                        // their request codes.
                        if (Manifest.permission.CAMERA.equals(requestedPermissions.get(i)))
                        {
                            ActivityCompat.requestPermissions(this, requestedPermissions.toArray(new String[requestedPermissions.size()]), cameraRequestCode);
                        } else
                        {
                            ActivityCompat.requestPermissions(this, requestedPermissions.toArray(new String[requestedPermissions.size()]), audioRequestCode);
                        }
                        break;
                    case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                        // The flag is set after a storage denial for which no rationale would be
                        // shown. The dialog then sends the user to the app's settings instead of
                        // asking again.
                        boolean showRationalStorage = prefs.getBoolean("show_rational_for_write_external_storage", false);
                        if (!showRationalStorage)
                        {
                            ActivityCompat.requestPermissions(this, requestedPermissions.toArray(new String[requestedPermissions.size()]), storageRequestCode);
                        } else
                        {
                            showPermissionEducationDialog();
                        }
                        break;
                }
            }
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {

        // Flags are written only when there are exactly two results and both are denied. One grant
        // with one denial writes nothing.
        if (requestCode == bothRequestCode && grantResults.length == 2 &&
                grantResults[0] != PackageManager.PERMISSION_GRANTED &&
                grantResults[1] != PackageManager.PERMISSION_GRANTED)
        {

            // shouldShowRequestPermissionRationale returning false right after a denial means the
            // system will not explain the permission again, so a flag records that for camera.
            boolean cameraPermission = ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.CAMERA);
            if (!cameraPermission)
            {
                prefs.edit().putBoolean("show_rational_for_camera", true).apply();
            }

            boolean audiodPermission = ActivityCompat
                    .shouldShowRequestPermissionRationale(this, Manifest.permission.RECORD_AUDIO);
            if (!audiodPermission)
            {
                prefs.edit().putBoolean("show_rational_for_record_audio", true)
                        .apply();
            }
        }

        if (requestCode == cameraRequestCode)
        {
            // Only one granted result reports RESULT_OK. A denied or empty result leaves
            // RESULT_CANCELED.
            if (grantResults.length == 1 && grantResults[0] != PackageManager.PERMISSION_GRANTED)
            {
                boolean cameraPermission = ActivityCompat.shouldShowRequestPermissionRationale(this,
                        Manifest.permission.CAMERA);
                if (!cameraPermission)
                {
                    prefs.edit().putBoolean("show_rational_for_camera", true).apply();
                }
                setResult(Activity.RESULT_CANCELED);
            } else if (grantResults.length == 1)
            {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                setResult(Activity.RESULT_OK);
            }
        }
        // A grant switches storage to external. A denial with no rationale sets the flag that
        // routes the next single storage request to the education dialog.
        if (requestCode == storageRequestCode)
        {
            if (grantResults.length == 1)
            {
                if (grantResults[0] != PackageManager.PERMISSION_GRANTED)
                {
                    boolean writeExternalCounter = ActivityCompat.shouldShowRequestPermissionRationale(this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    if (!writeExternalCounter)
                    {
                        prefs.edit().putBoolean("show_rational_for_write_external_storage", true).apply();
                    }
                } else
                {
                    ShareUtils2.setStorageLocation("external", getApplicationContext());
                }
            } else
            {
                // A storage result whose length is not one is passed to the superclass and leaves
                // no flag change.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }

        // The audio and storage branches never call setResult, so the caller gets the activity's
        // default result.
        if (requestCode == audioRequestCode)
        {
            if (grantResults.length == 1 && grantResults[0] != PackageManager.PERMISSION_GRANTED)
            {
                boolean audioPermission = ActivityCompat
                        .shouldShowRequestPermissionRationale(this, Manifest.permission.RECORD_AUDIO);

                if (!audioPermission)
                {
                    prefs.edit().putBoolean("show_rational_for_record_audio", true).apply();
                }
            } else
            {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
        // Every result, whatever its request code, clears the first-time flag and closes this
        // activity.
        prefs.edit().putBoolean("request_for_first_time", false).apply();
        finish();
    }

    /**
     * The dialog cannot be cancelled, so the positive button is the only way out of it. That
     * button switches storage to external before any grant, opens the settings page and finishes
     * without passing through onRequestPermissionsResult.
     */
    private void showPermissionEducationDialog()
    {
        final Dialog dialog = new Dialog(this);
        View view = LayoutInflater.from(this).inflate(R.layout.popup_permission_education,
                null);
        dialog.setContentView(view);
        dialog.getWindow().setBackgroundDrawable(new
                ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(false);
        CustomButton positiveButton = view.findViewById(R.id.positiveButton);
        positiveButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                dialog.dismiss();
                final String appPackageName = getPackageName();
                ShareUtils2.setStorageLocation("external", getApplicationContext());
                try
                {
                    // Opens this app's details page in system settings, and falls back to the
                    // general application list if no activity handles that intent.
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.setData(Uri.parse("package:" + appPackageName));
                    startActivity(intent);
                } catch (ActivityNotFoundException anfe)
                {
                    Intent intent = new Intent(
                            Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
                    startActivity(intent);
                }
                finish();

            }
        });
        dialog.show();
    }

}
