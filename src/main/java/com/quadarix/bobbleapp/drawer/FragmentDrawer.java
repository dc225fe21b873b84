/*
 * Builds the navigation drawer: a list of six rows plus a header area with four share icons.
 * onCreate fills the parallel titles and icons lists, onCreateView turns them into DrawerItems for
 * a DrawerAdapter and routes row taps through RecyclerTouchListener, and the host must then call
 * setupDrawer with its DrawerLayout and Toolbar, which supplies the drawer pane that a row tap
 * closes. Row taps and drawer openings go to the DrawerCallback given to setListener. Drawer open,
 * close and slide events are also broadcast as the string "1" on the default EventBus, and
 * releaseViews drops every held reference.
 */
package com.quadarix.bobbleapp.drawer;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.analytics.EventTracker;
import com.quadarix.bobbleapp.analytics.ImageCache;
import com.quadarix.bobbleapp.prefs.AppPreferences2;
import com.quadarix.bobbleapp.util.AppConstants2;
import com.quadarix.bobbleapp.util.AppUtils;
import com.quadarix.bobbleapp.util.ImageUtils;
import com.quadarix.bobbleapp.util.ShareUtils;
import com.quadarix.bobbleapp.util.ShareUtils2;
import com.quadarix.bobbleapp.util.ToastHelper;
import com.quadarix.bobbleapp.util.UriHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

public class FragmentDrawer extends Fragment {
    private static final String TAG = FragmentDrawer.class.getSimpleName();
    private ActionBarDrawerToggle drawerToggle;
    private RecyclerView recyclerView;
    private DrawerLayout drawerLayout;
    private View drawerContainer;
    private DrawerAdapter adapter;
    /**
     * Parallel lists filled in onCreate: the title at index i belongs with the icon at index i,
     * and that index becomes the row position.
     */
    private List<String> titles = new ArrayList<>();
    private List<Integer> icons = new ArrayList<>();
    private AppPreferences2 settings;
    /**
     * Receives row taps and drawer openings; may be null, in which case taps neither notify anyone
     * nor close the drawer.
     */
    private DrawerCallback listener;

    public FragmentDrawer() {
    }

    public void setListener(DrawerCallback listener) {
        this.listener = listener;
    }

    public void clearListener() {
        this.listener = null;
    }

    /**
     * Clears the callback and all view, adapter and list references; afterwards refresh does
     * nothing and buildDrawerItems must not be called, since it reads titles and icons.
     */
    public void releaseViews() {
        this.listener = null;
        this.recyclerView = null;
        drawerToggle = null;
        drawerLayout = null;
        settings = null;
        adapter = null;
        titles = null;
        drawerContainer = null;
        icons = null;
    }

    /**
     * Creates one DrawerItem per title; a title without a matching icon keeps the default icon id
     * 0. With the six entries added in onCreate this yields six rows in the same order.
     */
    public List<DrawerItem> buildDrawerItems() {
        List<DrawerItem> drawerItems = new ArrayList<>();
        for (int i = 0; i < titles.size(); i++) {
            DrawerItem item = new DrawerItem();
            item.setLabel(titles.get(i));
            if (i < icons.size()) {
                item.setIconRes(icons.get(i));
            }
            drawerItems.add(item);
        }
        return drawerItems;
    }

    /**
     * The order of these adds fixes the row positions: index 0 is the cloud row that DrawerAdapter
     * relabels by login state and index 5 is the privacy policy row, so handlers of onItemSelected
     * depend on it. Titles are read through getActivity, so this needs the fragment to be
     * attached.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        settings = BobbleApp.getInstance().getSettings();
        icons.add(R.drawable.cloud);
        titles.add(getActivity().getResources().getString(R.string.title_cloud));
        icons.add(R.drawable.key);
        titles.add(getActivity().getResources().getString(R.string.education_bobble_keyboard));
        icons.add(R.drawable.invite);
        titles.add(getActivity().getResources().getString(R.string.invite_friends));
        icons.add(R.drawable.bobble_languages);
        titles.add(getActivity().getResources().getString(R.string.bobble_languages));
        icons.add(R.drawable.feedback);
        titles.add(getActivity().getResources().getString(R.string.feedback));
        icons.add(R.drawable.ic_privacy_policy);
        titles.add(getActivity().getResources().getString(R.string.privacy_policy));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_navigation_drawer, container, false);
        recyclerView = (RecyclerView) layout.findViewById(R.id.drawerList);
        final LinearLayout navHeaderContainer = (LinearLayout) layout.findViewById(R.id.nav_header_container);
        final LinearLayout shareLayout = (LinearLayout) layout.findViewById(R.id.shareLinearLayout);
        final ImageView whatsAppIcon = (ImageView) layout.findViewById(R.id.whatsAppImageView);
        final ImageView facebookIcon = (ImageView) layout.findViewById(R.id.facebookImageView);
        final ImageView twitterIcon = (ImageView) layout.findViewById(R.id.twitterImageView);
        final ImageView mailIcon = (ImageView) layout.findViewById(R.id.mailImageView);

        // The first tap on the header disables it and turns off its clickability; the listener
        // does nothing else.
        navHeaderContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navHeaderContainer.setEnabled(false);
                navHeaderContainer.setClickable(false);
            }
        });
        // A tap on the share area disables the header view, not the share area itself.
        shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navHeaderContainer.setEnabled(false);
                navHeaderContainer.setClickable(false);
            }
        });

        // Shares the launcher icon and the user share text directly to the target package if it is
        // installed, otherwise shows a not-installed toast. The bitmap loads asynchronously, so
        // the share starts from the callback, after the image has been put in ImageCache under
        // icLauncher.
        whatsAppIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtils.isPackageInstalled(getActivity().getApplicationContext(), "com.whatsapp")) {
                    final String shareText = ShareUtils2.getUserShareText();
                    ImageUtils.loadBitmapAsync(getContext(), R.mipmap.ic_launcher, new ImageUtils.ImageCallback() {
                        @Override
                        public void onBitmap(Bitmap bitmap) {
                            ImageCache.getInstance().put("icLauncher", bitmap);
                            String dirPath = ImageCache.getInstance().getDirectory();
                            // The file path is the cache directory plus the key and .png, for
                            // example dir/icLauncher.png, turned into a Uri by UriHelper.
                            Uri uri = UriHelper.getFileUri(getActivity().getApplicationContext(), dirPath + File.separator + "icLauncher.png");
                            ShareUtils.createShareBuilder(getContext())
                                    .withStream(uri)
                                    .withText(shareText)
                                    .withPackage("com.whatsapp")
                                    .send();
                        }
                    });
                } else {
                    ToastHelper.getInstance().show(getActivity().getResources().getString(R.string.app_not_installed_whatsapp));
                }
                // The event is logged whether or not the package was installed, with the time
                // converted from milliseconds to seconds, e.g. 12345 ms becomes 12.
                EventTracker.getInstance().logEventAt("Sliding screen", "App share", "app_share", "invite_whatsapp", System.currentTimeMillis() / 1000, AppConstants2.Count.THREE);
            }
        });
        facebookIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds a text/plain ACTION_SEND intent aimed at the component of the target
                // package found by ShareUtils2; nothing starts if no component is found or it does
                // not resolve, and any exception is only printed.
                if (AppUtils.isPackageInstalled(getActivity().getApplicationContext(), "com.facebook.katana")) {
                    try {
                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setType("text/plain");
                        ComponentName chosenName = ShareUtils2.findComponentByPackage(getContext(), shareIntent, "com.facebook.katana");

                        // The launcher category is added after the component lookup, so the lookup
                        // matched the intent without it.
                        shareIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                        String shareBody = ShareUtils2.getUserShareText();
                        shareIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                        // setFlags replaces any earlier flags, so it has to come before the
                        // addFlags call that adds read-URI permission.
                        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        if (chosenName != null) {
                            shareIntent.setComponent(chosenName);
                            PackageManager packageManager = getActivity().getApplicationContext().getPackageManager();
                            if (shareIntent.resolveActivity(packageManager) != null) {
                                getActivity().startActivity(shareIntent);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    ToastHelper.getInstance().show(getActivity().getApplicationContext().getResources().getString(R.string.app_not_installed_facebook));
                }
                EventTracker.getInstance().logEventAt("Sliding screen", "App share", "app_share", "invite_fb", System.currentTimeMillis() / 1000, AppConstants2.Count.THREE);
            }
        });


        // Unlike the other handlers, the try also covers the install check, and the component is
        // set even when the lookup returns null; a null component leaves the intent implicit, so
        // resolveActivity then matches any activity handling text/plain ACTION_SEND.
        twitterIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (AppUtils.isPackageInstalled(getActivity().getApplicationContext(), "com.twitter.android")) {
                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setType("text/plain");
                        ComponentName chosenName = ShareUtils2.findComponentByPackage(getContext(), shareIntent, "com.twitter.android");
                        // The share text is a fixed literal followed by the hashed_app_name
                        // string, joined by single spaces, rather than the text from ShareUtils2.
                        String shareBody = "Finally a keyboard I'm enjoying!! It creates custom stickers with C\u0324\u0308\u00d6\u0324\u00d6\u0324L\u0324\u0308 \u24d5\u24de\u24dd\u24e3\u24e2." + " " + "bit.ly/Sinhala-Keyboard"
                                + " " + getString(R.string.hashed_app_name);
                        shareIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                        shareIntent.setComponent(chosenName);
                        PackageManager packageManager = getActivity().getApplicationContext().getPackageManager();
                        if (shareIntent.resolveActivity(packageManager) != null) {
                            startActivity(shareIntent);
                        }

                    } else {
                        ToastHelper.getInstance().show(getActivity().getApplicationContext().getResources().getString(R.string.app_not_installed_twitter));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                EventTracker.getInstance().logEventAt("Sliding screen", "App share", "app_share", "invite_twitter", System.currentTimeMillis() / 1000, AppConstants2.Count.THREE);
            }
        });

        // Sends the user share text with a fixed subject to the target mail package's component
        // when one is found and resolves; otherwise nothing starts, and a missing package shows a
        // toast.
        mailIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtils.isPackageInstalled(getActivity().getApplicationContext(), "com.google.android.gm")) {
                    try {
                        Intent i = new Intent(Intent.ACTION_SEND);
                        i.setType("text/plain");
                        ComponentName chosenName = ShareUtils2.findComponentByPackage(getContext(), i, "com.google.android.gm");
                        i.putExtra(Intent.EXTRA_SUBJECT, "Found an awesome app for you");
                        String shareText = ShareUtils2.getUserShareText();
                        i.putExtra(Intent.EXTRA_TEXT, shareText);
                        if (chosenName != null) {
                            i.setComponent(chosenName);
                            PackageManager packageManager = getActivity().getApplicationContext().getPackageManager();
                            if (i.resolveActivity(packageManager) != null) {
                                startActivity(i);
                            }
                        }
                    } catch (Exception ex) {
                        try {
                            ex.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    ToastHelper.getInstance().show(getActivity().getApplicationContext().getResources().getString(R.string.app_not_installed_gmail));
                }
                EventTracker.getInstance().logEventAt("Sliding screen", "App share", "app_share", "invite_email", System.currentTimeMillis() / 1000, AppConstants2.Count.THREE);
            }
        });


        // The adapter gets a fresh list from buildDrawerItems, so adapter positions equal the
        // indexes of titles.
        adapter = new DrawerAdapter(getActivity(), buildDrawerItems());
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        // Row taps are detected by RecyclerTouchListener rather than by the row views. A tap is
        // forwarded and the drawer closed only when a listener is set; closing uses drawerLayout
        // and drawerContainer, which only setupDrawer assigns. Long presses are ignored.
        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(getActivity(), recyclerView, new ClickListener() {
            @Override
            public void onClick(View view, int position) {
                if (listener != null) {
                    listener.onItemSelected(view, position);
                    drawerLayout.closeDrawer(drawerContainer);
                }
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));

        return layout;

    }

    /**
     * fragmentId is looked up among the activity's views to find the pane that row taps close. The
     * toggle ties the toolbar's navigation icon to the drawer and posts the string 1 on the
     * default EventBus on every open, close and slide, so subscribers for String events hear each
     * change.
     */
    public void setupDrawer(int fragmentId, DrawerLayout drawerLayout, final Toolbar toolbar) {
        drawerContainer = getActivity().findViewById(fragmentId);
        this.drawerLayout = drawerLayout;
        drawerToggle = new ActionBarDrawerToggle(getActivity(), drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close) {
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                AppUtils.updateDrawerView(getContext(), drawerContainer);
                EventBus.getDefault().post("1");
                // getActivity returns null once the fragment is detached, so the menu is only
                // invalidated while an activity is present.
                if (getActivity() != null) {
                    getActivity().invalidateOptionsMenu();
                }
                if (listener != null) {
                    listener.onDrawerOpened();
                }
                // Logged on every opening, with an empty label and the time in seconds.
                EventTracker.getInstance().logEventAt("Home screen", "Hamburger menu opened", "hamburger_menu_opened", "", System.currentTimeMillis() / 1000, AppConstants2.Count.THREE);
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                EventBus.getDefault().post("1");
                if (getActivity() != null) {
                    getActivity().invalidateOptionsMenu();
                }
            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                super.onDrawerSlide(drawerView, slideOffset);
                EventBus.getDefault().post("1");
                // The toolbar fades to half opacity as the drawer opens: slideOffset runs from 0
                // to 1, so alpha goes from 1 to 0.5, and halfway open gives 1 - 0.25 = 0.75.
                toolbar.setAlpha(1 - slideOffset / 2);
            }
        };

        // Sets to zero the start inset applied to toolbar content when a navigation icon is shown.
        toolbar.setContentInsetStartWithNavigation(0);


        drawerToggle.getDrawerArrowDrawable().setBarLength(50.0F);
        drawerToggle.getDrawerArrowDrawable().setColor(getResources().getColor(R.color.grey_icon_color));
        drawerLayout.addDrawerListener(drawerToggle);
        // syncState is posted so it runs after the current layout pass, once the DrawerLayout
        // knows whether it is open; the null check covers releaseViews having run before the
        // posted task.
        drawerLayout.post(new Runnable() {
            @Override
            public void run() {
                if (drawerToggle != null) {
                    drawerToggle.syncState();
                }
            }
        });
    }

    /**
     * Re-binds every row, which is how row 0 picks up a login change; after releaseViews the
     * adapter is null and this does nothing.
     */
    public void refresh() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Implemented by the host; onItemSelected receives the row position in the order set in
     * onCreate.
     */
    public interface DrawerCallback {

        void onDrawerOpened();

        void onItemSelected(View view, int position);
    }

    public interface ClickListener {
        void onClick(View view, int position);

        void onLongClick(View view, int position);
    }

    /**
     * Turns raw touches on the RecyclerView into row clicks and long presses.
     * onInterceptTouchEvent feeds an event to the GestureDetector only while a row is under the
     * finger and a listener is set; because onSingleTapUp returns true, the event that completes a
     * single tap makes onTouchEvent return true and fires onClick for that row. Returning false
     * never intercepts, so rows and scrolling still get every event.
     */
    static class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {

        private GestureDetector gestureDetector;
        private ClickListener listener;

        public RecyclerTouchListener(Context context, final RecyclerView recyclerView, ClickListener listener) {
            this.listener = listener;
            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    return true;
                }

                // Long presses arrive from the detector itself, which looks up the row under the
                // press position.
                @Override
                public void onLongPress(MotionEvent e) {
                    View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                    if (child != null && listener != null) {
                        listener.onLongClick(child, recyclerView.getChildPosition(child));
                    }
                }
            });
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            View child = rv.findChildViewUnder(e.getX(), e.getY());
            if (child != null && listener != null && gestureDetector.onTouchEvent(e)) {
                // getChildPosition gives the row's position, which FragmentDrawer passes on to the
                // DrawerCallback.
                listener.onClick(child, rv.getChildPosition(child));
            }
            return false;
        }

        /**
         * Never called, since onInterceptTouchEvent always returns false and the RecyclerView only
         * sends events here after an intercept.
         */
        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {

        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

        }
    }

}
