// Stand-in for WorldGuard's ApplicableRegionSet: the regions at a point and what their flags say.
package com.sk89q.worldguard.protection;

import java.util.List;

import com.sk89q.worldguard.LocalPlayer;
import com.sk89q.worldguard.protection.flags.Flags;
import com.sk89q.worldguard.protection.flags.StateFlag;
import com.sk89q.worldguard.protection.regions.ProtectedCuboidRegion;

public class ApplicableRegionSet {
    private final List<ProtectedCuboidRegion> regions;

    public ApplicableRegionSet(List<ProtectedCuboidRegion> regions) { this.regions = regions; }

    public int size() { return regions.size(); }

    /**
     * DENY where any region sets it to deny, else ALLOW where one allows it; with no value set, BUILD is
     * allowed to a member of every region here. Null when nothing decides.
     */
    public StateFlag.State queryState(LocalPlayer player, StateFlag... flags) {
        StateFlag.State result = null;
        for (StateFlag flag : flags) {
            // Region priorities and parents are ignored here, unlike WorldGuard, where a
            // higher-priority region's value wins.
            for (ProtectedCuboidRegion r : regions) {
                Object value = r.getFlag(flag);
                if (value == StateFlag.State.DENY) return StateFlag.State.DENY;
                if (value == StateFlag.State.ALLOW) result = StateFlag.State.ALLOW;
            }
            if (result == null && flag == Flags.BUILD
                    && regions.stream().allMatch(r -> r.getMembers().contains(player.getUniqueId()))) {
                result = StateFlag.State.ALLOW;
            }
        }
        return result;
    }

    public boolean testState(LocalPlayer player, StateFlag... flags) {
        return queryState(player, flags) == StateFlag.State.ALLOW;
    }
}
