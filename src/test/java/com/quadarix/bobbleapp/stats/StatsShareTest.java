package com.quadarix.bobbleapp.stats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.quadarix.bobbleapp.AppTeardown;
import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.Poll;
import com.quadarix.bobbleapp.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Map;

/** Sharing a story: the share screen lists the apps that take the picture and sends the file to the one tapped. */
@RunWith(RobolectricTestRunner.class)
public class StatsShareTest {

    @After
    public void tearDown() throws Exception {
        AppTeardown.dropStoppedLoggers();
    }

    /**
     * The picture's path travels under the extra key "screenshot.png". Passing null leaves that
     * extra null for the refusal case.
     */
    private static Intent story(String screenshot) {
        return new Intent(BobbleApp.getInstance(), StatsShareActivity.class)
                .putExtra("screenshot.png", screenshot).putExtra("share_text", "My story")
                .putExtra("card_type", "user_story").putExtra("story_type", "user_story").putExtra("story_format", "image/*").putExtra("story_format_type", "IMAGE");
    }

    @Test
    public void theStoryPictureIsSentToTheAppTapped() throws Exception {
        File picture = new File(BobbleApp.getInstance().getCacheDir(), "story.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // The file holds three bytes; only its name and location are checked later.
            out.write(new byte[]{1, 2, 3});
        }
        // The ResolveInfo needs both activityInfo and applicationInfo package names, so that it
        // resolves as a complete share target.
        ResolveInfo chat = new ResolveInfo();
        chat.activityInfo = new ActivityInfo();
        chat.activityInfo.packageName = "com.example.chat";
        chat.activityInfo.name = "com.example.chat.Share";
        chat.activityInfo.applicationInfo = new ApplicationInfo();
        chat.activityInfo.applicationInfo.packageName = "com.example.chat";
        chat.nonLocalizedLabel = "Chat";
        shadowOf(BobbleApp.getInstance().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("image/*"), chat);

        // FileProvider keeps the roots of the first app data directory it served; each test has its own.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        // sCache is a private static field, so access has to be forced, and it is read with a null
        // instance. It is cleared before the activity builds its first content URI.
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        StatsShareActivity share = Robolectric.buildActivity(StatsShareActivity.class, story(picture.getPath())).setup().get();
        RecyclerView targets = share.findViewById(R.id.rv_share);
        Poll.until(() -> {
            // measure(0, 0) passes UNSPECIFIED specs of size 0. Measuring and laying out again on
            // each poll picks up items that the adapter adds after the first pass.
            targets.measure(0, 0);
            targets.layout(0, 0, 1080, 300);
            return targets.getAdapter().getItemCount() > 0 && targets.getChildCount() > 0;
        });
        assertEquals(1, targets.getAdapter().getItemCount());
        targets.getChildAt(0).performClick();
        // Idling the main looper runs any work that the click posted before the started activity
        // is read.
        shadowOf(Looper.getMainLooper()).idle();

        Intent sent = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.example.chat.Share", sent.getComponent().getClassName());
        assertEquals("My story", sent.getStringExtra(Intent.EXTRA_TEXT));
        Uri stream = sent.getParcelableExtra(Intent.EXTRA_STREAM);
        // The URI's authority must be the app's FileProvider authority, and its path must end with
        // the story file's name.
        assertEquals("sinhala.keyboard.sinhalese.tamil.keyboard.app.fileprovider", stream.getAuthority());
        assertTrue(stream.getPath().endsWith("story.png"));
        assertTrue(share.isFinishing());
    }

    @Test
    public void aStoryWithoutAPictureIsRefusedAndTheScreenCloses() {
        StatsShareActivity share = Robolectric.buildActivity(StatsShareActivity.class, story(null)).setup().get();
        // The toast and the finish may be posted, so the main looper is drained before either is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Error Parsing Image", ShadowToast.getTextOfLatestToast());
        assertTrue(share.isFinishing());
    }
}
