// Stand-in for Bukkit's Entity: something with an id and a place in a world.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.World;

public class Entity {
    private final UUID id = UUID.randomUUID();
    private Location   location;
    private boolean    valid = true;

    public UUID     getUniqueId()              { return id; }
    public Location getLocation()              { return location.clone(); }
    public World    getWorld()                 { return location.getWorld(); }
    public void     teleport(Location to)      { location = to.clone(); }
    public boolean  isValid()                  { return valid; }
    public void     remove()                   { valid = false; }
}
