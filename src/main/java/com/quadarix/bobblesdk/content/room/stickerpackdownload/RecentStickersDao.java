/*
 * Declares access to recently used stickers: an insert that returns a Long, a Completable delete,
 * and two reads of the sticker list, one emitted once as a Single and one as an Observable.
 */
package com.quadarix.bobblesdk.content.room.stickerpackdownload;

import com.quadarix.bobblesdk.content.stickers.model.RecentStickersModel;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.Observable;

import java.util.List;

public interface RecentStickersDao {

  Long insert(RecentStickersModel recentStickersModel);

  Completable delete(RecentStickersModel recentStickersModel);

  Single<List<RecentStickersModel>> getRecentStickers();

  Observable<List<RecentStickersModel>> observeRecentStickers();
}
