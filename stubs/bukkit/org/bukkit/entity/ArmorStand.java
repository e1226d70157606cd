// Stand-in for Bukkit's ArmorStand: the drill's body, with the looks the plug-in sets.
package org.bukkit.entity;

public class ArmorStand extends Entity {
    private String  customName;
    /**
     * Stored only: unlike Bukkit's ArmorStand, this stub has no getters for these flags, and they
     * change nothing.
     */
    private boolean nameVisible, gravity = true, invulnerable, visible = true, small, marker, basePlate = true;

    public String getCustomName()                 { return customName; }
    public void setCustomName(String name)        { customName = name; }
    public void setCustomNameVisible(boolean b)   { nameVisible = b; }
    public void setGravity(boolean b)             { gravity = b; }
    public void setInvulnerable(boolean b)        { invulnerable = b; }
    public void setVisible(boolean b)             { visible = b; }
    public void setSmall(boolean b)               { small = b; }
    public void setMarker(boolean b)              { marker = b; }
    public void setBasePlate(boolean b)           { basePlate = b; }
}
