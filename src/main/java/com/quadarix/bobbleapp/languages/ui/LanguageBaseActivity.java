/*
 * Hosts LanguageBaseFragment under a toolbar that switches between a title and an inline search
 * field. Each change to the search text is passed to fragment.filterLanguages, and exitSearch
 * hides the field, resets the filter and tells the fragment the search has closed. The fragment
 * reports search text, reset and clear events back through the two listener interfaces, and the
 * latest reported text is logged for analytics in onResume. On destroy, if the screen was launched
 * with source 0, it broadcasts an open-keyboard action carrying the field id and the intro flag
 * from the launching intent.
 */
package com.quadarix.bobbleapp.languages.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.Toolbar;

import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.activities.BobbleBaseActivity;
import com.quadarix.bobblesdk.core.views.KeyEventListenerEditText;
import com.quadarix.bobbleapp.util.AnalyticsUtils;
import com.quadarix.bobbleapp.util.ShareUtils2;

public class LanguageBaseActivity extends BobbleBaseActivity
        implements KeyEventListenerEditText.OnSearchKeyListener, LanguageBaseFragment.SearchQueryListener,
        LanguageBaseFragment.LanguageFragmentListener {
    /**
     * Used only for the broadcast sent in onDestroy.
     */
    private Intent resultIntent = new Intent();
    private LanguageBaseFragment fragment;
    private LinearLayout searchLayout;
    private KeyEventListenerEditText searchEdit;
    private ImageButton clearButton;
    private TextView titleView;
    private ImageButton backButton;
    private ImageButton searchIcon;
    /**
     * Set by onSearchTextChanged from the fragment and read in onResume for analytics; it stays
     * empty until the fragment reports text.
     */
    private String searchText = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language_base);

        // The fragment is looked up from the inflated layout, and the listeners are registered
        // only when it is found.
        fragment = (LanguageBaseFragment) getSupportFragmentManager().findFragmentById(R.id.languageBaseFragment);
        if (fragment != null) {
            fragment.setLanguageFragmentListener((LanguageBaseFragment.LanguageFragmentListener) this);
            fragment.setSearchQueryListener((LanguageBaseFragment.SearchQueryListener) this);
        }
        searchIcon = findViewById(R.id.searchIcon);
        searchIcon.setVisibility(View.VISIBLE);
        searchLayout = findViewById(R.id.searchLanguageV2);
        searchEdit = searchLayout.findViewById(R.id.mLanguageSearchEdit);
        clearButton = searchLayout.findViewById(R.id.clearBtn);
        titleView=findViewById(R.id.toolbar_title);
        backButton=findViewById(R.id.btn_back);
        // The search key on the field leads to onSearchKeyPressed, which closes the search.
        searchEdit.setOnSearchKeyListener(this);

        // setupToolbar, which runs on every onResume, sets a finish() listener on a btn_back view
        // found inside the toolbar. If that is this same view, the later listener replaces this
        // one.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exitSearch();
            }
        });

        // Resize mode shrinks the window above the soft keyboard, so the filtered list is not
        // covered while typing.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Clear-button visibility and filtering are updated only while the fragment is
                // attached; changes at any other time are ignored.
                if (fragment != null && fragment.isAdded()) {
                    if (s.length() == 0) {
                        clearButton.setVisibility(View.GONE);
                    } else {
                        clearButton.setVisibility(View.VISIBLE);
                    }
                    fragment.filterLanguages(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Emptying the field fires onTextChanged, which hides the clear button and
                // re-filters with an empty query.
                searchEdit.setText("");
            }
        });

        searchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Repeated taps that arrive before ShareUtils2's short throttle has passed are
                // dropped.
                if (!ShareUtils2.isShortThrottlePassed()) {
                    return;
                }
                // Any previous query is cleared first, which also resets the list filter before
                // the field is shown.
                searchEdit.setText("");
                searchLayout.setVisibility(View.VISIBLE);
                searchEdit.setVisibility(View.VISIBLE);
                backButton.setVisibility(View.GONE);
                searchEdit.requestFocus();
                titleView.setVisibility(View.GONE);
                searchIcon.setVisibility(View.GONE);
                // This is the search layout's own back button (id backButton), not the toolbar one
                // held in the field. Its listener is set again on each opening and closes the
                // search.
                ImageButton backButton = (ImageButton) searchLayout.findViewById(R.id.backButton);
                backButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        exitSearch();
                    }
                });
                showKeyboard();
            }
        });

        searchEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // Focus changes on the search field are forwarded so the fragment can react to the
                // search gaining or losing focus.
                if (hasFocus) {
                    if (fragment != null) {
                        fragment.onSearchFocusGained();
                    }
                } else {
                    fragment.onSearchFocusLost();
                }
            }
        });
    }

    /**
     * Called from onResume, so the title, the action bar and the back-to-finish listener are
     * applied again on every resume.
     */
    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar_base);
        TextView titleTextView = toolbar.findViewById(R.id.toolbar_title);
        AppCompatImageButton backButton = toolbar.findViewById(R.id.btn_back);

        titleTextView.setText(R.string.languages);
        setSupportActionBar(toolbar);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        setupToolbar();
        Intent intent = getIntent();
        // True whenever the launching intent carries a "keyboard_source" extra, whatever its
        // value.
        boolean keyboard = intent != null && intent.hasExtra("keyboard_source");
        AnalyticsUtils.logLanguageScreen(searchText, keyboard);
    }

    @Override
    public void onSearchTextChanged(String text) {
        searchText = text;
    }

    /**
     * Emptying the field goes through the TextWatcher, which re-filters the list with an empty
     * query.
     */
    @Override
    public void onSearchReset() {
        if (searchEdit != null) {
            searchEdit.setText("");
        }
    }

    /**
     * Same effect as a reset: the field is emptied and the list filter cleared through the
     * TextWatcher.
     */
    @Override
    public void onSearchCleared() {
        if (searchEdit != null) {
            searchEdit.setText("");
        }
    }

    @Override
    public void onSearchDismissed() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        Intent intent = getIntent();
        if (intent != null) {
            // Missing extras default to -1, so only an explicit source of 0 triggers the
            // broadcast; fieldId is forwarded as-is, even when it is -1.
            int src = intent.getIntExtra("source", -1);
            int fieldId = intent.getIntExtra("field_id", -1);

            if (src == 0) {
                resultIntent.setAction("com.quadarix.bobbleapp.Action.openKeyboard");
                resultIntent.putExtra("field_id", fieldId);
                resultIntent.putExtra("is_for_Intro", intent.getBooleanExtra("is_for_Intro", false));
                sendBroadcast(resultIntent);
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Hides the soft keyboard whenever the activity stops being visible.
        hideKeyboard(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /** The back key in the search field closes the search. */
    @Override
    public void onSearchKeyPressed() {
        exitSearch();
    }

    /**
     * Steps run in order: search views are hidden and the title and search icon return, the
     * keyboard is hidden, the filter is reset with an empty query, the toolbar back button is
     * shown again, and finally the fragment is told the search closed.
     */
    @Override
    public void exitSearch() {
        clearButton.setVisibility(View.GONE);
        searchEdit.setVisibility(View.GONE);
        searchLayout.setVisibility(View.GONE);
        searchIcon.setVisibility(View.VISIBLE);
        titleView.setVisibility(View.VISIBLE);
        hideKeyboard(this);
        fragment.filterLanguages("");
        backButton.setVisibility(View.VISIBLE);
        if (fragment != null) {
            fragment.onSearchClosed();
        }
    }

    /**
     * The activity argument is used only to get the input method service; the window token always
     * comes from this activity's own decor view.
     */
    public void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        View view = getWindow().getDecorView().getRootView();
        if (imm != null && view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * toggleSoftInput flips the keyboard's visibility, so it shows the keyboard only if it is
     * hidden at the moment of the call.
     */
    private void showKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        }
    }
}
