// Stand-in for the Bukkit API's static gate to the running server (no Minecraft server here).
package org.bukkit;

import java.util.Collection;
import java.util.UUID;

import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.scheduler.BukkitScheduler;

public final class Bukkit {
    static Server server;

    private Bukkit() {}

    public static Server getServer()                       { return server; }
    public static Collection<Player> getOnlinePlayers()    { return server.getOnlinePlayers(); }
    public static Player getPlayer(UUID id)                { return server.getPlayer(id); }
    public static BukkitScheduler getScheduler()           { return server.getScheduler(); }

    public static Inventory createInventory(Object holder, int size, String title) {
        // This stub ignores the holder, whereas Bukkit's inventory keeps it as its holder.
        return new Inventory(size, title);
    }
}
