package com.quadarix.bobbleapp.events;

/**
 * Posted on the event bus when the app is opened from a shared character link: the id of the
 * shared character and the key of the share it came from.
 */
public class CharacterShareEvent {
    private final String characterId;
    private final String characterSource;

    public CharacterShareEvent(String characterId, String characterSource) {
        this.characterId = characterId;
        this.characterSource = characterSource;
    }

    public String getCharacterId() {
        return characterId;
    }

    public String getCharacterSource() {
        return characterSource;
    }
}
