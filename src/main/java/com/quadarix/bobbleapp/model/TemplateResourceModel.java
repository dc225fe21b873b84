/*
 * A plain holder filled in by its setters. The template, actor, character and face slots start
 * null, the head list starts empty and both flags start false, so a new entry is an ordinary
 * template with nothing attached.
 */
package com.quadarix.bobbleapp.model;

import com.quadarix.bobbleapp.database.Character;
import com.quadarix.bobbleapp.database.Face;
import com.quadarix.bobbleapp.database.Template;
import com.quadarix.bobbleapp.database.TemplateActor;
import com.quadarix.bobblesdk.core.model.BobbleHead;

import java.util.ArrayList;
import java.util.List;

/**
 * One story template with what it takes to render it: its actors and the characters, faces and
 * heads that play them. A feed entry may instead stand for a native ad or for "no search result".
 */
public class TemplateResourceModel {

    private Template template;
    /**
     * The setters keep the caller's list itself rather than a copy, so later changes to that list
     * show through the getters.
     */
    private List<TemplateActor> templateActors;
    private List<Character> characters;
    private List<Face> faces;
    /**
     * It is final and created empty, so getBobbleHeads never returns null. addBobbleHeads appends
     * in call order and keeps duplicates.
     */
    private final List<BobbleHead> bobbleHeads = new ArrayList<>();
    /**
     * Nothing here stops both flags being set at once, so readers decide which one wins.
     */
    private boolean nativeAd;
    private boolean searchResultNotFound;

    public Template getTemplate() {
        return template;
    }

    public void setTemplate(Template template) {
        this.template = template;
    }

    public List<TemplateActor> getTemplateActors() {
        return templateActors;
    }

    public void setTemplateActors(List<TemplateActor> templateActors) {
        this.templateActors = templateActors;
    }

    public List<Character> getCharacters() {
        return characters;
    }

    public void setCharacters(List<Character> characters) {
        this.characters = characters;
    }

    public List<Face> getFaces() {
        return faces;
    }

    public void setFaces(List<Face> faces) {
        this.faces = faces;
    }

    /**
     * Returns the live list, so any change made through it alters this model.
     */
    public List<BobbleHead> getBobbleHeads() {
        return bobbleHeads;
    }

    public void addBobbleHeads(BobbleHead head) {
        bobbleHeads.add(head);
    }

    public boolean isNativeAd() {
        return nativeAd;
    }

    public void setNativeAd(boolean nativeAd) {
        this.nativeAd = nativeAd;
    }

    public boolean isSearchResultNotFound() {
        return searchResultNotFound;
    }

    public void setSearchResultNotFound(boolean searchResultNotFound) {
        this.searchResultNotFound = searchResultNotFound;
    }
}
