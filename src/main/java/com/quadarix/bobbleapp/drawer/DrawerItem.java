/*
 * Holds one drawer row's icon resource id and label text, both mutable so the adapter can relabel
 * the first row.
 */
package com.quadarix.bobbleapp.drawer;

public class DrawerItem {
    private int iconRes;
    private String label;

    public int getIconRes() {
        return iconRes;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
