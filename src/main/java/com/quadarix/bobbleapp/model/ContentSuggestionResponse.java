package com.quadarix.bobbleapp.model;

/**
 * The raw answer of the content suggestion API and the id of the request it answers.
 */
public class ContentSuggestionResponse {

    public String response;
    public long uid;
}
