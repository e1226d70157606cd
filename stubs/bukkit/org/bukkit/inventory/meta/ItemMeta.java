// Stand-in for Bukkit's ItemMeta: name, lore, enchantments and flags.
package org.bukkit.inventory.meta;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemFlag;

public class ItemMeta {
    private String                    displayName;
    private List<String>              lore;
    private Map<Enchantment, Integer> enchants = new LinkedHashMap<>();
    private Set<ItemFlag>             flags    = EnumSet.noneOf(ItemFlag.class);

    public boolean      hasDisplayName()           { return displayName != null; }
    public String       getDisplayName()           { return displayName; }
    public void         setDisplayName(String name) { displayName = name; }
    public List<String> getLore()                  { return lore == null ? null : new ArrayList<>(lore); }
    public void         setLore(List<String> l)    { lore = l == null ? null : new ArrayList<>(l); }
    public int          getEnchantLevel(Enchantment e) { return enchants.getOrDefault(e, 0); }
    public Map<Enchantment, Integer> getEnchants() { return Map.copyOf(enchants); }
    public void         addItemFlags(ItemFlag... f) { flags.addAll(List.of(f)); }

    /**
     * The third argument is ignored, so any level is stored; Bukkit refuses a level above the
     * enchantment's maximum unless that argument is true.
     */
    public boolean addEnchant(Enchantment e, int level, boolean ignoreLevelRestriction) {
        return !Objects.equals(enchants.put(e, level), level);
    }

    @Override
    public ItemMeta clone() {
        ItemMeta copy = new ItemMeta();
        copy.displayName = displayName;
        copy.setLore(lore);
        copy.enchants = new LinkedHashMap<>(enchants);
        copy.flags    = EnumSet.copyOf(flags);
        return copy;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ItemMeta m && Objects.equals(displayName, m.displayName) && Objects.equals(lore, m.lore)
                && enchants.equals(m.enchants) && flags.equals(m.flags);
    }

    @Override
    public int hashCode() { return Objects.hash(displayName, lore, enchants, flags); }
}
