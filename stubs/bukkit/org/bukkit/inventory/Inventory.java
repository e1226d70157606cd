// Stand-in for Bukkit's Inventory: slots that stack similar items.
package org.bukkit.inventory;

import java.util.HashMap;

import org.bukkit.Material;

public class Inventory {
    private final ItemStack[] slots;
    private final String      title;

    public Inventory(int size, String title) { slots = new ItemStack[size]; this.title = title; }

    public int       getSize()                    { return slots.length; }
    public String    getTitle()                   { return title; }
    public ItemStack getItem(int slot)            { return slots[slot]; }
    /**
     * Keeps the given stack itself, while Bukkit stores a copy.
     */
    public void      setItem(int slot, ItemStack item) { slots[slot] = item; }

    static boolean isEmpty(ItemStack s) { return s == null || s.getType() == Material.AIR || s.getAmount() <= 0; }

    /** Adds to similar stacks first, then to empty slots; returns what did not fit. */
    public HashMap<Integer, ItemStack> addItem(ItemStack... items) {
        HashMap<Integer, ItemStack> leftover = new HashMap<>();
        for (int i = 0; i < items.length; i++) {
            int left = items[i].getAmount(), max = items[i].getType().getMaxStackSize();
            for (int s = 0; s < slots.length && left > 0; s++)
                if (!isEmpty(slots[s]) && items[i].isSimilar(slots[s])) left -= fill(s, left, max);
            for (int s = 0; s < slots.length && left > 0; s++) {
                if (!isEmpty(slots[s])) continue;
                slots[s] = items[i].clone();
                slots[s].setAmount(0);
                left -= fill(s, left, max);
            }
            keepRest(leftover, i, items[i], left);
        }
        return leftover;
    }

    private int fill(int slot, int amount, int max) {
        int moved = Math.min(amount, max - slots[slot].getAmount());
        slots[slot].setAmount(slots[slot].getAmount() + moved);
        return moved;
    }

    private static void keepRest(HashMap<Integer, ItemStack> leftover, int index, ItemStack item, int amount) {
        if (amount <= 0) return;
        ItemStack rest = item.clone();
        rest.setAmount(amount);
        leftover.put(index, rest);
    }

    public boolean containsAtLeast(ItemStack item, int amount) {
        int found = 0;
        for (ItemStack s : slots) if (!isEmpty(s) && item.isSimilar(s)) found += s.getAmount();
        return found >= amount;
    }

    /** Takes the items' amounts from similar stacks; returns what could not be taken. */
    public HashMap<Integer, ItemStack> removeItem(ItemStack... items) {
        HashMap<Integer, ItemStack> leftover = new HashMap<>();
        for (int i = 0; i < items.length; i++) {
            int left = items[i].getAmount();
            for (int s = 0; s < slots.length && left > 0; s++) {
                if (isEmpty(slots[s]) || !items[i].isSimilar(slots[s])) continue;
                int taken = Math.min(left, slots[s].getAmount());
                slots[s].setAmount(slots[s].getAmount() - taken);
                left -= taken;
                if (slots[s].getAmount() == 0) slots[s] = null;
            }
            keepRest(leftover, i, items[i], left);
        }
        return leftover;
    }
}
