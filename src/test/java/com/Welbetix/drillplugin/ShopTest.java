/*
 * Drives the /drill shop window by clicking slot numbers and checks window titles, slot materials,
 * chat and balance. As used here, slots 11 to 13 hold buy buttons that are lime when affordable
 * and gray when not, 22 holds the upgrade anvil and 26 closes the window. A buy click opens
 * Confirm Purchase, where 11 confirms and 15 returns to the shop. Crafting is the title once no
 * shop window is open.
 */
package com.Welbetix.drillplugin;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.bukkit.Material;
import org.junit.jupiter.api.Test;

class ShopTest extends DrillTestBase {

    Material slot(int slot) {
        return player.getOpenInventory().getTopInventory().getItem(slot).getType();
    }

    @Test
    void buyButtonConfirmsAndBuys() {
        type("/drill shop");
        assertEquals("Drill Shop", title());
        assertEquals(Material.IRON_PICKAXE, slot(2));
        assertEquals(Material.LIME_DYE, slot(11));
        assertEquals(Material.GRAY_DYE, slot(13), "ultimate costs more than the balance");
        type("click 11");
        assertEquals("Confirm Purchase", title());
        type("click 11");
        assertEquals("Crafting", title());
        assertEquals("[Drill] You bought a standard drill for $15000.", lastChat());
        assertEquals(35000, balance());
        assertEquals(Material.IRON_PICKAXE, held().getType());
        fillInventory();
        // A full inventory does not block a shop purchase: 35000 - 15000 leaves 20000.
        type("/drill shop", "click 11", "click 11");
        assertEquals(20000, balance());
        assertEquals(1, droppedDrills().size(), "a drill that does not fit lies at the player's feet");
    }

    @Test
    void cancelReturnsCloseClosesAndFillerDoesNothing() {
        type("/drill shop", "click 12", "click 15");
        assertEquals("Drill Shop", title());
        type("click 0");
        assertEquals("Drill Shop", title());
        type("click 13", "click 11");
        assertEquals("[Drill] You do not have enough money.", lastChat());
        type("/drill shop", "click 26");
        assertEquals("Crafting", title());
        assertEquals(50000, balance());
    }

    @Test
    void upgradeButtonUpgradesTheHeldDrill() {
        type("/drill buy standard", "/drill shop");
        assertEquals(Material.ANVIL, slot(22));
        type("click 22");
        assertEquals("Crafting", title());
        assertEquals(Material.DIAMOND_PICKAXE, held().getType());
        // Upgrading from the shop charges the same as the command does: 50000, less 15000 and then
        // 25000, leaves 10000.
        assertEquals(50000 - 40000, balance());
    }
}
