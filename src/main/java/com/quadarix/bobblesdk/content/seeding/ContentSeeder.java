/*
 * Fills the sticker pack table once from a bundled JSON resource. seedIfNeeded checks the seeded
 * flag and runs seedFromRawFile on the RxJava io scheduler. The flag is set only when that work
 * completes without error, so a failed run is retried on a later call. The JSON is parsed with
 * Gson into StickerPackModel, and each pack is wrapped in StickerPackDownloadModel with the flag
 * true before being inserted in one call.
 */
package com.quadarix.bobblesdk.content.seeding;

import com.quadarix.bobblesdk.content.R;
import com.quadarix.bobblesdk.content.config.StickerPrefs;
import com.quadarix.bobblesdk.content.room.ContentRoomDB;
import com.quadarix.bobblesdk.content.sdk.BobbleContentSDK;
import com.quadarix.bobblesdk.content.stickers.model.StickerPackDownloadModel;
import com.quadarix.bobblesdk.content.stickers.model.stickerPackModel.StickerPack;
import com.quadarix.bobblesdk.content.stickers.model.stickerPackModel.StickerPackModel;
import com.quadarix.bobblesdk.core.BobbleCoreSDK;
import com.quadarix.bobblesdk.core.config.BobbleContentConfig;
import com.quadarix.bobblesdk.core.utils.FileUtil;

import java.util.ArrayList;
import java.util.List;

public class ContentSeeder {
  public static void seedIfNeeded() {
    if (StickerPrefs.getInstance().isContentSeeded()) {
      return;
    }

    BobbleContentSDK.getApplicationContext();
    io.reactivex.Completable
        .fromRunnable(() -> {
              seedFromRawFile();
            }
        )
        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
        .subscribe(() -> StickerPrefs.getInstance().markContentSeeded(),
            Throwable::printStackTrace);
  }

  private static void seedFromRawFile() {
    final BobbleContentConfig contentConfig = BobbleCoreSDK.config.getContentConfig();

    // A missing config and a configured value of 0 both fall back to the bundled
    // content_seeded_sticker resource.
    int seededContentJson = contentConfig != null ? contentConfig.getSeededContentJson() : 0;

    if (seededContentJson == 0) {
      seededContentJson = R.raw.content_seeded_sticker;
    }

    final String contentsString = FileUtil.getRawFileContents(seededContentJson);

    final StickerPackModel packModel = BobbleCoreSDK.INSTANCE.getGson()
        .fromJson(contentsString, StickerPackModel.class);

    final List<StickerPack> packs = packModel.getStickerPacks();

    final List<StickerPackDownloadModel> downloadPacks = new ArrayList<>();

    for (StickerPack pack : packs) {
      downloadPacks.add(new StickerPackDownloadModel(pack, true));
    }

    // All wrapped packs go to the DAO in a single insert, still on the io thread.
    ContentRoomDB.getDatabase().getContentDao().insertPacks(downloadPacks);
  }
}
