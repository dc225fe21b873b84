package com.quadarix.bobbleapp.database.repository;

import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.database.StickerCharacter;
import com.quadarix.bobbleapp.database.StickerCharacterDao;

import java.util.Date;

public class StickerCharacterRepository {

    /* Save sticker character in the database */
    public static void saveStickerCharacter(StickerCharacter stickerCharacter) {
        // updatedAt is overwritten on every save, before insertOrReplace runs.
        stickerCharacter.setUpdatedAt(new Date());
        getStickerCharacterDao().insertOrReplace(stickerCharacter);
    }

    /* Find sticker character with given id */
    public static StickerCharacter findStickerCharacterById(long id) {
        return getStickerCharacterDao().load(id);
    }

    /**
     * No null check. Throws if the database session is null.
     */
    public static StickerCharacterDao getStickerCharacterDao(){
        return BobbleApp.getInstance().getDatabase().getStickerCharacterDao();
    }

}
