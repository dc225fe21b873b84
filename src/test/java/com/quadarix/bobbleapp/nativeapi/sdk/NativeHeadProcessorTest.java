/*
 * Starts the core SDK with a test host and checks its native head processor. A head whose image
 * file exists comes back as a bitmap plus its 72 points keyed by index. A head whose file is
 * missing gives null.
 */
package com.quadarix.bobbleapp.nativeapi.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;

import com.quadarix.bobblesdk.TestHost;
import com.quadarix.bobblesdk.core.BobbleCoreSDK;
import com.quadarix.bobblesdk.core.config.BobbleCoreConfig;
import com.quadarix.bobblesdk.core.interfaces.BobbleNativeApiModule;
import com.quadarix.bobblesdk.core.interfaces.head.NativeHeadProcessor;
import com.quadarix.bobblesdk.core.model.BobbleHead;
import com.quadarix.bobblesdk.core.model.HeadAttributes;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

import kotlin.Pair;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NativeHeadProcessorTest {

    /**
     * Taken from the SDK's native API module in setUp, after the SDK is initialised.
     */
    private NativeHeadProcessor processor;
    /**
     * JSON of 72 points keyed "0" to "71", with point i at (10+i, 20+i). For example key 11 is
     * (21, 31) and key 22 is (32, 42).
     */
    private String points;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        BobbleCoreSDK.INSTANCE.initialise(app, new BobbleCoreConfig(new TestHost("http://localhost/")));
        processor = BobbleCoreSDK.getModule(BobbleNativeApiModule.class).getHeadProcessor();
        StringBuilder json = new StringBuilder("{");
        // A comma goes before every entry except the first, so the object stays valid JSON.
        for (int i = 0; i < 72; i++) {
            json.append(i == 0 ? "" : ",").append('"').append(i).append("\":{\"x\":").append(10 + i).append(",\"y\":").append(20 + i).append('}');
        }
        points = json.append('}').toString();
    }

    private BobbleHead head(String path) {
        BobbleHead head = new BobbleHead(1L, "h1", points, path, null, 40, 30);
        head.setGender("female");
        return head;
    }

    @Test
    public void aHeadComesBackWithItsImageAndPointsByIndex() throws Exception {
        // A temp file holds the PNG that the head's path points to.
        File file = File.createTempFile("head", ".png");
        // The image is 30 wide and 40 tall, filled red. A result width of 30 shows the image came
        // back at its own size.
        Bitmap image = Bitmap.createBitmap(30, 40, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(file)) {
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        Pair<Bitmap, Map<Long, Point>> result = processor.getHeadWithResources(head(file.getPath()), new HeadAttributes());

        assertNotNull(result);
        assertEquals(30, result.getFirst().getWidth());
        assertEquals(72, result.getSecond().size());
        assertEquals(new Point(21, 31), result.getSecond().get(11L));
        assertEquals(new Point(32, 42), result.getSecond().get(22L));
    }

    @Test
    public void aMissingHeadImageGivesNothing() {
        // The path does not exist, so the processor returns null without throwing.
        assertNull(processor.getHeadWithResources(head("/no/such/head.png"), new HeadAttributes()));
    }
}
