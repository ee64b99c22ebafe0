/*
 * Collects menu entries in insertion order through chained addItem calls; getItems returns the
 * live list, so changes to it show here.
 */
package app.settings2;

import app.menu.MenuEntry;

import java.util.ArrayList;
import java.util.List;

public class ItemList{

    private final List<MenuEntry> items = new ArrayList<>();

    public ItemList() {

    }

    public ItemList addItem(MenuEntry item) {
        items.add(item);
        return this;
    }

    public List<MenuEntry> getItems() {
        return items;
    }
}
