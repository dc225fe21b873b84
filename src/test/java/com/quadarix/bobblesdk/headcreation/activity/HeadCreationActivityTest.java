package com.quadarix.bobblesdk.headcreation.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import com.quadarix.bobbleapp.AppTeardown;
import com.quadarix.bobbleapp.Poll;
import com.quadarix.bobblesdk.core.model.HeadSource;
import com.quadarix.bobblesdk.headcreation.R;
import com.quadarix.bobblesdk.headcreation.database.HeadDB;
import com.quadarix.bobblesdk.headcreation.exceptions.FaceNotDetectedException;
import com.quadarix.bobblesdk.headcreation.state.HeadCreationState;

import java.io.File;
import java.io.FileOutputStream;

import com.quadarix.bobblesdk.TestHost;
import com.quadarix.bobblesdk.core.BobbleCoreSDK;
import com.quadarix.bobblesdk.core.config.BobbleCoreConfig;
import com.quadarix.bobblesdk.core.interfaces.head.BobbleHeadCreator;
import com.quadarix.bobblesdk.headcreation.api.BobbleHeadCreatorImpl;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

/** The head creator the app calls opens the head-creation flow; started from the gallery it asks for a photo and crops it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class HeadCreationActivityTest {

    /** The screens the test opened are closed, so that nothing of theirs runs in the next test. */
    @After
    public void closeScreens() throws Exception {
        AppTeardown.closeWindows();
    }

    /** The head-creation session is shared: each test starts a fresh one, and leaves a fresh one to the next. */
    @org.junit.Before
    @org.junit.After
    public void resetSession() {
        HeadCreationState.StateAccess.reset();
    }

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

    /**
     * The gallery path on through the crop screen: the cropped photo goes to the head pipeline while the
     * gender is asked; Robolectric's FaceDetector finds no face, so after the gender the error screen tells
     * the user no face was found, and no head is saved.
     */
    @Test
    public void aCroppedGalleryPhotoWithoutAFaceEndsOnTheNoFaceErrorAndSavesNoHead() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BobbleCoreSDK.INSTANCE.initialise(app, new BobbleCoreConfig(new TestHost("http://localhost/v4")));
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        File photoFile = new File(app.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photoFile)) {
            Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent start = ((BobbleHeadCreatorImpl.BuilderImpl) BobbleHeadCreatorImpl.INSTANCE.newBuilder(app)
                .setInitialSource(BobbleHeadCreator.InitialSource.GALLERY)).buildIntent();
        HeadCreationActivity activity = Robolectric.buildActivity(HeadCreationActivity.class, start).setup().get();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photoFile)));
        Intent cropStart = shadowOf(activity).getNextStartedActivity();

        EditGalleryImage crop = Robolectric.buildActivity(EditGalleryImage.class, cropStart).setup().get();
        android.view.View next = crop.findViewById(R.id.nextIconView);
        // The user taps next once the photo shows and the crop screen's face search is over (its spinner gone).
        Poll.until(() -> next.getVisibility() == android.view.View.VISIBLE && !ShadowDialog.getLatestDialog().isShowing());
        next.performClick();
        Poll.until(crop::isFinishing);
        assertEquals(10, shadowOf(crop).getResultCode());
        shadowOf(activity).receiveResult(cropStart, 10, shadowOf(crop).getResultIntent());

        Poll.until(() -> HeadCreationState.StateAccess.getInstance().getError() != null);
        assertTrue(HeadCreationState.StateAccess.getInstance().getError() instanceof FaceNotDetectedException);
        // The screens' buttons take one click each half second.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        activity.findViewById(R.id.s2_male).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        TextView message = activity.findViewById(R.id.preview_title);
        assertEquals(app.getString(R.string.no_face_detected), message.getText().toString());
        assertTrue(HeadDB.getInstance().headDao().getHeadsBySource(HeadSource.USER_CREATED).isEmpty());
    }
}
