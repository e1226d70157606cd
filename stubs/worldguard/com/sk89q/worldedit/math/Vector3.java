// Stand-in for WorldEdit's Vector3: an exact position.
package com.sk89q.worldedit.math;

public record Vector3(double x, double y, double z) {
    public BlockVector3 toBlockPoint() {
        return new BlockVector3((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }
}
