// Stand-in for Bukkit's Material: the blocks and items that the plug-in, its config and the world use.
package org.bukkit;

public enum Material {
    AIR, STONE(true), BEDROCK(true), ANVIL(true), BARRIER(true), DIAMOND,
    IRON_PICKAXE, DIAMOND_PICKAXE, NETHERITE_PICKAXE,
    GRAY_STAINED_GLASS_PANE(true), GREEN_STAINED_GLASS_PANE(true), RED_STAINED_GLASS_PANE(true),
    LIME_DYE, GRAY_DYE, CYAN_DYE;

    private final boolean solid;

    Material()              { this(false); }
    Material(boolean solid) { this.solid = solid; }

    public boolean isSolid()         { return solid; }
    public int     getMaxStackSize() { return name().endsWith("_PICKAXE") ? 1 : 64; }
}
