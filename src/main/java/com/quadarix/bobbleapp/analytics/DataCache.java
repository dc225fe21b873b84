/*
 * Holds one shared set of seven in-memory maps from long ids to loaded records: strings, Font2
 * packs, sticker characters, text styles, expressions, heads and Accessory2 entries. The maps are
 * public fields that callers fill and read directly; nothing here bounds or evicts them.
 * LinkedHashMap returns entries in insertion order when iterated.
 */
package com.quadarix.bobbleapp.analytics;

import com.quadarix.bobbleapp.database.Accessory2;
import com.quadarix.bobbleapp.database.ExpressionRecord;
import com.quadarix.bobbleapp.database.Font2;
import com.quadarix.bobbleapp.database.HeadRecord;
import com.quadarix.bobbleapp.database.StickerCharacter;
import com.quadarix.bobbleapp.database.TextStyle;

import java.util.LinkedHashMap;

public class DataCache {

    public LinkedHashMap<Long, String>              cachedStrings  = new LinkedHashMap<>();
    public LinkedHashMap<Long, Font2>    cachedStickerPacks           = new LinkedHashMap<>();
    public LinkedHashMap<Long, StickerCharacter> cachedStickerCharacters = new LinkedHashMap<>();
    public LinkedHashMap<Long, TextStyle> cachedTextStyles = new LinkedHashMap<>();
    public LinkedHashMap<Long, ExpressionRecord>            cachedExpressions = new LinkedHashMap<>();
    public LinkedHashMap<Long, HeadRecord>      cachedHeads = new LinkedHashMap<>();
    public LinkedHashMap<Long, Accessory2>           cachedAnalyticsEntries = new LinkedHashMap<>();

    private static volatile DataCache instance;

    public static DataCache getInstance(){
        if(instance == null){
            synchronized (DataCache.class) {
                if(instance == null){
                    instance = new DataCache();
                }
            }
        }
        return instance;
    }

    /**
     * The private constructor leaves getInstance as the only way to reach the maps.
     */
    private DataCache() {
    }

}
