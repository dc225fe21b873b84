package com.quadarix.bobbleapp.storyOfTheDay.dao;

import com.quadarix.bobbleapp.storyOfTheDay.model2.TextBubbleEntity;

import io.reactivex.Completable;

/** Room DAO of the text bubbles of stories; TextBubbleDaoImpl implements it. */
public interface StoryTextBubbleDao {

    Completable insert(TextBubbleEntity textBubbleEntity);

    TextBubbleEntity getById(long id);
}
