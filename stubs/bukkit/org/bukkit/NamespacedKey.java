// Stand-in for Bukkit's NamespacedKey: a namespaced name such as minecraft:fortune.
package org.bukkit;

public record NamespacedKey(String namespace, String key) {
    public static NamespacedKey minecraft(String key) { return new NamespacedKey("minecraft", key); }
}
