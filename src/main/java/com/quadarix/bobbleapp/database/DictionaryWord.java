/*
 * Holds one dictionary entry as a shortcut string and a word string, with a nullable Long id, a
 * sent flag and a transient selection flag, each read and written through a plain getter and
 * setter.
 */
package com.quadarix.bobbleapp.database;

public class DictionaryWord {

    private Long id;
    private String shortcut;
    private String word;
    private boolean sent;
    /** Marked in the dictionary list while the user picks words to delete; not stored. */
    private transient boolean selected;

    public DictionaryWord() {
    }

    /**
     * Sets only the three given fields, so id stays null and selected stays false until their
     * setters are called.
     */
    public DictionaryWord(String shortcut, String word, boolean sent) {
        this.shortcut = shortcut;
        this.word = word;
        this.sent = sent;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getShortcut() {
        return shortcut;
    }

    public void setShortcut(String shortcut) {
        this.shortcut = shortcut;
    }

    public String getWord() {
        return word;
    }

    public void setWord(String word) {
        this.word = word;
    }

    public boolean isSent() {
        return sent;
    }

    public void setSent(boolean sent) {
        this.sent = sent;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
