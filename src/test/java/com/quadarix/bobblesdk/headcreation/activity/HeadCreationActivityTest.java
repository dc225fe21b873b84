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
import androidx.work.Configuration;
import androidx.work.WorkManager;
import android.media.FaceDetector;
import android.util.Base64;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import com.quadarix.bobbleapp.network.RedirectedServer;
import com.quadarix.bobbleapp.network.ServerRedirect;
import com.quadarix.bobblesdk.headcreation.model.db.CombinedHeadModel;
import com.quadarix.bobblesdk.headcreation.model.db.HeadData;
import java.util.concurrent.TimeUnit;
import okhttp3.mockwebserver.MockResponse;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;
import android.content.SharedPreferences;
import com.quadarix.bobblesdk.headcreation.preferences.HeadCreationPrefs;
import com.quadarix.bobblesdk.headcreation.crop.DebouncedClickListener;
import org.robolectric.shadows.ShadowChoreographer;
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

    /** The server of the success test holds its head answer until the test opens this gate. */
    private final java.util.concurrent.CountDownLatch serverGate = new java.util.concurrent.CountDownLatch(1);

    @org.junit.Rule
    public final RedirectedServer server = new RedirectedServer(path -> {
        if (!path.startsWith("/v4/head")) return new MockResponse().setResponseCode(404);
        try {
            serverGate.await(60, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return serverHead();
    });

    /** The head server's answer to an uploaded face: the head "server-head-1" of type 2101 with its image. */
    public static MockResponse serverHead() {
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        return new MockResponse().setBody("{\"head\":{\"id\":\"server-head-1\",\"type\":2101,\"faceTone\":\"light\","
                + "\"faceFeaturePoints\":{\"leftEye\":[20,30]},\"image\":{\"data\":\""
                + Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP) + "\",\"width\":64,\"height\":64}}}");
    }

    /**
     * Heads the success test saved, removed with their files, and the head-creation preferences it set (the
     * default and last heads) cleared, so later tests see a fresh install.
     */
    @org.junit.After
    public void removeSavedHeads() {
        serverGate.countDown();
        // The screens' one-click-each-half-second rule keeps the last click's time across tests, while each
        // test's clock starts again near zero: that time is set back as at the class's first load.
        ReflectionHelpers.setStaticField(DebouncedClickListener.class, "lastClickTime", 0L);
        for (CombinedHeadModel head : HeadDB.getInstance().headDao().getHeadsBySource(HeadSource.USER_CREATED)) {
            new File(head.getHeadCharacter().getRawImagePath()).delete();
            for (HeadData data : head.getHeadData()) new File(data.getHeadPath()).delete();
            HeadDB.getInstance().headDao().deleteHeadCharacter(head.getHeadCharacter().getId());
        }
        ((SharedPreferences) ReflectionHelpers.getField(HeadCreationPrefs.INSTANCE, "prefs")).edit().clear().commit();
    }

    /** Under Robolectric FaceDetector finds nothing: this one finds one face in the middle of the photo. */
    @Implements(FaceDetector.class)
    public static class OneFaceDetector {
        @RealObject private FaceDetector detector;

        @Implementation
        protected int findFaces(Bitmap bitmap, FaceDetector.Face[] faces) {
            FaceDetector.Face face = ReflectionHelpers.callConstructor(FaceDetector.Face.class,
                    ReflectionHelpers.ClassParameter.from(FaceDetector.class, detector));
            ReflectionHelpers.setField(face, "mConfidence", 0.9f);
            ReflectionHelpers.setField(face, "mMidPointX", bitmap.getWidth() / 2f);
            ReflectionHelpers.setField(face, "mMidPointY", bitmap.getHeight() / 2f);
            ReflectionHelpers.setField(face, "mEyesDist", bitmap.getWidth() / 6f);
            faces[0] = face;
            return 1;
        }
    }

    private static void idleUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
        }
        assertTrue(done.getAsBoolean());
    }

    private static void clickOption(HeadCreationActivity activity, String id) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        RecyclerView options = activity.findViewById(R.id.recycler_view);
        options.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        options.layout(0, 0, 1080, 1200);
        String[] ids = activity.getResources().getStringArray(
                id.equals("me") ? R.array.relationship_male_id : R.array.age_id);
        options.findViewHolderForAdapterPosition(java.util.Arrays.asList(ids).indexOf(id)).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A gallery photo with a face: crop, gender, relation "me", age group, then the processing screen
     * while ServerHeadCreator uploads the face; the server's head ends on the final screen, is stored
     * in HeadDB with the choices made, and the flow closes with RESULT_OK.
     */
    @Test
    @Config(shadows = OneFaceDetector.class)
    public void aGalleryPhotoWithAFaceBecomesAHeadInHeadDB() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BobbleCoreSDK.INSTANCE.initialise(app, new BobbleCoreConfig(
                new TestHost(System.getProperty(ServerRedirect.SERVER_PROPERTY) + "v4")));
        // WorkManager's own start-up provider does not run here; the saver queues its metadata work on it.
        try {
            WorkManager.getInstance(app);
        } catch (IllegalStateException notStarted) {
            WorkManager.initialize(app, new Configuration.Builder().build());
        }
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        File photoFile = new File(app.getCacheDir(), "face.png");
        try (FileOutputStream out = new FileOutputStream(photoFile)) {
            Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent start = ((BobbleHeadCreatorImpl.BuilderImpl) BobbleHeadCreatorImpl.INSTANCE.newBuilder(app)
                .setInitialSource(BobbleHeadCreator.InitialSource.GALLERY)).buildIntent();
        ActivityController<HeadCreationActivity> controller =
                Robolectric.buildActivity(HeadCreationActivity.class, start).setup();
        HeadCreationActivity activity = controller.get();
        try {
            Intent chooser = shadowOf(activity).getNextStartedActivity();
            shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photoFile)));
            Intent cropStart = shadowOf(activity).getNextStartedActivity();
            ActivityController<EditGalleryImage> cropController =
                    Robolectric.buildActivity(EditGalleryImage.class, cropStart).setup();
            EditGalleryImage crop = cropController.get();
            View next = crop.findViewById(R.id.nextIconView);
            // The user taps next once the photo shows and the crop screen's face search is over (its spinner gone).
            idleUntil(() -> next.getVisibility() == View.VISIBLE && !ShadowDialog.getLatestDialog().isShowing());
            next.performClick();
            idleUntil(crop::isFinishing);
            assertEquals(10, shadowOf(crop).getResultCode());
            shadowOf(activity).receiveResult(cropStart, 10, shadowOf(crop).getResultIntent());
            cropController.destroy();
            HeadCreationState state = HeadCreationState.StateAccess.getInstance();

            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
            activity.findViewById(R.id.s2_male).performClick();
            clickOption(activity, "me");
            // Robolectric runs a running animation to its end at the next idle unless the choreographer is
            // paused: paused, the processing screen's 10 s progress stands still while the server works.
            ShadowChoreographer.setPaused(true);
            clickOption(activity, "18\u201324");
            assertEquals(app.getString(R.string.screen_title_processing),
                    ((TextView) activity.findViewById(R.id.title)).getText().toString());

            serverGate.countDown();
            // The head is made and saved off the main thread; the screen then moves on with the next frame.
            for (int i = 0; i < 1200 && !state.getSaved(); i++) Thread.sleep(50);
            TextView title = activity.findViewById(R.id.title);
            idleUntil(() -> title.getText().toString().equals(app.getString(R.string.screen_title_final)));
            CombinedHeadModel head = HeadDB.getInstance().headDao().getHeadsBySource(HeadSource.USER_CREATED).get(0);
            assertEquals("me", head.getHeadCharacter().getRelation());
            assertEquals("male", head.getHeadCharacter().getGender());
            assertEquals("18\u201324", head.getHeadCharacter().getAgeGroup());
            assertEquals("server-head-1", head.getHeadData().get(0).getServerId());
            assertTrue(new File(head.getHeadData().get(0).getHeadPath()).exists());
            assertTrue(state.getSaved());

            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
            assertTrue(activity.isFinishing());
            assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        } finally {
            photoFile.delete();
            ShadowChoreographer.setPaused(false);
            controller.pause().stop().destroy();
        }
    }
}
