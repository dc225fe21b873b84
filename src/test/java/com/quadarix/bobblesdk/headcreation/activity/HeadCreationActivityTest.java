package com.quadarix.bobblesdk.headcreation.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.quadarix.bobblesdk.TestHost;
import com.quadarix.bobblesdk.core.BobbleCoreSDK;
import com.quadarix.bobblesdk.core.config.BobbleCoreConfig;
import com.quadarix.bobblesdk.core.interfaces.head.BobbleHeadCreator;
import com.quadarix.bobblesdk.headcreation.api.BobbleHeadCreatorImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.robolectric.Shadows.shadowOf;

/** The head creator the app calls opens the head-creation flow; started from the gallery it asks for a photo and crops it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class HeadCreationActivityTest {

    @Test
    public void galleryStartAsksForAPhotoAndCropsIt() {
        Application app = RuntimeEnvironment.getApplication();
        BobbleCoreSDK.INSTANCE.initialise(app, new BobbleCoreConfig(new TestHost("http://localhost/v4")));
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);

        Intent start = ((BobbleHeadCreatorImpl.BuilderImpl) BobbleHeadCreatorImpl.INSTANCE.newBuilder(app)
                .setInitialSource(BobbleHeadCreator.InitialSource.GALLERY)).buildIntent();
        HeadCreationActivity activity =
                Robolectric.buildActivity(HeadCreationActivity.class, start).setup().get();

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertNotNull(chooser);
        Intent pick = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals("image/*", pick.getType());

        // The picked photo goes to the crop screen before any head is made from it.
        Uri photo = Uri.parse("content://media/external/images/1");
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(photo));
        Intent crop = shadowOf(activity).getNextStartedActivity();
        assertEquals(EditGalleryImage.class.getName(), crop.getComponent().getClassName());
        assertEquals(photo, crop.getData());
    }
}
