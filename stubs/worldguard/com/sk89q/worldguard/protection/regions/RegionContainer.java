// Stand-in for WorldGuard's RegionContainer: a region manager per world.
package com.sk89q.worldguard.protection.regions;

import java.util.HashMap;
import java.util.Map;

import com.sk89q.worldedit.world.World;
import com.sk89q.worldguard.protection.managers.RegionManager;

public class RegionContainer {
    private final Map<World, RegionManager> managers = new HashMap<>();

    /**
     * Makes a manager for any world, unlike WorldGuard, which returns null for a world without
     * one.
     */
    public RegionManager get(World world) { return managers.computeIfAbsent(world, w -> new RegionManager()); }
}
