/*
 * Builds and runs an invite sticker request for a head and a sticker. It uses on-the-fly mode when
 * text is given and normal mode otherwise, and the given callback receives the outcome.
 */
package com.quadarix.bobbleapp.sticker;

import android.content.Context;

import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.database.Sticker2;
import com.quadarix.bobbleapp.sticker2.InviteCallback;
import com.quadarix.bobbleapp.sticker2.InviteStickerRequest;
import com.quadarix.bobbleapp.util.StringUtils2;
import com.quadarix.bobblesdk.core.model.BobbleHead;

public class StickerInviteCreator {
    public static void createStickerInvite(BobbleHead bobbleHead, Sticker2 sticker2, String text, boolean isStaticSticker, InviteCallback callback) {
        Context context = BobbleApp.getInstance().getApplicationContext();

        // With no context or head, the method returns without ever calling the callback.
        if (context == null || bobbleHead == null) {
            return;
        }

        // For example, head ID 12 and server ID 34 give the request ID sticker__invite12_34.
        String requestId = "sticker__invite"+bobbleHead.getHeadId()+"_"+sticker2.getServerId();

        text = StringUtils2.isEmpty(text) ? "" : text;

        String mode = StringUtils2.isNotEmpty(text) ? "onTheFly" : "normal";

        // Uses the sticker's local ID when it has no server ID.
        InviteStickerRequest inviteStickerRequest = new InviteStickerRequest(sticker2.getServerId() == null ? sticker2.getId() : sticker2.getServerId(), sticker2, mode, text, bobbleHead, requestId, isStaticSticker,
                false, context);
        inviteStickerRequest.execute(callback);

    }

}
