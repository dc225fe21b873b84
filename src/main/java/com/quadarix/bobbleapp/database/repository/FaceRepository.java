/*
 * Saves, lists, loads and deletes Face rows through the FaceDao, which is taken from the database
 * session on each call.
 */
package com.quadarix.bobbleapp.database.repository;

import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.util.Logger;
import com.quadarix.bobbleapp.database.Face;
import com.quadarix.bobbleapp.database.FaceDao;

import java.util.Date;
import java.util.List;

public class FaceRepository {

    /**
     * Logs each save, then stamps modifiedAt with the current time before insertOrReplace, so the
     * stored timestamp reflects the latest write.
     */
    public static void save(Face face){
        Logger.print("FACE", "new face data added s2 face ");
        face.setModifiedAt(new Date());
        FaceRepository.getDao().insertOrReplace(face);
    }

    public static void deleteById(long id) {
        Face face = findById(id);
        FaceRepository.getDao().delete(face);
    }

    public static List<Face> findAll() {
        return FaceRepository.getDao().loadAll();
    }

    public static Face findById(long id){
        return FaceRepository.getDao().load(id);
    }

    public static FaceDao getDao() {
        return BobbleApp.getInstance().getDatabase().getFaceDao();
    }

}
