/*
 * Opens the share activity on a small file in the cache directory and asks it to share to a
 * made-up chat activity described by a hand-built ResolveInfo. It then checks the intent started:
 * a send action aimed at that activity, carrying a stream URI under the content FileProvider's
 * authority, and a copy of the file under the sharing folder of the SDK's root directory.
 */
package com.quadarix.bobblesdk.content.sharing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.quadarix.bobbleapp.AppTeardown;
import com.quadarix.bobblesdk.TestHost;
import com.quadarix.bobblesdk.content.sdk.BobbleContentSDK;
import com.quadarix.bobblesdk.core.BobbleCoreSDK;
import com.quadarix.bobblesdk.core.config.BobbleCoreConfig;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StickerShareTest {

    /** The screens the test opened are closed, so that nothing of theirs runs in the next test. */
    @After
    public void closeScreens() throws Exception {
        AppTeardown.closeWindows();
    }

    @Test
    public void aStickerSharedToAnAppGoesAsACopyThroughTheContentFileProvider() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BobbleCoreSDK.INSTANCE.initialise(app, new BobbleCoreConfig(new TestHost("http://localhost/v4")));
        File sticker = new File(app.getCacheDir(), "sticker.png");
        try (FileOutputStream out = new FileOutputStream(sticker)) {
            // Three arbitrary bytes are enough, since only the copy and its URI are checked and
            // not the content.
            out.write(new byte[]{1, 2, 3});
        }
        // The file URI is the activity's data, and its name, sticker.png, carries over to the
        // copy.
        Intent open = new Intent(app, BobbleContentShareActivity.class).setData(Uri.fromFile(sticker));
        BobbleContentShareActivity sheet =
                Robolectric.buildActivity(BobbleContentShareActivity.class, open).setup().get();

        // The ResolveInfo is built by hand with an activity name and package, which shareTo uses
        // as the target to send to.
        ResolveInfo chat = new ResolveInfo();
        chat.activityInfo = new ActivityInfo();
        chat.activityInfo.name = "com.chat.ShareActivity";
        chat.activityInfo.applicationInfo = new ApplicationInfo();
        chat.activityInfo.applicationInfo.packageName = "com.chat";
        sheet.shareTo(chat, true);

        // The shadow records the started intent instead of launching it.
        Intent sent = shadowOf(sheet).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.chat.ShareActivity", sent.getComponent().getClassName());
        Uri stream = sent.getParcelableExtra(Intent.EXTRA_STREAM);
        // The receiving app is given a content URI under this authority, not the file URI.
        assertEquals(app.getPackageName() + ".bobble.content.fileprovider", stream.getAuthority());
        // The copy sits at sharing/sticker.png under the root directory, with the same name as the
        // source.
        assertTrue(new File(BobbleContentSDK.INSTANCE.getRootDir(), "sharing/sticker.png").exists());
    }
}
