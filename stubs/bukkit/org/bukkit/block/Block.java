// Stand-in for Bukkit's Block: one coordinate of a stand-in world.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.inventory.ItemStack;

public class Block {
    private final World world;
    private final int x, y, z;

    public Block(World world, int x, int y, int z) { this.world = world; this.x = x; this.y = y; this.z = z; }

    public Material getType()            { return world.getTypeAt(x, y, z); }
    public void     setType(Material m)  { world.setTypeAt(x, y, z, m); }

    /** Breaks the block as a tool would: it turns to air and drops as an item. */
    public boolean breakNaturally(ItemStack tool) {
        Material type = getType();
        if (type == Material.AIR) return false;
        setType(Material.AIR);
        // Drops the block itself whatever the tool, unlike Bukkit.
        world.dropItem(new Location(world, x + 0.5, y + 0.5, z + 0.5), new ItemStack(type));
        return true;
    }
}
