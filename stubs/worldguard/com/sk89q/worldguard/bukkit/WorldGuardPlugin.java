// Stand-in for the WorldGuard plug-in: starts a WorldGuard and wraps players.
package com.sk89q.worldguard.bukkit;

import com.sk89q.worldguard.LocalPlayer;
import com.sk89q.worldguard.WorldGuard;

import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class WorldGuardPlugin extends JavaPlugin {
    private static WorldGuardPlugin instance;

    public WorldGuardPlugin() {
        instance = this;
        new WorldGuard();
    }

    public static WorldGuardPlugin inst() { return instance; }

    /**
     * Only the UUID is kept here; WorldGuard's LocalPlayer also carries a name and permissions.
     */
    public LocalPlayer wrapPlayer(Player player) { return new LocalPlayer(player.getUniqueId()); }
}
