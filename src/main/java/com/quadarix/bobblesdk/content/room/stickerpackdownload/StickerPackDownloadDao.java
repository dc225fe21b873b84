/*
 * Declares the operations on sticker pack download records: lookups of status and downloaded
 * state, single and bulk inserts, updates and deletes, filtered lists, and a pack count. Every
 * method except observePackCount is synchronous and returns its result directly.
 */
package com.quadarix.bobblesdk.content.room.stickerpackdownload;

import com.quadarix.bobblesdk.content.stickers.model.StickerPackDownloadModel;

import io.reactivex.Single;

import java.util.List;

public interface StickerPackDownloadDao {

  int getPackStatus(long id);

  void insertPack(StickerPackDownloadModel stickers);

  void insertPacks(List<StickerPackDownloadModel> stickers);

  void updatePack(StickerPackDownloadModel stickers);

  List<StickerPackDownloadModel> getAllPacks();

  List<StickerPackDownloadModel> getPendingPacks();

  List<StickerPackDownloadModel> getDownloadedPacks();

  List<StickerPackDownloadModel> getPacksToDownload();

  void deletePack(StickerPackDownloadModel stickers);

  void deletePacks(List<StickerPackDownloadModel> stickers);

  void updateDownloadTime(int lastDownloadTime, long packId);

  void updateDownloadedState(long packId, boolean isDownloaded);

  int updateStatus(int status, long packId);

  int updatePacks(List<StickerPackDownloadModel> packs);

  boolean isPackDownloaded(int packId);

  /**
   * A Single delivers one count per subscription and does not emit again when packs change.
   */
  Single<Integer> observePackCount();
}
