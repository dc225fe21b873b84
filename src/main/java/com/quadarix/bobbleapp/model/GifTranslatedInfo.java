package com.quadarix.bobbleapp.model;

/**
 * Posted on the event bus when the translated GIF texts arrive ("translatedInfoReceived") or fail
 * ("translatedInfoError").
 */
public class GifTranslatedInfo {

    public String status;
}
