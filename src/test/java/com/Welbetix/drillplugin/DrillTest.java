/*
 * Follows a deployed drill in the host's plain world, where y 0 is bedrock and stone runs below y
 * 64, so a dug tunnel shows as air bounded by stone. Tests place Steve with move, deploy with
 * rightclick, let time pass with wait and end the run with /drill stop. They then read blocks,
 * entities, chat and action-bar text. Repair on pickup is checked for items and, after a config
 * change, for cash.
 */
package com.Welbetix.drillplugin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import host.ConsoleHost;

import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Item;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

class DrillTest extends DrillTestBase {

    /** Every block of the 3x3 tunnel east of x 0 at y 0..2, z -1..1 up to (not including) x end is air but bedrock. */
    void assertTunnel(int end) {
        World w = host.world;
        for (int x = 0; x < end; x++)
            for (int z = -1; z <= 1; z++) {
                assertEquals(Material.BEDROCK, w.getTypeAt(x, 0, z));
                assertEquals(Material.AIR, w.getTypeAt(x, 1, z), "x " + x);
                assertEquals(Material.AIR, w.getTypeAt(x, 2, z));
            }
        // The stone at x end and at z 2 shows that the tunnel stopped after end columns and stayed
        // three blocks wide; for end 50 the air runs from x 0 to 49.
        assertEquals(Material.STONE, w.getTypeAt(end, 1, 0));
        assertEquals(Material.STONE, w.getTypeAt(0, 1, 2));
    }

    @Test
    void deployedDrillBoresTheTunnelThenDrops() {
        // Standing at 0.5 1 0.5 facing east puts the tunnel's middle row at y 1 and z 0, above the
        // bedrock floor that assertTunnel expects.
        type("move world 0.5 1 0.5 east", "/drill buy standard", "rightclick");
        assertEquals(Material.AIR, held().getType(), "the held drill is used up");
        // The running drill is one armor stand; its disappearance later marks the end of the run.
        assertEquals(1, host.world.getEntities().stream().filter(e -> e instanceof ArmorStand).count());
        assertEquals(Material.STONE, host.world.getTypeAt(0, 1, 0), "nothing is mined in the deploying call");

        type("wait 120");
        assertTunnel(50);
        assertFalse(host.world.getEntities().stream().anyMatch(e -> e instanceof ArmorStand));
        assertEquals(1, droppedDrills().size());
        // The drill drops back at x 0.5, where it was deployed, not at the tunnel's end near x 50.
        assertEquals(0.5, droppedDrills().get(0).getLocation().getX());
        assertTrue(player.actionBar.get(0).contains("15s"));
        assertEquals("", ConsoleHost.plain(player.actionBar.get(player.actionBar.size() - 1)));
        // Mined blocks are left in the world as stone items.
        assertTrue(host.world.getEntities().stream().anyMatch(e -> e instanceof Item i && i.getItemStack().getType() == Material.STONE));
    }

    @Test
    void deployIsRefusedWhileOneRunsAndInADisabledWorld() {
        // Buying two lets hold 1 select the second drill after the first deploys, so the refusal
        // can be checked against a real drill.
        type("/drill buy standard", "/drill buy standard", "rightclick", "hold 1", "rightclick");
        assertEquals("[Drill] You already have a drill running.", lastChat());
        assertEquals(1, held().getAmount());

        // Stopping first keeps the already-running refusal from hiding the world check.
        type("/drill stop", "move world_nether 0.5 40 0.5 east", "rightclick");
        assertEquals("[Drill] Drills are disabled in this world.", lastChat());
        assertEquals(1, held().getAmount());
    }

    @Test
    void stopEndsTheDrillAtOnceAndDropsIt() {
        // After wait 10 the tunnel holds five columns; a further wait 100 leaves it at five, so a
        // stopped drill digs no more.
        type("move world 0.5 1 0.5 east", "/drill buy standard", "rightclick", "wait 10", "/drill stop");
        assertEquals("Your drill has stopped.", lastChat());
        assertEquals(1, droppedDrills().size());
        assertTunnel(5);
        type("wait 100");
        assertTunnel(5);
    }

    @Test
    void pickupRepairsForItemsOrRefusesWhenShort() {
        // One diamond is refused against the two needed; with three, two are taken and one stays
        // in slot 8.
        type("/drill buy standard", "rightclick", "wait 10", "/drill stop");
        player.getInventory().setItem(8, new ItemStack(Material.DIAMOND, 1));
        type("pickup");
        assertEquals("[Drill] You need 2 x DIAMOND to repair this drill.", lastChat());
        assertEquals(1, droppedDrills().size());

        player.getInventory().setItem(8, new ItemStack(Material.DIAMOND, 3));
        type("pickup");
        assertEquals("[Drill] Drill repaired for 2 x DIAMOND.", lastChat());
        assertTrue(droppedDrills().isEmpty());
        assertTrue(player.getInventory().containsAtLeast(plugin.createDrill("standard"), 1));
        assertEquals(1, player.getInventory().getItem(8).getAmount());
        assertTrue(player.getInventory().containsAtLeast(new ItemStack(Material.STONE), 1), "other items are picked up as usual");
    }

    @Test
    void pickupRepairsForCashOrRefusesWhenShort() throws Exception {
        // Under cash repair the cost is 5000. After 15000 for the drill and 31000 withdrawn, the
        // balance is 4000, which is short. 2000 more makes 6000, leaving 1000 once the repair is
        // paid.
        config("repair_type: items", "repair_type: cash");
        type("/drill buy standard", "rightclick", "/drill stop");
        host.economy.withdrawPlayer(player, 31000);
        type("pickup");
        assertEquals("[Drill] You need $5000 to repair this drill.", lastChat());
        host.economy.depositPlayer(player, 2000);
        type("pickup");
        assertEquals("[Drill] Drill repaired for $5000.", lastChat());
        assertEquals(1000, balance());
        assertEquals(8, player.getInventory().getItem(8).getAmount());
        assertTrue(player.getInventory().containsAtLeast(plugin.createDrill("standard"), 1));
    }
}
