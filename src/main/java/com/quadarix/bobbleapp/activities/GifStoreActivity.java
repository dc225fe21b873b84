/*
 * Shows the GIF store screen with its search field, icon and menu text hidden and a back arrow
 * that closes it. onCreate looks up the views once. onResume then sets the title and installs the
 * toolbar as the action bar each time the screen comes back, so onCreate must have set the toolbar
 * field first.
 */
package com.quadarix.bobbleapp.activities;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quadarix.bobbleapp.R;
import com.quadarix.bobblesdk.core.views.KeyEventListenerEditText;

public class GifStoreActivity extends BobbleBaseActivity {

    private SimpleDraweeView iconView;
    private TextView headerText;
    private TextView menuText;
    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gif_store);

        // The toolbar id comes from the content SDK's resources and the header id from another
        // package's R class, so this layout must contain views with those ids.
        toolbar = findViewById(com.quadarix.bobblesdk.content.R.id.toolbar);
        menuText = (TextView) toolbar.findViewById(R.id.tvMenu);
        headerText = findViewById(sinhala.keyboard.sinhalese.tamil.keyboard.app.R.id.tv_header);
        iconView = findViewById(R.id.tvIcon);
        KeyEventListenerEditText searcher = findViewById(R.id.storeSearch);
        searcher.setVisibility(View.GONE);
        iconView.setVisibility(View.GONE);
        menuText.setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        headerText.setText(R.string.gif_store);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Drawable backArrow = androidx.core.content.ContextCompat.getDrawable(this, R.drawable.ic_arrow_back_black_24dp);
        getSupportActionBar().setHomeAsUpIndicator(backArrow);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // The navigation arrow and the back key both finish the activity without setting a result.
        toolbar.setNavigationOnClickListener(view -> navigateBack(view));
    }

    private void navigateBack(View view) {
        finish();
    }

    @Override
    public void onBackPressed() {
        finish();
    }
}
