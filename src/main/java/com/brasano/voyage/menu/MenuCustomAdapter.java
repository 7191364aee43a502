/*
 * Backs a list widget with the given menu items; the constructor keeps the caller's list itself,
 * so changes the caller makes to it reach this adapter.
 */
package com.brasano.voyage.menu;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.brasano.voyage.menu.models.MenuItem;
import com.brasano.voyage.menu.ui.views.MenuItemView;

import java.util.ArrayList;

/**
 * Drawer menu list: one MenuItemView per item, in the order given.
 */
public class MenuCustomAdapter extends BaseAdapter {

    private final ArrayList<MenuItem> items;

    public MenuCustomAdapter(ArrayList<MenuItem> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public MenuItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an item's id changes if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is not reused: every call builds a new row view for the item at that
        // position.
        return new MenuItemView(parent.getContext(), getItem(position));
    }
}
