/*
 * Plain data holder for one template theme row, with an id, a name, an image URL, an image path
 * and an update time. TemplateThemeDao fills it through the no-argument constructor and setters
 * when reading, and reads it back through the getters when writing.
 */
package com.quadarix.bobbleapp.database;

import java.util.Date;

public class TemplateTheme {

    private Long id;
    private String name;
    private String imageUrl;
    private String imagePath;
    private Date updatedAt;

    /**
     * Used by TemplateThemeDao.readEntity, which creates an empty instance and then sets every
     * field from the cursor.
     */
    public TemplateTheme() {
    }

    /**
     * Parameter order follows the DAO's column order: id, name, imageUrl, imagePath, updatedAt.
     */
    public TemplateTheme(Long id, String name, String imageUrl, String imagePath, Date updatedAt) {
        this.id = id;
        this.name = name;
        this.imageUrl = imageUrl;
        this.imagePath = imagePath;
        this.updatedAt = updatedAt;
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

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public Date getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(Date updatedAt) {
        this.updatedAt = updatedAt;
    }
}
