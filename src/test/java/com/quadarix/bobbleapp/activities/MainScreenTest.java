package com.quadarix.bobbleapp.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.quadarix.bobbleapp.AppTeardown;
import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.fragment.GifFragment;
import com.quadarix.bobbleapp.fragment.HeadFragment;
import com.quadarix.bobbleapp.fragment.StickersFragment;
import com.quadarix.bobbleapp.fragment.StoryFragment;
import com.quadarix.bobbleapp.fragment.ThemeFragment;
import com.quadarix.bobbleapp.languages.ui.LanguageBaseFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Home: the "landing" extra picks the tab that opens, the drawer's first row leads to sign-in or sync, and the
 * stickers tab wears a badge while a sticker pack is not yet opened.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @After
    public void tearDown() throws Exception {
        AppTeardown.dropStoppedLoggers();
    }

    private static MainActivity open(String landing) {
        Intent intent = new Intent(BobbleApp.getInstance(), MainActivity.class);
        if (landing != null) intent.putExtra("landing", landing);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    private static Class<?> shownTab(MainActivity main) {
        ViewPager pager = main.findViewById(R.id.viewPager);
        return ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getClass();
    }

    @Test
    public void theLandingExtraPicksTheTabAndNoneOpensTheDefaultHeadsTab() {
        assertEquals(HeadFragment.class, shownTab(open(null)));
        assertEquals(StickersFragment.class, shownTab(open("store")));
        assertEquals(GifFragment.class, shownTab(open("gif_store")));
        assertEquals(ThemeFragment.class, shownTab(open("themes")));
        assertEquals(StoryFragment.class, shownTab(open("stories")));
        assertEquals(LanguageBaseFragment.class, shownTab(open("languages")));
    }

    @Test
    public void aStickerPackNotYetOpenedPutsABadgeOnTheStickersTab() throws Exception {
        com.quadarix.bobblesdk.content.stickers.model.StickerPackDownloadModel pack =
                new com.quadarix.bobblesdk.content.stickers.model.StickerPackDownloadModel();
        pack.setIds(9071);
        pack.setName("Greetings");
        java.util.concurrent.ExecutorService off = java.util.concurrent.Executors.newSingleThreadExecutor();
        off.submit(() -> com.quadarix.bobblesdk.content.room.ContentRoomDB.getDatabase().getContentDao().insertPack(pack))
                .get(1, java.util.concurrent.TimeUnit.MINUTES);
        try {
            MainActivity main = open(null);
            com.google.android.material.tabs.TabLayout tabs = main.findViewById(R.id.mainTabLayout);
            android.widget.ImageView badge = null;
            for (int i = 0; i < tabs.getTabCount(); i++) {
                if ("stickers".equals(tabs.getTabAt(i).getTag())) {
                    badge = tabs.getTabAt(i).getCustomView().findViewById(R.id.imageInCustomTab);
                }
            }
            // The count of unopened packs is read on another thread.
            for (int i = 0; i < 600 && badge.getVisibility() != View.VISIBLE; i++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals(View.VISIBLE, badge.getVisibility());
            assertNotNull(badge.getDrawable());
        } finally {
            off.submit(() -> com.quadarix.bobblesdk.content.room.ContentRoomDB.getDatabase().getContentDao().deletePack(pack))
                    .get(1, java.util.concurrent.TimeUnit.MINUTES);
            off.shutdown();
        }
    }

    private static void tapFirstDrawerRow(MainActivity main) {
        RecyclerView rows = main.findViewById(R.id.drawerList);
        rows.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 800, 1600);
        View first = rows.getChildAt(0);
        float x = first.getLeft() + 10, y = first.getTop() + 10;
        long now = SystemClock.uptimeMillis();
        rows.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        rows.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theDrawersCloudRowSendsALoggedOutUserToSignInAndASignedInUserToSync() {
        MainActivity main = open(null);
        tapFirstDrawerRow(main);
        assertEquals(CloudLoginActivity.class.getName(),
                shadowOf(BobbleApp.getInstance()).getNextStartedActivity().getComponent().getClassName());

        BobbleApp.getInstance().getSettings().isUserLoggedIn().put(true);
        tapFirstDrawerRow(main);
        assertEquals(SyncActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
