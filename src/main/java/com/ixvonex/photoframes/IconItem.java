/*
 * Holds a drawable resource id and a text label for one list row, plus a list of child items that
 * starts empty.
 */
package com.ixvonex.photoframes;

import java.util.ArrayList;

public final class IconItem {
    public String label;
    public int iconRes;
    ArrayList<IconItem> subItems = new ArrayList<IconItem>();

    public IconItem(int iconRes, String label) {
        this.iconRes = iconRes;
        this.label = label;
    }
}
