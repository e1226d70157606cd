/*
 * Answers three region questions for drilling through WorldGuard: whether a location is protected,
 * whether a player may break a block there, and whether a player may use a drill there. All three
 * follow the same order of checks. The hook must be active, the world must have a region manager,
 * and the point must lie in at least one region. After that come the bypass permission, then the
 * plugin's ALLOW_DRILL flag, which decides outright when it is set to allow or deny, and only then
 * the BUILD flag.
 */
package com.Welbetix.drillplugin;

import com.sk89q.worldedit.bukkit.BukkitAdapter;
import com.sk89q.worldguard.LocalPlayer;
import com.sk89q.worldguard.WorldGuard;
import com.sk89q.worldguard.bukkit.WorldGuardPlugin;
import com.sk89q.worldguard.protection.ApplicableRegionSet;
import com.sk89q.worldguard.protection.flags.Flags;
import com.sk89q.worldguard.protection.flags.StateFlag;
import com.sk89q.worldguard.protection.managers.RegionManager;
import com.sk89q.worldguard.protection.regions.RegionContainer;

import org.bukkit.Location;
import org.bukkit.entity.Player;

public class WorldGuardHook
{

    private final DrillPlugin plugin;
    private boolean enabled = false;

    public WorldGuardHook(DrillPlugin plugin)
    {
        this.plugin = plugin;
        // Presence is checked once here; a WorldGuard that appears later leaves the hook disabled.
        if (plugin.getServer().getPluginManager().getPlugin("WorldGuard") != null)
        {
            enabled = true;
        }
    }

    /**
     * Returns true when the location is protected. Without WorldGuard or the flag, nothing is
     * protected, and with a null player any point inside a region counts as protected. When the
     * custom flag is unset, only an explicit BUILD allow unprotects the point, so an unset BUILD
     * result (null) counts as protected. Any exception also reports protected.
     */
    public boolean isLocationProtected(Location location, Player player)
    {
        if (!enabled || DrillPlugin.ALLOW_DRILL == null)
            return false;
        try
        {
            RegionContainer container = WorldGuard.getInstance().getPlatform().getRegionContainer();
            RegionManager regions = container.get(BukkitAdapter.adapt(location.getWorld()));
            if (regions == null)
                return false;
            com.sk89q.worldedit.util.Location worldEditLoc = BukkitAdapter.adapt(location);
            ApplicableRegionSet regionSet = regions.getApplicableRegions(worldEditLoc.toVector().toBlockPoint());

            if (regionSet.size() == 0)
                return false;

            if (player == null)
                return true;

            if (player.hasPermission("drill.bypass.regions"))
                return false;

            LocalPlayer localPlayer = WorldGuardPlugin.inst().wrapPlayer(player);

            StateFlag.State drillFlag = regionSet.queryState(localPlayer, DrillPlugin.ALLOW_DRILL);
            if (drillFlag == StateFlag.State.ALLOW)
                return false;
            else if (drillFlag == StateFlag.State.DENY)
                return true;

            StateFlag.State buildFlag = regionSet.queryState(localPlayer, Flags.BUILD);
            return buildFlag != StateFlag.State.ALLOW;
        } catch (Exception e)
        {
            plugin.getLogger().warning("Error checking WorldGuard regions: " + e.getMessage());
            return true;
        }
    }

    /**
     * Same decision as isLocationProtected with the opposite sense, except that the last step uses
     * testState on BUILD and an error denies the break. The player is dereferenced once the point
     * is inside a region, so it must not be null here.
     */
    public boolean canBreakBlockInRegion(Location location, Player player)
    {
        if (!enabled || DrillPlugin.ALLOW_DRILL == null)
            return true;
        try
        {
            RegionContainer container = WorldGuard.getInstance().getPlatform().getRegionContainer();
            RegionManager regions = container.get(BukkitAdapter.adapt(location.getWorld()));
            if (regions == null)
                return true;

            com.sk89q.worldedit.util.Location worldEditLoc = BukkitAdapter.adapt(location);
            ApplicableRegionSet regionSet = regions.getApplicableRegions(worldEditLoc.toVector().toBlockPoint());

            if (regionSet.size() == 0)
                return true;

            if (player.hasPermission("drill.bypass.regions"))
                return true;

            LocalPlayer localPlayer = WorldGuardPlugin.inst().wrapPlayer(player);
            StateFlag.State drillFlag = regionSet.queryState(localPlayer, DrillPlugin.ALLOW_DRILL);
            if (drillFlag == StateFlag.State.ALLOW)
                return true;
            else if (drillFlag == StateFlag.State.DENY)
                return false;

            return regionSet.testState(localPlayer, Flags.BUILD);
        } catch (Exception e)
        {
            plugin.getLogger().warning("Error checking WorldGuard regions for block breaking: " + e.getMessage());
            return false;
        }
    }

    /**
     * drill.use is required in every case, even when the region checks are skipped; after that the
     * logic follows canBreakBlockInRegion, and an error denies use.
     */
    public boolean canUseDrill(Player player, Location location)
    {
        if (!enabled || DrillPlugin.ALLOW_DRILL == null)
        {
            return player.hasPermission("drill.use");
        }
        if (!player.hasPermission("drill.use"))
            return false;
        try
        {
            RegionContainer container = WorldGuard.getInstance().getPlatform().getRegionContainer();
            RegionManager regions = container.get(BukkitAdapter.adapt(location.getWorld()));
            if (regions == null)
                return true;

            ApplicableRegionSet regionSet = regions.getApplicableRegions(BukkitAdapter.adapt(location).toVector().toBlockPoint());

            if (regionSet.size() == 0)
                return true;

            if (player.hasPermission("drill.bypass.regions"))
                return true;

            LocalPlayer localPlayer = WorldGuardPlugin.inst().wrapPlayer(player);
            StateFlag.State drillFlag = regionSet.queryState(localPlayer, DrillPlugin.ALLOW_DRILL);
            if (drillFlag == StateFlag.State.ALLOW)
                return true;
            else if (drillFlag == StateFlag.State.DENY)
                return false;
            return regionSet.testState(localPlayer, Flags.BUILD);
        } catch (Exception e)
        {
            plugin.getLogger().warning("Error checking WorldGuard regions for drill usage: " + e.getMessage());
            return false;
        }
    }

    /**
     * True only when WorldGuard was found and the ALLOW_DRILL flag exists, which is the same
     * condition under which the three checks consult regions.
     */
    public boolean isEnabled()
    {
        return enabled && DrillPlugin.ALLOW_DRILL != null;
    }
}
