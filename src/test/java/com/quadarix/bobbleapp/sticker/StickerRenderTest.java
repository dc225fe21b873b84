/*
 * Builds a sticker from database rows for its background, text and character, adds a generated
 * head image, asks StickerInviteCreator for the shareable image and checks pixels of the result.
 * Each part is a 60x60 PNG holding one coloured box, so every colour can be located in the output.
 * The head is a 40x40 yellow square whose landmark points place its chin at the bottom middle.
 * invite blocks on a latch for up to 20 seconds until the callback hands over a Uri, which is null
 * when the background cannot be read. tearDown deletes the rows under the fixed id from all four
 * tables.
 */
package com.quadarix.bobbleapp.sticker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;

import com.quadarix.bobbleapp.AppTeardown;
import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.analytics.ImageCache;
import com.quadarix.bobbleapp.database.Sticker2;
import com.quadarix.bobbleapp.database.StickerBackground;
import com.quadarix.bobbleapp.database.StickerCharacter;
import com.quadarix.bobbleapp.database.StickerText;
import com.quadarix.bobbleapp.database.repository.StickerBackgroundRepository;
import com.quadarix.bobbleapp.database.repository.StickerCharacterRepository;
import com.quadarix.bobbleapp.database.repository.StickerRepository;
import com.quadarix.bobbleapp.database.repository.StickerTextRepository;
import com.quadarix.bobblesdk.core.model.BobbleHead;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/** A sticker rendered to a file from its pack's parts, as the invite share asks for it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StickerRenderTest {

    /**
     * A single id is shared by the sticker and each of its part rows, so tearDown can delete all
     * of them by that one key.
     */
    private static final long ID = 9101L;
    /**
     * Part images and the head image are written into the app's files directory.
     */
    private final File dir = BobbleApp.getInstance().getFilesDir();

    @After
    public void tearDown() throws Exception {
        StickerRepository.getStickerDao().deleteByKey(ID);
        StickerBackgroundRepository.getStickerBackgroundDao().deleteByKey(ID);
        StickerCharacterRepository.getStickerCharacterDao().deleteByKey(ID);
        StickerTextRepository.getStickerTextDao().deleteByKey(ID);
        AppTeardown.dropStoppedLoggers();
    }

    /** A 60x60 image (40x40 for the head) holding the colour in the given box, clear elsewhere. */
    private String image(String name, int size, int color, int left, int top, int right, int bottom) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        // The box is half-open: for example, the character box (0, 40)-(20, 60) fills x 0 to 19
        // and y 40 to 59.
        for (int y = top; y < bottom; y++) for (int x = left; x < right; x++) bitmap.setPixel(x, y, color);
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    /** A blue background, a green text band on top, a red character at the bottom left; returns the sticker. */
    private Sticker2 pack(String backgroundPath) throws Exception {
        StickerBackground background = new StickerBackground();
        background.setId(ID);
        background.setImagePath(backgroundPath);
        StickerBackgroundRepository.saveStickerBackground(background);
        StickerText text = new StickerText();
        text.setId(ID);
        // Green across the top 10 rows of the full width, so (30, 5) falls inside it.
        text.setImagePath(image("text.png", 60, Color.GREEN, 0, 0, 60, 10));
        StickerTextRepository.saveStickerText(text);
        StickerCharacter character = new StickerCharacter();
        character.setId(ID);
        // Red in the bottom-left 20x20 square, so (10, 50) falls inside it.
        character.setImagePath(image("character.png", 60, Color.RED, 0, 40, 20, 60));
        // The chin at (40, 40) on the 600 px base the coordinates are written for; upright.
        character.setFaceX(400f);
        character.setFaceY(400f);
        character.setFaceAngle(90f);
        StickerCharacterRepository.saveStickerCharacter(character);
        Sticker2 sticker = new Sticker2();
        sticker.setId(ID);
        sticker.setServerId(ID);
        sticker.setType("normal");
        sticker.setStickerBackgroundId(ID);
        sticker.setStickerCharacterId(ID);
        sticker.setCharacterId(ID);
        sticker.setStickerTextId(ID);
        StickerRepository.saveSticker(sticker);
        return StickerRepository.findByStickerId(ID);
    }

    /** A yellow 40x40 head, its chin (point 11) at the middle of its bottom edge. */
    private BobbleHead head() throws Exception {
        StringBuilder points = new StringBuilder("{");
        // Points 0 through 22 are written, 23 in all; each sits at (20, 20) except point 11, which
        // sits at (20, 40), the bottom middle of the 40-pixel head.
        for (int i = 0; i <= 22; i++) {
            points.append(i == 0 ? "" : ",").append('"').append(i).append("\":{\"x\":20,\"y\":")
                    .append(i == 11 ? 40 : 20).append('}');
        }
        BobbleHead head = new BobbleHead(1L, "h1", points.append('}').toString(),
                image("head.png", 40, Color.YELLOW, 0, 0, 40, 40), null, 40, 40);
        head.setGender("male");
        return head;
    }

    private static Uri invite(BobbleHead head, Sticker2 sticker) throws Exception {
        AtomicReference<Uri> result = new AtomicReference<>();
        CountDownLatch done = new CountDownLatch(1);
        // The callback may run on another thread, and the latch releases the waiting test once it
        // has fired.
        StickerInviteCreator.createStickerInvite(head, sticker, "", false, uri -> {
            result.set(uri);
            done.countDown();
        });
        // If no callback arrives within 20 seconds the test fails instead of hanging.
        assertEquals(true, done.await(20, TimeUnit.SECONDS));
        return result.get();
    }

    @Test
    public void aStickerIsRenderedToAFileFromItsParts() throws Exception {
        // The background is blue everywhere, so any pixel not covered by another part reads blue.
        Uri uri = invite(head(), pack(image("background.png", 60, Color.BLUE, 0, 0, 60, 60)));
        assertEquals("shared through the app's file provider",
                BobbleApp.getInstance().getPackageName() + ".fileprovider", uri.getAuthority());
        Bitmap sticker;
        try (InputStream in = new FileInputStream(
                new File(ImageCache.getInstance().getCacheDirectory(), uri.getLastPathSegment()))) {
            sticker = BitmapFactory.decodeStream(in);
        }
        assertEquals(60, sticker.getWidth());
        // (55, 55) lies outside the text band, the character box and the head.
        assertEquals("the background", Color.BLUE, sticker.getPixel(55, 55));
        assertEquals("the text", Color.GREEN, sticker.getPixel(30, 5));
        assertEquals("the character", Color.RED, sticker.getPixel(10, 50));
        // The face, scaled to half the sticker's height, stands with its chin on the character's.
        assertEquals("the head", Color.YELLOW, sticker.getPixel(40, 25));
    }

    @Test
    public void aStickerWhoseBackgroundCannotBeReadGivesNoImage() throws Exception {
        // Same parts, but the background path names a file that was never written; the callback is
        // expected to receive null instead of a Uri.
        assertNull(invite(head(), pack(new File(dir, "missing.png").getPath())));
    }
}
