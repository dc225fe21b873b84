/*
 * Hosts a StatCardVertical under a toolbar, routes the card's profile actions to the login,
 * edit-profile and sync screens, and refreshes the card on each resume. When started with the
 * isFromKeyboard extra set to true, it broadcasts an open-keyboard action on destroy, carrying the
 * field_id it was launched with.
 */
package com.quadarix.bobbleapp.stats;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.core.content.ContextCompat;

import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.activities.BobbleBaseActivity;
import com.quadarix.bobbleapp.activities.CloudLoginActivity;
import com.quadarix.bobbleapp.activities.EditProfileActivity;
import com.quadarix.bobbleapp.activities.SyncActivity;
import com.quadarix.bobbleapp.stats.views.StatCardVertical;
import com.quadarix.bobbleapp.callbacks.ProfileActionListener;

import java.io.Serializable;

public class YearlyStatActivity extends BobbleBaseActivity{
    private StatCardVertical statCard;
    /**
     * Built once with the activity and reused in onDestroy, where only its action and field_id
     * extra are set; it names no target component.
     */
    private final Intent openKeyboardIntent = new Intent();

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yearly_stat);
        TextView toolbarTitle = findViewById(R.id.toolbar_title);

        AppCompatImageButton btnBackButton = findViewById(R.id.btn_back);
        btnBackButton.setImageDrawable(ContextCompat.getDrawable(this,R.drawable.ic_back));
        // The back arrow goes through onBackPressed, so it acts like the system back key.
        btnBackButton.setOnClickListener(v-> onBackClicked(v));
        toolbarTitle.setText(R.string.my_expression_stats);
        setTitle(R.string.my_expression_stats);
        YearlyStatActivity activity = this;
        statCard = findViewById(R.id.stat_fragment);
        statCard.setExpressionViewInterface(new ProfileActionListener() {
            @Override
            public void onLoginTap() {
                Intent loginIntent = new Intent(activity, CloudLoginActivity.class);
                activity.startActivity(loginIntent);
            }

            @Override
            public void onEditProfileTap() {
                Intent editIntent = new Intent(activity, EditProfileActivity.class);
                // The cast makes the call resolve to the Serializable overload of putExtra for the
                // account id.
                editIntent.putExtra("cloudAccountId", (Serializable) BobbleApp.getInstance().getSettings().cloudAccountId().get());
                activity.startActivity(editIntent);
            }

            @Override
            public void onUserSyncTap() {
                Intent syncIntent = new Intent(activity, SyncActivity.class);
                activity.startActivity(syncIntent);
            }
        });
    }

    private void onBackClicked(View v){
        onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // This runs after super.onDestroy, as the activity goes away. field_id falls back to -1
        // when the launching intent carries none.
        if(getIntent() != null && getIntent().getBooleanExtra("isFromKeyboard",false)) {
            openKeyboardIntent.setAction("com.quadarix.bobbleapp.Action.openKeyboard");
            if(getIntent() != null){
                openKeyboardIntent.putExtra("field_id",getIntent().getIntExtra("field_id",-1));
            }
            sendBroadcast(openKeyboardIntent);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshing on every resume redraws the card whenever this screen returns to the front,
        // such as after the login, edit-profile or sync screens close.
        if(statCard!=null)
            statCard.refresh();
    }
}
