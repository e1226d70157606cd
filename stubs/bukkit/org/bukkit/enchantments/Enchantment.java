// Stand-in for Bukkit's Enchantment registry: the enchantments the plug-in looks up by key.
package org.bukkit.enchantments;

import java.util.Map;

import org.bukkit.NamespacedKey;

public record Enchantment(NamespacedKey key) {
    /**
     * Only these two; other keys give null, unlike Bukkit.
     */
    private static final Map<NamespacedKey, Enchantment> BY_KEY = Map.of(
            NamespacedKey.minecraft("fortune"),    new Enchantment(NamespacedKey.minecraft("fortune")),
            NamespacedKey.minecraft("silk_touch"), new Enchantment(NamespacedKey.minecraft("silk_touch")));

    public static Enchantment getByKey(NamespacedKey key) { return BY_KEY.get(key); }

    @Override
    public String toString() { return key.key(); }
}
