package com.quadarix.bobbleapp.storyOfTheDay.dao;

import com.quadarix.bobbleapp.storyOfTheDay.model2.ActorEntity;

import io.reactivex.Completable;

/** Room DAO of the actors that appear in stories; ActorDaoImpl implements it. */
public interface ActorDao {

    Completable insert(ActorEntity entity);

    ActorEntity getActorById(long id);
}
