// Stand-in for Bukkit's InventoryClickEvent: a click on a raw slot of an open window.
package org.bukkit.event.inventory;

import org.bukkit.entity.Entity;
import org.bukkit.event.Event;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

public class InventoryClickEvent extends Event {
    private final InventoryView view;
    private final int           rawSlot;

    public InventoryClickEvent(InventoryView view, int rawSlot) { this.view = view; this.rawSlot = rawSlot; }

    public Entity        getWhoClicked() { return view.getPlayer(); }
    public Inventory     getInventory()  { return view.getTopInventory(); }
    public InventoryView getView()       { return view; }
    public int           getRawSlot()    { return rawSlot; }

    public ItemStack getCurrentItem() {
        int top = view.getTopInventory().getSize();
        // Raw slots past the top map straight to inventory indexes here; Bukkit puts the main
        // inventory ahead of the hotbar.
        return rawSlot < top ? view.getTopInventory().getItem(rawSlot) : view.getPlayer().getInventory().getItem(rawSlot - top);
    }
}
