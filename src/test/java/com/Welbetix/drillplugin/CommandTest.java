/*
 * Runs /drill commands as typed lines and checks the chat, balance, held item and help text that
 * result. Each test gets a fresh host in which the player begins with 50000, so one standard
 * purchase leaves 35000. Settings change through config, which rewrites config.yml and reloads the
 * plug-in so that later lines see the new values. The reload test instead uses edit followed by
 * /drill reload, so the command itself does the rereading.
 */
package com.Welbetix.drillplugin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import host.ConsoleHost;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.junit.jupiter.api.Test;

class CommandTest extends DrillTestBase {

    /**
     * Chat is cleared first so that the list holds only this command's replies, each passed
     * through ConsoleHost.plain, which is the form the other assertions compare against.
     */
    List<String> help(String command) {
        player.chat.clear();
        type(command);
        return player.chat.stream().map(ConsoleHost::plain).toList();
    }

    @Test
    void helpListsEachEnabledTypeAndTheReloadLineOnlyForOps() throws Exception {
        List<String> help = help("/drill");
        assertEquals(List.of("/drill buy standard - $15000", "/drill buy advanced - $40000", "/drill buy ultimate - $100000"),
                help.stream().filter(l -> l.startsWith("/drill buy")).toList());
        assertTrue(help.contains("/drill enchant - enchant the drill in your hand"));
        assertFalse(help.stream().anyMatch(l -> l.contains("reload")));
        assertEquals(help, help("/drillplugin buy standard"), "drillplugin always shows the help");

        // Making Steve an operator is what adds the reload line; before this, no help line
        // mentions reload.
        type("op Steve");
        assertTrue(help("/drill").contains("/drill reload - reload the configuration"));

        // Disabling advanced removes its buy line and leaves standard and ultimate, so three buy
        // lines become two.
        config("advanced:\n    enabled: true", "advanced:\n    enabled: false");
        assertEquals(2, help("/drill").stream().filter(l -> l.startsWith("/drill buy")).count());

        // Without a slash the line runs as the console, so the player-only refusal lands in the
        // server's consoleLog, with its colour code intact, rather than in chat.
        type("drill");
        assertEquals("§cOnly players can use this command.", host.server.consoleLog.get(host.server.consoleLog.size() - 1));
    }

    @Test
    void buyChargesAndGivesTheDrill() {
        type("/drill buy standard");
        assertEquals(35000, balance());
        assertEquals(Material.IRON_PICKAXE, held().getType());
        assertEquals("§7Standard Drill", held().getItemMeta().getDisplayName());
        assertEquals(List.of("Right-click to deploy", "Runs for 15s", "Digs 50 blocks", "Repair: 2 x DIAMOND", "Upgradable to advanced"),
                held().getItemMeta().getLore().stream().map(ConsoleHost::plain).toList());
        // With every slot full, the second purchase still charges: 35000 - 15000 = 20000.
        fillInventory();
        type("/drill buy standard");
        assertEquals(20000, balance());
        assertEquals(1, droppedDrills().size(), "a drill that does not fit lies at the player's feet");
    }

    @Test
    void buyRefusesUnknownDisabledUnaffordableAndUnpermitted() throws Exception {
        type("/drill buy nosuchtype");
        assertEquals("There is no drill of that type.", lastChat());
        type("/drill buy ultimate");
        assertEquals("You do not have enough money.", lastChat());
        config("advanced:\n    enabled: true", "advanced:\n    enabled: false");
        type("/drill buy advanced");
        assertEquals("That drill type is disabled.", lastChat());
        type("/drill reload");
        assertEquals("You do not have permission to do that.", lastChat());
        assertEquals(50000, balance());
        assertEquals(Material.AIR, held().getType());
    }

    @Test
    void upgradeTurnsTheHeldDrillIntoTheNextType() {
        type("/drill buy standard", "/drill upgrade");
        assertEquals("§bAdvanced Drill", held().getItemMeta().getDisplayName());
        // The upgrade charges the price difference. Paying 15000 for standard leaves 35000, and
        // 40000 - 15000 = 25000 more leaves 10000, as if advanced had been bought outright.
        assertEquals(50000 - 40000, balance());
        assertEquals("[Drill] Your standard drill is now a advanced drill.", lastChat());
    }

    @Test
    void upgradeRefusesNoDrillTheLastTypeAndAShortBalance() {
        type("/drill upgrade");
        assertEquals("[Drill] You must hold a drill.", lastChat());
        ItemStack named = new ItemStack(Material.STONE);
        ItemMeta  meta  = named.getItemMeta();
        meta.setDisplayName("Stone");
        named.setItemMeta(meta);
        // A renamed stone in the held slot is still refused, so a display name alone does not make
        // an item count as a drill.
        player.getInventory().setItem(0, named);
        type("/drill upgrade");
        assertEquals("[Drill] You must hold a drill.", lastChat());
        assertEquals(Material.STONE, held().getType());
        // Selecting the empty slot 1 before buying makes the new drill the held item, since slot 0
        // holds the stone. Advanced costs 40000, which leaves 10000, short of the 60000 difference
        // up to ultimate's 100000.
        type("hold 1", "/drill buy advanced", "/drill upgrade");
        assertEquals("[Drill] You need $60000 to upgrade to ultimate.", lastChat());
        host.economy.depositPlayer(player, 60000);
        // The deposit brings the balance to 70000. The first upgrade spends 60000 and yields
        // ultimate; the second finds no type beyond ultimate.
        type("/drill upgrade", "/drill upgrade");
        assertEquals("[Drill] This drill cannot be upgraded any further.", lastChat());
        assertEquals("§5Ultimate Drill", held().getItemMeta().getDisplayName());
    }

    @Test
    void reloadRereadsTheFilesAndClosesWindowsAndActionBars() throws Exception {
        // The deploy and wait 1 put drill text on the action bar, and /drill shop opens a window,
        // so the reload below has both to clear.
        type("op Steve", "/drill buy standard", "rightclick", "wait 1", "/drill shop");
        // edit, not config, is used so that only the /drill reload command rereads the file.
        edit("cost: 15000", "cost: 12345");
        type("/drill reload", "wait 40");
        assertEquals("DrillPlugin reloaded.", lastChat());
        assertEquals("Crafting", player.getOpenInventory().getTitle());
        // The bar holds exactly one progress message and then a blank: the reload cleared it and
        // no drill update followed during wait 40. The bar glyphs and everything after them are
        // cut off, so the changing part is not compared.
        assertEquals(List.of("⛏ Standard Drill | ", ""), player.actionBar.stream().map(l -> ConsoleHost.plain(l).replaceAll("[█░].*", "")).toList());
        assertTrue(help("/drill").contains("/drill buy standard - $12345"));
    }
}
