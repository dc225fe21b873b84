/*
 * Exercises GifStickerCreator.createGifSticker under Robolectric's native graphics, using PNG
 * files written into the animation pack folder that the creator reads. The request helper turns
 * the callback into a string: onTextSelected delivers the output path, onTextDeleted delivers a
 * failure reason, and the test polls until one of them has fired. One test decodes the written
 * file and checks that a red foreground band lies over a blue background. The other test checks
 * the two failure reasons.
 */
package com.quadarix.bobbleapp.sticker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.quadarix.bobbleapp.AppTeardown;
import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.Poll;
import com.quadarix.bobbleapp.callbacks.TextListener;
import com.quadarix.bobbleapp.database.GifEntity;
import com.quadarix.bobbleapp.prefs.AppPreferences;
import com.quadarix.bobblesdk.core.model.BobbleHead;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.concurrent.atomic.AtomicReference;

/** A GIF request through GifStickerCreator, rendered from its pack's files by the animation engine. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GifStickerCreatorTest {

    /**
     * Passed to every request except the last, which passes null to reach the missing-head
     * failure.
     */
    private final BobbleHead head = new BobbleHead(1L, "1", "{}", "", null, 100, 100);

    @After
    public void tearDown() throws Exception {
        AppTeardown.dropStoppedLoggers();
    }

    /** A 40x30 image, its top {@code rows} rows in the colour, the rest clear. */
    private static void write(File file, int color, int rows) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        // Rows are filled from y = 0 downward, so rows = 10 colours y 0 to 9, and rows = 30 covers
        // the full 30-pixel height.
        for (int y = 0; y < rows; y++) for (int x = 0; x < 40; x++) bitmap.setPixel(x, y, color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG keeps the alpha channel, so rows left unfilled stay transparent and let the
            // layer beneath show through.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static GifEntity gif(long packId, String foreground) {
        GifEntity gif = new GifEntity(7L);
        gif.setPackId(packId);
        // Both layers are named only by file name, with an empty foreground path; the creator is
        // expected to find them in the pack folder for packId.
        gif.setAnimationJson("{\"animation_background\":{\"filename\":\"bg.png\"},"
                + "\"animation_foreground_character\":{\"path\":\"\",\"filename\":\"" + foreground + "\"}}");
        return gif;
    }

    /** The path on success, "!" and the reason on failure. */
    private String request(GifEntity gif, String path, BobbleHead head) throws Exception {
        // Set by whichever callback fires; null means neither has fired yet.
        AtomicReference<String> result = new AtomicReference<>();
        GifStickerCreator.createGifSticker(gif, path, "", head, false, new TextListener() {
            @Override
            public void onTextSelected(String text) {
                result.set(text);
            }

            @Override
            public void onTextDeleted(String name) {
                // The "!" prefix keeps a failure reason apart from a success path.
                result.set("!" + name);
            }
        });
        Poll.until(() -> result.get() != null);
        return result.get();
    }

    /** The pack's folder as the request looks it up, holding a blue background. */
    private static File packWithBackground(long packId) throws Exception {
        // Built with the same AppPreferences.getFilePath pattern the creator resolves, so the
        // files land where it looks.
        File pack = new File(AppPreferences.getInstance().getFilePath(
                "/resources/bobbleAnimationPack/bobble_animation_pack_" + packId + "/"));
        pack.mkdirs();
        // A background that is blue across the whole 40x30 image.
        write(new File(pack, "bg.png"), Color.BLUE, 30);
        return pack;
    }

    @Test
    public void aGifIsRenderedFromItsPackFiles() throws Exception {
        // The foreground is red only in rows 0 to 9, so (20, 5) should read red and (20, 25)
        // should read the blue background through clear pixels.
        write(new File(packWithBackground(3L), "fg.png"), Color.RED, 10);
        String path = new File(BobbleApp.getInstance().getCacheDir(), "gif_7.gif").getPath();

        // On success the callback reports the same path that was passed in.
        assertEquals(path, request(gif(3L, "fg.png"), path, head));
        Bitmap frame;
        try (FileInputStream in = new FileInputStream(path)) {
            // The output is decoded as a single image, and the pixel checks read that one frame.
            frame = BitmapFactory.decodeStream(in);
        }
        assertNotNull(frame);
        assertEquals(40, frame.getWidth());
        assertEquals("the character over the background", Color.RED, frame.getPixel(20, 5));
        assertEquals(Color.BLUE, frame.getPixel(20, 25));
    }

    @Test
    public void aGifWithAMissingPackFileOrNoHeadFails() throws Exception {
        packWithBackground(4L);
        String path = new File(BobbleApp.getInstance().getCacheDir(), "gif_8.gif").getPath();

        // A foreground file that is absent from the pack gives the reason "Path is Null".
        assertEquals("!Path is Null", request(gif(4L, "missing.png"), path, head));
        // With every file present but no head, the reason is "Object Null"; both requests use the
        // same output path.
        assertEquals("!Object Null", request(gif(4L, "bg.png"), path, null));
    }
}
