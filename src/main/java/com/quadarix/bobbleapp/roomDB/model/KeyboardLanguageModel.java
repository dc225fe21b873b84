/*
 * Holds one keyboard language (its id, code, name and a lazily created list of layouts), and its
 * identity is defined by the id alone.
 */
package com.quadarix.bobbleapp.roomDB.model;

import java.util.ArrayList;
import java.util.List;

public class KeyboardLanguageModel {

    public long id;

    private String code;

    private String name;

    private List<LayoutsModel> layoutsModelList;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns 0 when no list has been set or added yet, so callers need not null-check.
     */
    public int getLayoutCount() {
        return layoutsModelList == null ? 0 : layoutsModelList.size();
    }

    public List<LayoutsModel> getLayoutsModelList() {
        return layoutsModelList;
    }

    public void setLayoutsModelList(List<LayoutsModel> layoutsModelList) {
        this.layoutsModelList = layoutsModelList;
    }

    /**
     * Creates the list on the first add and skips a layout that the list already contains, as
     * judged by LayoutsModel's equals.
     */
    public void addLayoutsModel(LayoutsModel layoutsModel) {
        if (layoutsModelList == null) {
            layoutsModelList = new ArrayList<>();
        }
        if (!layoutsModelList.contains(layoutsModel)) {
            layoutsModelList.add(layoutsModel);
        }
    }


    @Override
    public boolean equals(Object obj) {
        // Only an object of exactly this class, not a subclass, is compared by id; anything else
        // falls back to reference equality.
        if (obj != null && obj.getClass().equals(KeyboardLanguageModel.class)) {
            return this.id == (((KeyboardLanguageModel) obj).getId());
        } else {
            return super.equals(obj);
        }
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into 32 bits the same way Long.hashCode does, so equal ids give
        // equal hashes; for example, id 5 hashes to 5.
        return (int) (id ^ (id >>> 32));
    }
}
