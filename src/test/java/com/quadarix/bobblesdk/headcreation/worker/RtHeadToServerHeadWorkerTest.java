package com.quadarix.bobblesdk.headcreation.worker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;

import androidx.work.Configuration;
import androidx.work.ListenableWorker;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.WorkerParameters;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.model.WorkSpec;

import com.quadarix.bobblesdk.TestHost;
import com.quadarix.bobblesdk.core.BobbleCoreSDK;
import com.quadarix.bobblesdk.core.config.BobbleCoreConfig;
import com.quadarix.bobblesdk.core.enums.Gender;
import com.quadarix.bobblesdk.core.model.HeadSource;
import com.quadarix.bobblesdk.headcreation.database.HeadDB;
import com.quadarix.bobblesdk.headcreation.model.db.CombinedHeadModel;
import com.quadarix.bobblesdk.headcreation.model.db.HeadCharacter;
import com.quadarix.bobblesdk.headcreation.model.db.HeadData;
import com.quadarix.bobblesdk.headcreation.preferences.HeadCreationPrefs;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A head made on the device by the RT engine (type below 1000) is replaced by a server head once it is the default. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RtHeadToServerHeadWorkerTest {

    @After
    public void tearDown() throws Exception {
        off(() -> { HeadDB.getInstance().headDao().clearHeads().blockingAwait(); return null; });
    }

    private static <T> T off(Callable<T> work) throws Exception {
        return Executors.newSingleThreadExecutor().submit(work).get();
    }

    private static long storeRtHead(String photo, boolean hasServerHead) throws Exception {
        HeadCharacter character = new HeadCharacter(photo);
        character.setGender("male");
        character.setHeadSource(HeadSource.USER_CREATED);
        character.setHasServerHead(hasServerHead);
        HeadData rt = new HeadData("rt", "{}", photo, 42, 40, 7);
        return off(() -> HeadDB.getInstance().headDao().insertCombinedHead(
                new CombinedHeadModel(character, Collections.singletonList(rt))));
    }

    @Test
    public void anRtHeadMadeTheDefaultIsQueuedAndKeptForALaterTryWhenItsPhotoShowsNoFace() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BobbleCoreSDK.INSTANCE.initialise(app, new BobbleCoreConfig(new TestHost("http://localhost/v4")));
        try {
            WorkManager.getInstance(app);
        } catch (IllegalStateException notStarted) {
            WorkManager.initialize(app, new Configuration.Builder().build());
        }
        File photo = new File(app.getFilesDir(), "rt-photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        long converted = storeRtHead(photo.getPath(), true);
        long rtHead = storeRtHead(photo.getPath(), false);

        HeadCreationPrefs.setDefaultHeadCharacterId(Gender.MALE, converted);
        HeadCreationPrefs.setDefaultHeadCharacterId(Gender.MALE, rtHead);

        WorkManager workManager = WorkManager.getInstance(app);
        List<WorkInfo> queued = null;
        for (int i = 0; i < 100 && (queued == null || queued.isEmpty()); i++) {
            Thread.sleep(50);
            queued = workManager.getWorkInfosForUniqueWork(String.valueOf(rtHead)).get();
        }
        assertEquals(1, queued.size());
        // A head that already has its server head is not queued.
        assertTrue(workManager.getWorkInfosForUniqueWork(String.valueOf(converted)).get().isEmpty());

        // Run as WorkManager runs it once the network constraint is met.
        WorkManagerImpl impl = WorkManagerImpl.getInstance(app);
        String id = queued.get(0).getId().toString();
        WorkSpec spec = off(() -> impl.getWorkDatabase().workSpecDao().getWorkSpec(id));
        WorkerParameters parameters = new WorkerParameters(UUID.fromString(spec.id), spec.input, Collections.emptySet(),
                new WorkerParameters.RuntimeExtras(), 0, Executors.newSingleThreadExecutor(),
                impl.getWorkTaskExecutor(), impl.getConfiguration().getWorkerFactory(), null, null);
        ListenableWorker.Result result = new RtHeadToServerHeadWorker(app, parameters).doWork();

        assertEquals(ListenableWorker.Result.retry(), result);
        assertNotNull(off(() -> HeadDB.getInstance().headDao().getHeadById(rtHead)));
    }
}
