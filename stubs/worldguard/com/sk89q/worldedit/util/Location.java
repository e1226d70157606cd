// Stand-in for WorldEdit's Location: a position in a world.
package com.sk89q.worldedit.util;

import com.sk89q.worldedit.math.Vector3;
import com.sk89q.worldedit.world.World;

public record Location(World extent, double x, double y, double z) {
    public Vector3 toVector() { return new Vector3(x, y, z); }
}
