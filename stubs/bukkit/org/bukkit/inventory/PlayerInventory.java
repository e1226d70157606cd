// Stand-in for Bukkit's PlayerInventory: 36 slots, one of them held in the main hand.
package org.bukkit.inventory;

import org.bukkit.Material;

public class PlayerInventory extends Inventory {
    private int held;

    public PlayerInventory() { super(36, "Inventory"); }

    public int  getHeldItemSlot()         { return held; }
    public void setHeldItemSlot(int slot) { held = slot; }

    /** The stack in the held slot itself; an emptied slot becomes air. */
    public ItemStack getItemInMainHand() {
        if (isEmpty(getItem(held))) setItem(held, new ItemStack(Material.AIR));
        return getItem(held);
    }
}
