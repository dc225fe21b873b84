/*
 * Holds one category row in memory: a nullable Long id that stays null until the row is inserted,
 * plus a name, priority, icon path and update time, each of which may be null.
 * CharacterCategoryDao fills it through the empty constructor and the setters, and writes it back
 * through the getters.
 */
package com.quadarix.bobbleapp.database;

import java.util.Date;

public class CharacterCategory {

    private Long id;
    private String name;
    private Integer priority;
    private String iconPath;
    /**
     * The DAO stores this as its getTime() millisecond count, so a reload gives back an equal Date
     * but a separate object.
     */
    private Date updatedAt;

    public CharacterCategory() {
    }

    public CharacterCategory(Long id, String name, Integer priority, String iconPath, Date updatedAt) {
        this.id = id;
        this.name = name;
        this.priority = priority;
        this.iconPath = iconPath;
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

    public Integer getPriority() {
        return priority;
    }

    public void setPriority(Integer priority) {
        this.priority = priority;
    }

    public String getIconPath() {
        return iconPath;
    }

    public void setIconPath(String iconPath) {
        this.iconPath = iconPath;
    }

    public Date getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(Date updatedAt) {
        this.updatedAt = updatedAt;
    }
}
