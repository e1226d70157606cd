package com.Welbetix.drillplugin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.bukkit.NamespacedKey;
import org.bukkit.enchantments.Enchantment;
import org.junit.jupiter.api.Test;

class EnchantTest extends DrillTestBase {
    static final Enchantment FORTUNE    = Enchantment.getByKey(NamespacedKey.minecraft("fortune"));
    static final Enchantment SILK_TOUCH = Enchantment.getByKey(NamespacedKey.minecraft("silk_touch"));

    @Test
    void fortuneIsChargedAppliedAndTheWindowReopens() {
        type("/drill buy standard", "/drill enchant");
        assertEquals("Drill Enchantments", title());
        // Slot 11 is Fortune at $5000.
        type("click 11");
        assertEquals(1, held().getEnchantmentLevel(FORTUNE));
        assertEquals(35000 - 5000, balance());
        assertEquals("[Drill] Applied Fortune I for $5000.", lastChat());
        // The window closes after a purchase and reopens a tick later with the new level.
        assertEquals("Crafting", title());
        type("wait 1");
        assertEquals("Drill Enchantments", title());
        assertTrue(player.getOpenInventory().getTopInventory().getItem(11).getItemMeta().getDisplayName().contains("Fortune I"));
    }

    @Test
    void fortuneStopsAtItsMaxLevelAndSilkTouchAtOne() {
        type("/drill buy standard", "/drill enchant");
        // Four clicks, but only three levels are bought and charged; the fourth is refused.
        for (int i = 0; i < 4; i++) type("click 11", "wait 1");
        assertEquals(3, held().getEnchantmentLevel(FORTUNE));
        assertEquals("[Drill] This enchantment is already at its max level.", lastChat());
        assertEquals(35000 - 3 * 5000, balance());

        host.economy.depositPlayer(player, 50000);
        // The second drill goes to slot 1; Silk Touch in slot 15 costs $8000 and a second click is
        // refused.
        type("close", "/drill buy standard", "hold 1", "/drill enchant", "click 15", "wait 1", "click 15");
        assertEquals(1, held().getEnchantmentLevel(SILK_TOUCH));
        assertEquals("[Drill] This enchantment is already at its max level.", lastChat());
        // 35000 - 15000 + 50000 - 15000 - 8000 = 47000.
        assertEquals(35000 - 3 * 5000 + 50000 - 15000 - 8000, balance());
    }

    @Test
    void fortuneAndSilkTouchExcludeEachOther() {
        // Fortune goes on the first drill and Silk Touch is then refused on it; the reverse is
        // tried on the second.
        type("/drill buy standard", "/drill buy standard", "/drill enchant", "click 11", "wait 1", "click 15");
        assertEquals("[Drill] Fortune and Silk Touch cannot be combined.", lastChat());
        type("close", "hold 1", "/drill enchant", "click 15", "wait 1", "click 11");
        assertEquals("[Drill] Fortune and Silk Touch cannot be combined.", lastChat());
        assertFalse(held().containsEnchantment(FORTUNE));
        // Only the two first enchants are charged: 20000 - 5000 - 8000 = 7000.
        assertEquals(20000 - 5000 - 8000, balance());
    }

    @Test
    void refusesAShortBalanceNoDrillAndDisabledEnchants() throws Exception {
        type("/drill enchant");
        assertEquals("[Drill] You must hold a drill.", lastChat());
        type("/drill buy standard");
        // Empties the balance so even Fortune is unaffordable.
        host.economy.withdrawPlayer(player, balance());
        type("/drill enchant", "click 11");
        assertEquals("[Drill] You do not have enough money.", lastChat());
        assertFalse(held().containsEnchantment(FORTUNE));

        type("close");
        config("enchantments:\n  enabled: true", "enchantments:\n  enabled: false");
        type("/drill enchant");
        assertEquals("Drill enchantments are disabled.", lastChat());
        player.chat.clear();
        type("/drill");
        // Disabling enchantments also drops the enchant line from the help.
        assertFalse(player.chat.stream().anyMatch(l -> l.contains("/drill enchant")));
    }
}
