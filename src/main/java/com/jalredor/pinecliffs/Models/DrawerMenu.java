/*
 * Copies the id, name and title of a server category into a drawer row and adds the level and
 * index fields that the expandable adapter reads and writes.
 */
package com.jalredor.pinecliffs.Models;

import com.jalredor.pinecliffs.Adapters.ExpandableAdapter;
import com.jalredor.pinecliffs.R;

/**
 * An entry of the drawer: a category (level 0) or one of its sub-categories (level 1).
 */
public class DrawerMenu implements ExpandableAdapter.IExpandableItem {
    public int id;
    public String name;
    public String title;
    private int level;
    /**
     * Stays -1 until the adapter sets it through setIndexLevel.
     */
    private int indexLevel = -1;

    public DrawerMenu(CategoryMenu menu, int level) {
        id = menu.id;
        name = menu.name;
        title = menu.title;
        this.level = level;
    }

    public String getTitleorName() {
        // A null or empty title falls back to name, which may itself be null.
        return title != null && !title.isEmpty() ? title : name;
    }

    @Override
    public int getLevel() {
        return level;
    }

    @Override
    public int getIndexLevel() {
        return indexLevel;
    }

    @Override
    public void setIndexLevel(int val) {
        indexLevel = val;
    }

    @Override
    public int getResView() {
        return R.layout.item_drawer;
    }
}
