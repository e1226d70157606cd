/*
 * Checks region protection for deploys and for running drills with WorldGuard present. Each test
 * starts the host with Vault and WorldGuard and buys one standard drill, which digs 50 blocks;
 * deploys happen at y 40 facing east. From x 120 the drill sits inside mine. From x 70 its 50
 * blocks reach x 119, crossing into mine at x 100, so that deploy is refused in advance. The
 * allow-drill flag, region membership and operator status then decide whether a deploy goes ahead.
 */
package com.Welbetix.drillplugin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sk89q.worldedit.bukkit.BukkitAdapter;
import com.sk89q.worldedit.math.BlockVector3;
import com.sk89q.worldguard.WorldGuard;
import com.sk89q.worldguard.protection.flags.StateFlag;
import com.sk89q.worldguard.protection.managers.RegionManager;
import com.sk89q.worldguard.protection.regions.ProtectedCuboidRegion;

import org.bukkit.Material;
import org.bukkit.entity.ArmorStand;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The console host's region "mine" spans x 100 to 140, z -20 to 20; Steve is no member of it. */
class WorldGuardTest extends DrillTestBase {

    @BeforeEach
    void startWithWorldGuard() throws Exception {
        start(true, true);
        type("/drill buy standard");
    }

    RegionManager regions() {
        return WorldGuard.getInstance().getPlatform().getRegionContainer().get(BukkitAdapter.adapt(host.world));
    }

    /** Deploys a fresh standard drill at x, 40, 0.5 facing east; whether it ran. */
    boolean deploysAt(String x) {
        // A fresh drill in slot 0 each time, plus the stop afterwards, lets this be called
        // repeatedly without running out and without hitting the one-running-drill refusal. A
        // deploy counts as having run when an armor stand exists.
        player.getInventory().setItem(0, plugin.createDrill("standard"));
        type("move world " + x + " 40 0.5 east", "rightclick");
        boolean deployed = host.world.getEntities().stream().anyMatch(e -> e instanceof ArmorStand);
        type("/drill stop");
        return deployed;
    }

    @Test
    void refusesADeployInsideOrTowardARegion() {
        // The plug-in's static flag is the very object that WorldGuard holds under allow-drill.
        assertSame(WorldGuard.getInstance().getFlagRegistry().get("allow-drill"), DrillPlugin.ALLOW_DRILL);
        type("move world 120 40 0 east", "rightclick");
        assertEquals("[Drill] You cannot deploy a drill in this protected region.", lastChat());
        type("move world 70 40 0 east", "rightclick");
        assertEquals("[Drill] There is a protected region ahead of the drill.", lastChat());
        assertEquals(1, held().getAmount());
    }

    @Test
    void takesTheFlagAlreadyRegisteredUnderItsName() {
        StateFlag first = DrillPlugin.ALLOW_DRILL;
        // A second onLoad keeps the first flag rather than registering a new one under the same
        // name.
        plugin.onLoad();
        assertSame(first, DrillPlugin.ALLOW_DRILL);
    }

    @Test
    void withoutWorldGuardRegionsDoNotCount() throws Exception {
        // Restarts without WorldGuard in the same folder, after which x 120 deploys as if mine
        // were absent.
        start(true, false);
        assertTrue(deploysAt("120"));
    }

    @Test
    void aRegionReachedWhileMiningStopsTheDrillAtItsEdge() {
        // The drill starts before the region exists, so the deploy-time checks pass and only the
        // check made during mining can stop it.
        type("rightclick");
        regions().addRegion(new ProtectedCuboidRegion("late", new BlockVector3(20, 0, -5), new BlockVector3(30, 100, 5)));
        type("wait 120");
        assertEquals("[Drill] Your drill reached a protected region and stopped.", lastChat());
        // The region late begins at x 20, so mining ends one block short of it: x 19 is air and x
        // 20 is still stone.
        assertEquals(Material.AIR, host.world.getTypeAt(19, 40, 0));
        assertEquals(Material.STONE, host.world.getTypeAt(20, 40, 0));
        assertTrue(host.world.getEntities().stream().noneMatch(e -> e instanceof ArmorStand));
    }

    @Test
    void allowDrillOverridesBuildAndBypassSkipsRegions() {
        ProtectedCuboidRegion mine = regions().getRegion("mine");
        mine.setFlag(DrillPlugin.ALLOW_DRILL, StateFlag.State.ALLOW);
        assertTrue(deploysAt("120"), "allow lets a non-member drill");

        // With the flag cleared, membership decides the outcome through the region's build rule.
        mine.setFlag(DrillPlugin.ALLOW_DRILL, null);
        mine.getMembers().add(player.getUniqueId());
        assertTrue(deploysAt("120"), "a member may build, so may drill");

        mine.setFlag(DrillPlugin.ALLOW_DRILL, StateFlag.State.DENY);
        assertFalse(deploysAt("120"), "deny stops even a member");

        type("op Steve");
        assertTrue(deploysAt("120"), "drill.bypass.regions skips regions");
    }
}
