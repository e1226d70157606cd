// Stand-in for WorldGuard's cuboid region: a box with members and flags.
package com.sk89q.worldguard.protection.regions;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import com.sk89q.worldedit.math.BlockVector3;
import com.sk89q.worldguard.protection.flags.Flag;

public class ProtectedCuboidRegion {
    private final String           id;
    private final BlockVector3     min, max;
    private final Set<UUID>        members = new HashSet<>();
    private final Map<Flag<?>, Object> flags = new HashMap<>();

    public ProtectedCuboidRegion(String id, BlockVector3 min, BlockVector3 max) { this.id = id; this.min = min; this.max = max; }

    public String    getId()      { return id; }
    /**
     * WorldGuard returns a DefaultDomain of players and groups; here members are a bare set of
     * UUIDs, with no owners.
     */
    public Set<UUID> getMembers() { return members; }
    public <V> void  setFlag(Flag<V> flag, V value) { if (value == null) flags.remove(flag); else flags.put(flag, value); }
    public Object    getFlag(Flag<?> flag) { return flags.get(flag); }

    public boolean contains(BlockVector3 p) {
        return p.x() >= min.x() && p.x() <= max.x() && p.y() >= min.y() && p.y() <= max.y() && p.z() >= min.z() && p.z() <= max.z();
    }
}
