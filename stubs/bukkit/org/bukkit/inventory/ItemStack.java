// Stand-in for Bukkit's ItemStack: a type, an amount (0 is empty) and a meta copied in and out.
package org.bukkit.inventory;

import java.util.Objects;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.meta.ItemMeta;

public class ItemStack {
    private final Material type;
    private int            amount;
    private ItemMeta       meta;

    public ItemStack(Material type)             { this(type, 1); }
    public ItemStack(Material type, int amount) { this.type = type; this.amount = amount; }

    public Material getType()            { return type; }
    public int      getAmount()          { return amount; }
    public void     setAmount(int amount) { this.amount = amount; }
    /**
     * True after any setItemMeta here, even with an empty meta; Bukkit gives false for empty meta.
     */
    public boolean  hasItemMeta()        { return meta != null; }

    public ItemMeta getItemMeta() {
        if (type == Material.AIR) return null;
        return meta == null ? new ItemMeta() : meta.clone();
    }

    /**
     * Always stores a copy and returns true, even for air; Bukkit can reject meta that does not
     * fit the item.
     */
    public boolean setItemMeta(ItemMeta itemMeta) {
        meta = itemMeta == null ? null : itemMeta.clone();
        return true;
    }

    public int     getEnchantmentLevel(Enchantment e) { return meta == null ? 0 : meta.getEnchantLevel(e); }
    public boolean containsEnchantment(Enchantment e) { return getEnchantmentLevel(e) > 0; }

    public boolean isSimilar(ItemStack other) {
        return other != null && type == other.type && Objects.equals(meta, other.meta);
    }

    @Override
    public ItemStack clone() {
        ItemStack copy = new ItemStack(type, amount);
        copy.setItemMeta(meta);
        return copy;
    }

    @Override
    public String toString() {
        return amount + " x " + type + (meta != null && meta.hasDisplayName() ? " \"" + meta.getDisplayName() + "\"" : "")
                + (meta != null && !meta.getEnchants().isEmpty() ? " " + meta.getEnchants() : "");
    }
}
