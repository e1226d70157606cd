// Stand-in for WorldGuard's LocalPlayer: a player as regions see them.
package com.sk89q.worldguard;

import java.util.UUID;

public record LocalPlayer(UUID uniqueId) {
    public UUID getUniqueId() { return uniqueId; }
}
