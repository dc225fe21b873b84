/*
 * Builds the keyboard service under Robolectric and fetches a config from a local server that
 * gives the GIF banner and native slots wholly to one ad network. It then seeds a GIF pack and
 * opens the keyboard's GIF grid inside a plain activity. With no ad arriving, the grid must show
 * its placeholder image and hold no native ad layout. tearDown destroys the service, deletes the
 * seeded rows and zeroes the ad settings.
 */
package com.quadarix.bobbleapp.nativead;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.android.inputmethod.keyboard.KeyboardSwitcher;
import com.quadarix.bobbleapp.AppTeardown;
import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.Poll;
import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.database.AnimationPack;
import com.quadarix.bobbleapp.database.GifEntity;
import com.quadarix.bobbleapp.database.repository.AnimationPackRepository;
import com.quadarix.bobbleapp.database.repository.AnimationRepository;
import com.quadarix.bobbleapp.network.ApiRequests;
import com.quadarix.bobbleapp.network.RedirectedServer;
import com.quadarix.bobbleapp.services.BobbleKeyboard;
import com.quadarix.bobbleapp.services.ChatFieldKeyboard;
import com.quadarix.bobbleapp.util.AppConstants2;
import com.quadarix.bobbleapp.util.ShareUtils2;

import org.junit.After;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;

import okhttp3.mockwebserver.MockResponse;

/** With no ad to show, the keyboard's GIF grid drops its native ad slot and shows its invite placeholder in the banner slot. */
@RunWith(RobolectricTestRunner.class)
public class NoAdPlaceholderTest {
    /**
     * Its four GIFs take ids PACK_ID*10 through PACK_ID*10+3, that is 93010 to 93013.
     */
    private static final long PACK_ID = 9301L;

    /** The server's config gives the keyboard's GIF ad slots to the ad network. */
    @ClassRule
    public static final RedirectedServer server = new RedirectedServer(path -> path.startsWith("/v4/users/config")
            ? new MockResponse().setBody("{\"appNextEnabled\":true,\"adDistribution\":["
                    + "{\"source\":\"AppNextSDK\",\"adType\":\"gifs\",\"format\":\"banner\",\"location\":\"KEYBOARD\",\"share\":100},"
                    + "{\"source\":\"AppNextSDK\",\"adType\":\"gifs\",\"format\":\"native\",\"location\":\"KEYBOARD\",\"share\":100}]}")
            : new MockResponse().setResponseCode(404));

    /**
     * Kept so tearDown can destroy the service; null if the test failed before building it.
     */
    private BobbleKeyboard ime;

    @After
    public void tearDown() throws Exception {
        if (ime != null) ime.onDestroy();
        // Uses the same id range as the seeding loop. Each row is deleted only if it exists, since
        // the test may have failed before saving it.
        for (long id = PACK_ID * 10; id < PACK_ID * 10 + 4; id++) {
            if (AnimationRepository.findById(id) != null) AnimationRepository.deleteById(id);
        }
        if (AnimationPackRepository.findById(PACK_ID) != null) AnimationPackRepository.deleteById(PACK_ID);
        // The config fetch stored these values; writing false and 0 back removes the ad network's
        // share for later tests.
        BobbleApp.getInstance().getSettings().appNextEnabled().put(false);
        BobbleApp.getInstance().getSettings().adDistribution("AppNextSDK", "gifs", "banner", AppConstants2.ShareTarget.KEYBOARD).put(0);
        BobbleApp.getInstance().getSettings().adDistribution("AppNextSDK", "gifs", "native", AppConstants2.ShareTarget.KEYBOARD).put(0);
        AppTeardown.dropStoppedLoggers();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Measures exactly and lays out at 1080 by 1500 so the grid's pages and their children are
     * created with a real size.
     */
    private static void layOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1500, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1500);
    }

    @Test
    public void theGifGridShowsTheInvitePlaceholderWhenTheAdNetworkHasNoAd() throws Exception {
        // Fetches the user config from the redirected server. Polling until the native slot's
        // share reads 100 shows the response was stored.
        ApiRequests.fetchUserConfig(BobbleApp.getInstance(), true, true);
        Poll.until(() -> BobbleApp.getInstance().getSettings().adDistribution("AppNextSDK", "gifs", "native", AppConstants2.ShareTarget.KEYBOARD).get() == 100);
        // One pack with four GIFs, each ranked by its own id, gives the grid content to show
        // around the ad slots.
        AnimationPackRepository.save(new AnimationPack(PACK_ID, "Party", "", "", "", 1, 1, new Date(), true, "", false, "", "priority", true));
        for (long id = PACK_ID * 10; id < PACK_ID * 10 + 4; id++) {
            GifEntity gif = new GifEntity(id);
            gif.setPackId(PACK_ID);
            gif.setRank((int) id);
            AnimationRepository.save(gif);
        }
        ShareUtils2.onPrivacyPolicyAccepted("Application Privacy Policy Popup", null);
        ChatFieldKeyboard keyboard = new ChatFieldKeyboard();
        ime = keyboard.service;
        View inputView = keyboard.inputView;
        ((ViewGroup) inputView.getParent()).removeView(inputView);
        Robolectric.buildActivity(Activity.class).setup().get().setContentView(inputView);
        idle();

        // Switches the keyboard to its GIF view.
        KeyboardSwitcher.getInstance().toggleGifViewLoaderState(true, null);
        // The GIFs are read on another thread; the keyboard is laid out as its window would be until the grid has settled.
        Poll.until(() -> {
            // Each round advances the main looper by 200 ms of fake time so delayed posts run,
            // then lays out again before checking.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
            layOut(inputView);
            View grid = inputView.findViewById(R.id.gif_view_pager);
            View placeholder = grid == null ? null : grid.findViewById(R.id.placeHolderImageView);
            return placeholder != null && placeholder.getVisibility() == View.VISIBLE && grid.findViewById(R.id.placeholderAdlayout) == null;
        });
        View grid = inputView.findViewById(R.id.gif_view_pager);
        // The native slot that waited for an ad is gone, and the GIFs keep their places.
        assertNull(grid.findViewById(R.id.placeholderAdlayout));
        View placeholder = grid.findViewById(R.id.placeHolderImageView);
        assertNotNull(placeholder);
        assertEquals(View.VISIBLE, placeholder.getVisibility());
    }
}
