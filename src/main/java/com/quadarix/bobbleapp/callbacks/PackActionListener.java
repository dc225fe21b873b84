/*
 * Callbacks for pack actions: share a GIF entity at a position, delete a pack, move to the next
 * pack, request GIFs, and share to Facebook.
 */
package com.quadarix.bobbleapp.callbacks;

import com.quadarix.bobbleapp.database.GifEntity;

public interface PackActionListener {

    void onShare(GifEntity gifEntity, String packKey,int position);
    void deletePack();
    void nextPack();
    void requestGifs();
    void facebookShare();

}
