package com.quadarix.bobbleapp.database.repository;

import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.database.TextStyleDao;
import com.quadarix.bobbleapp.database.TextStyle;

import java.util.Date;

public class TextStyleRepository {
    public static void save(TextStyle textStyle){
        // Stamps the caller's object with the current time before the DAO call, so the stored row
        // carries the save time.
        textStyle.setModifiedAt(new Date());
        TextStyleRepository.getDao().insertOrReplace(textStyle);
    }

    public static TextStyle findById(long id){
        return TextStyleRepository.getDao().load(id);
    }

    public static TextStyleDao getDao() {
        return BobbleApp.getInstance().getDatabase().getTextStyleDao();
    }
}
