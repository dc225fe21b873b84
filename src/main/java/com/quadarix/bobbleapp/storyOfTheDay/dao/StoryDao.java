package com.quadarix.bobbleapp.storyOfTheDay.dao;

import com.quadarix.bobbleapp.storyOfTheDay.model2.StoryEntity;

import io.reactivex.Completable;

import java.util.List;

/** Room DAO of the stories of the day; StoryOfTheDayDaoImpl implements it. */
public interface StoryDao {

    Completable insert(StoryEntity... storyEntities);

    Completable update(StoryEntity... storyEntities);

    void deleteAll();

    void updateStoryLocalPath(String oldURL, String newURL);

    void updateThumbnailLocalPath(String oldURL, String newURL);

    List<StoryEntity> getAll();
}
