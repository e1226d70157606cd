// Stand-in for WorldGuard's core: the flag registry and the regions of each world (no WorldGuard here).
package com.sk89q.worldguard;

import com.sk89q.worldguard.protection.flags.registry.FlagRegistry;
import com.sk89q.worldguard.protection.regions.RegionContainer;

public class WorldGuard {
    private static WorldGuard instance;

    private final FlagRegistry    flagRegistry    = new FlagRegistry();
    private final RegionContainer regionContainer = new RegionContainer();

    /** The newest WorldGuard made is the running one. */
    public WorldGuard() { instance = this; }

    /**
     * Null until a WorldGuard is constructed, unlike WorldGuard, whose instance always exists.
     */
    public static WorldGuard getInstance() { return instance; }

    public FlagRegistry getFlagRegistry() { return flagRegistry; }

    /** The platform and the core are one object here. */
    public WorldGuard getPlatform() { return this; }

    public RegionContainer getRegionContainer() { return regionContainer; }
}
