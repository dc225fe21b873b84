/*
 * Holds a background's id, name and image path as a mutable bean with a no-arg and an all-field
 * constructor; its accessors only read and write those three fields, with no checks.
 */
package com.quadarix.bobbleapp.database;

public class Background {

    private Long id;
    private String name;
    private String imagePath;

    public Background() {
    }

    public Background(Long id, String name, String imagePath) {
        this.id = id;
        this.name = name;
        this.imagePath = imagePath;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }
}
