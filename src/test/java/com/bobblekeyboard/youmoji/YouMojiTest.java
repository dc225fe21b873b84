/*
 * Checks how the YouMoji gallery view reports user actions to its listener. A grid item tap should
 * pass on that item's path, alt text and type, and the two bar buttons should report a return to
 * the keyboard and a request to add a YouMoji. The recording listener appends one string to calls
 * for each callback, so every test compares both which callbacks happened and their order.
 */
package com.bobblekeyboard.youmoji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class YouMojiTest {

    /**
     * Filled only by the listener below; each test runs on a fresh instance, so the list starts
     * empty.
     */
    private final List<String> calls = new ArrayList<>();

    private final YouMoji.YouMojiListener listener = new YouMoji.YouMojiListener() {
        @Override
        public void onAddYouMoji() {
            calls.add("add");
        }

        @Override
        public void onYouMojiShare(String path, String altText, String type) {
            // Joins the three arguments with "|" so one entry shows all of them, e.g.
            // "/files/b.webp|hearts|sticker".
            calls.add(path + "|" + altText + "|" + type);
        }

        @Override
        public void onYouMojiGalleryKeyboardPress() {
            calls.add("keyboard");
        }
    };

    /**
     * The gallery is placed in a host and measured and laid out at 400 by 600. Without a layout
     * pass the RecyclerView would create no item views, and there would be nothing to click.
     */
    private YouMoji openGallery(List<YouMojiModel> youMojis) {
        YouMoji gallery = new YouMoji(RuntimeEnvironment.getApplication());
        gallery.setListener(listener);
        gallery.setYouMojiList(youMojis);
        FrameLayout host = new FrameLayout(RuntimeEnvironment.getApplication());
        host.addView(gallery, new FrameLayout.LayoutParams(400, 600));
        host.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        host.layout(0, 0, 400, 600);
        return gallery;
    }

    @Test
    public void tappingAYouMojiSharesItsFileWithItsFilterAndMode() {
        YouMoji gallery = openGallery(Arrays.asList(
                new YouMojiModel("/files/a.gif", "party", "gif"),
                new YouMojiModel("/files/b.webp", "hearts", "sticker")));
        // The tests rely on the gallery's child 1 being the grid and child 0 being the bar.
        RecyclerView grid = (RecyclerView) gallery.getChildAt(1);
        assertEquals(2, grid.getChildCount());

        // Clicks the second item, so only the b.webp entry, with its own alt text and type, should
        // be reported.
        grid.getChildAt(1).performClick();

        assertEquals(Arrays.asList("/files/b.webp|hearts|sticker"), calls);
    }

    @Test
    public void barButtonsGoBackToTheKeyboardOrAddAYouMoji() {
        YouMoji gallery = openGallery(new ArrayList<>());
        LinearLayout bar = (LinearLayout) gallery.getChildAt(0);

        // Bar child 0 is expected to report the keyboard and child 1 the add button, in that
        // order.
        bar.getChildAt(0).performClick();
        bar.getChildAt(1).performClick();

        assertEquals(Arrays.asList("keyboard", "add"), calls);
        // With an empty list, the grid lays out no item views.
        assertTrue(((RecyclerView) gallery.getChildAt(1)).getChildCount() == 0);
    }
}
