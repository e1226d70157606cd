// Stand-in for WorldGuard's RegionManager: the regions of one world.
package com.sk89q.worldguard.protection.managers;

import java.util.ArrayList;
import java.util.List;

import com.sk89q.worldedit.math.BlockVector3;
import com.sk89q.worldguard.protection.ApplicableRegionSet;
import com.sk89q.worldguard.protection.regions.ProtectedCuboidRegion;

public class RegionManager {
    private final List<ProtectedCuboidRegion> regions = new ArrayList<>();

    /**
     * Regions with the same id pile up here, and getRegion returns the oldest; WorldGuard replaces
     * the existing one.
     */
    public void addRegion(ProtectedCuboidRegion region) { regions.add(region); }

    public ProtectedCuboidRegion getRegion(String id) {
        return regions.stream().filter(r -> r.getId().equals(id)).findFirst().orElse(null);
    }

    public ApplicableRegionSet getApplicableRegions(BlockVector3 point) {
        return new ApplicableRegionSet(regions.stream().filter(r -> r.contains(point)).toList());
    }
}
