package com.quadarix.bobbleapp.api;

/**
 * An accessory of an animation pack; accessoryImages is a JSON object of image URLs by view, such as "front".
 */
public class ApiAccessory {

    private Long accessoryId;
    private String accessoryName;
    private String accessoryType;
    private String accessoryImages;

    public Long getAccessoryId() {
        return accessoryId;
    }

    public String getAccessoryName() {
        return accessoryName;
    }

    public String getAccessoryType() {
        return accessoryType;
    }

    public String getAccessoryImages() {
        return accessoryImages;
    }
}
