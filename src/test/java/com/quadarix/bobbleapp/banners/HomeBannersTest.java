/*
 * Checks that the home tab's banner strip shows only the banners with a known, still pending
 * action and loads their images from file, and that tapping one starts its action and drops it
 * from the active banners. openHome stores the banners and onboarding flags in prefs before
 * building MainActivity, then idles the main looper. laidOut gives the strip a wide, exact layout
 * so its rows exist as children.
 */
package com.quadarix.bobbleapp.banners;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.quadarix.bobbleapp.AppTeardown;
import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.activities.CloudLoginActivity;
import com.quadarix.bobbleapp.activities.MainActivity;
import com.quadarix.bobbleapp.prefs.UiPrefs;
import com.quadarix.bobbleapp.prefs.UserPrefs;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/** The home tab shows the banners whose action is still pending; a tap starts that action once. */
@RunWith(RobolectricTestRunner.class)
public class HomeBannersTest {

    @After
    public void tearDown() throws Exception {
        AppTeardown.dropStoppedLoggers();
    }

    /**
     * Each banner is enabled and has one image path, stored under the "en" key.
     */
    private static BannerItem banner(String identifier, String url) {
        BannerItem item = new BannerItem();
        item.setIdentifier(identifier);
        item.setEnabled(true);
        HashMap<String, String> urls = new HashMap<>();
        urls.put("en", url);
        item.setBannerUrls(urls);
        return item;
    }

    /**
     * Writes a real 20 by 10 PNG into the cache dir, so the banner's image can be decoded and its
     * ImageView gets a drawable.
     */
    private static String imageFile() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "banner.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }

    private static MainActivity openHome(List<BannerItem> banners) {
        BobbleApp.getInstance().getSettings().isOnboardingComplete().put(true);
        UserPrefs.getInstance().setUserOnboarded(true);
        // apply() follows the setters, so the values are in place before MainActivity is built.
        UserPrefs.getInstance().apply();
        UiPrefs.getInstance().setAppBanners(banners);
        UiPrefs.getInstance().apply();
        // The "landing" extra asks MainActivity to open on the home tab, where the strip lives.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("landing", "home");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // Runs the work MainActivity posted during setup before the views are read.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static RecyclerView laidOut(RecyclerView strip) {
        // A 3000 by 400 exact size leaves room for the banner rows to be created as children, so
        // getChildAt(0) is the first shown banner.
        strip.measure(View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        strip.layout(0, 0, 3000, 400);
        return strip;
    }

    @Test
    public void pendingBannersAreShownAndATapOpensTheirActionOnce() throws Exception {
        String image = imageFile();
        MainActivity activity = openHome(new ArrayList<>(Arrays.asList(
                banner("complete_cloud_login", image), banner("create_custom_kb_theme", image), banner("unknown_kind", image))));
        RecyclerView strip = laidOut(activity.findViewById(R.id.homeBannerRecyler));
        assertEquals(View.VISIBLE, strip.getVisibility());
        // Three banners are stored but only two are shown, because unknown_kind is left out.
        assertEquals(2, strip.getAdapter().getItemCount());
        ImageView first = strip.getChildAt(0).findViewById(R.id.iv_banner);
        assertNotNull(first.getDrawable());

        strip.getChildAt(0).performClick();
        assertEquals(CloudLoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // After the tap, only the theme banner is still active, so the cloud login banner's action
        // is offered once.
        assertEquals(Arrays.asList("create_custom_kb_theme"), identifiers(BannerManager.getActiveBanners()));
    }

    @Test
    public void withNoPendingBannerTheStripIsHidden() {
        // With cloud login already done, the only stored banner has no pending action, so the
        // strip is hidden.
        BobbleApp.getInstance().getSettings().getCloudLoginPref().put(true);
        MainActivity activity = openHome(new ArrayList<>(Arrays.asList(banner("complete_cloud_login", ""))));
        assertEquals(View.GONE, activity.findViewById(R.id.homeBannerRecyler).getVisibility());
    }

    private static List<String> identifiers(List<BannerItem> banners) {
        List<String> ids = new ArrayList<>();
        for (BannerItem item : banners) ids.add(item.getIdentifier());
        return ids;
    }
}
