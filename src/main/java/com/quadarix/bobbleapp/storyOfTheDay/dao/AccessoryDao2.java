package com.quadarix.bobbleapp.storyOfTheDay.dao;

import com.quadarix.bobbleapp.storyOfTheDay.model2.AccessoryEntity;

import io.reactivex.Completable;

/** Room DAO of the accessories worn in stories; AccessoryDaoImpl implements it. */
public interface AccessoryDao2 {

    Completable insert(AccessoryEntity entity);

    AccessoryEntity getAccessoryById(long id);
}
