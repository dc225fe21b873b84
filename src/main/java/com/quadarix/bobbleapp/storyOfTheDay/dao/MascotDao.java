package com.quadarix.bobbleapp.storyOfTheDay.dao;

import com.quadarix.bobbleapp.storyOfTheDay.model2.MascotEntity;

import io.reactivex.Completable;

/** Room DAO of the mascots used in stories; MascotDaoImpl implements it. */
public interface MascotDao {

    Completable insert(MascotEntity entity);

    Completable update(MascotEntity entity);

    MascotEntity getMascotById(long id);
}
