/*
 * Loads the profile for the account id in the intent, or starts a blank one under that id, and
 * fills the three text fields from it. Save copies the trimmed field values back, stores the
 * profile, then asks SyncToServer for an immediate send only when a network is connected.
 */
package com.quadarix.bobbleapp.activities;

import android.os.Bundle;
import android.widget.EditText;

import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.database.UserProfile;
import com.quadarix.bobbleapp.database.repository.UserProfileRepository;
import com.quadarix.bobbleapp.syncapi.SyncToServer;
import com.quadarix.bobbleapp.util.AppConstants2;
import com.quadarix.bobbleapp.util.NetworkInfoHelper;

/**
 * Edits the signed-in user's profile (name, gender, birthday). Save stores it as NOT_SENT, and
 * SyncToServer sends it when the device is online (otherwise the next cloud sync does).
 */
public class EditProfileActivity extends BobbleBaseActivity {

    private UserProfile profile;
    private EditText nameView;
    private EditText genderView;
    private EditText birthdayView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile);
        nameView = findViewById(R.id.profileName);
        genderView = findViewById(R.id.profileGender);
        birthdayView = findViewById(R.id.profileBirthday);
        // The id arrives as an int extra and widens to long; a missing extra gives 0, so the
        // screen then looks up, and may create, profile 0.
        long userId = getIntent().getIntExtra("cloudAccountId", 0);
        profile = UserProfileRepository.findById(userId);
        if (profile == null) {
            profile = new UserProfile();
            profile.setId(userId);
            // A new profile carries the same value as both id and cloud account id; the cast back
            // to int cannot lose anything because the value came from an int.
            profile.setCloudAccountId((int) userId);
        }
        nameView.setText(profile.getName());
        genderView.setText(profile.getGender());
        birthdayView.setText(profile.getBirthday());
        findViewById(R.id.profileSave).setOnClickListener(v -> save());
    }

    private void save() {
        // Trimming means a field holding only spaces is saved as an empty string.
        profile.setName(nameView.getText().toString().trim());
        profile.setGender(genderView.getText().toString().trim());
        profile.setBirthday(birthdayView.getText().toString().trim());
        // The status is stored as the enum's ordinal, so reordering SendStatus would change what
        // already stored values mean.
        profile.setProfileSendStatus(AppConstants2.SendStatus.NOT_SENT.ordinal());
        // The save comes before the network check, so an offline edit is still kept, marked
        // unsent.
        UserProfileRepository.save(profile);
        if (NetworkInfoHelper.isNetworkConnected(this)) {
            SyncToServer.sendUserProfileToServer(getApplicationContext());
        }
        finish();
    }
}
