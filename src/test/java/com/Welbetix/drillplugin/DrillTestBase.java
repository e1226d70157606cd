/*
 * Gives each plug-in test a running host plus helpers: start builds a ConsoleHost in the JUnit
 * temp folder and keeps its player and plug-in, and type feeds it lines one at a time. The other
 * helpers read the host's state or rewrite config.yml, with config also reloading the plug-in.
 */
package com.Welbetix.drillplugin;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import host.ConsoleHost;

import org.bukkit.Material;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

/** Starts the console host (Vault, no WorldGuard) in a fresh folder; each test types into it as Steve would. */
abstract class DrillTestBase {
    /**
     * JUnit makes a new folder for each test, so config edits and saved files do not carry over
     * between tests.
     */
    @TempDir File folder;
    ConsoleHost   host;
    Player        player;
    DrillPlugin   plugin;

    @BeforeEach
    void start() throws Exception {
        start(true, false);
    }

    /**
     * Calling this again, as some tests do, replaces the host, player and plug-in fields with a
     * new host over the same folder.
     */
    void start(boolean vault, boolean worldGuard) throws Exception {
        host   = new ConsoleHost(folder, vault, worldGuard);
        player = host.player;
        plugin = (DrillPlugin) host.plugin;
    }

    void type(String... lines) {
        for (String line : lines) host.handle(line);
    }

    String lastChat() {
        // Returns an empty string when nothing was said, so assertions compare values instead of
        // throwing.
        return player.chat.isEmpty() ? "" : ConsoleHost.plain(player.chat.get(player.chat.size() - 1));
    }

    String title() {
        return ConsoleHost.plain(player.getOpenInventory().getTitle());
    }

    ItemStack held() {
        return player.getInventory().getItemInMainHand();
    }

    List<Item> droppedDrills() {
        // Only iron pickaxes count, which is the standard drill's material; dropped drills of
        // other types are not found.
        return host.world.getEntities().stream().filter(e -> e instanceof Item i && i.getItemStack().getType() == Material.IRON_PICKAXE)
                .map(e -> (Item) e).toList();
    }

    void fillInventory() {
        for (int slot = 0; slot < player.getInventory().getSize(); slot++) player.getInventory().setItem(slot, new ItemStack(Material.STONE, 64));
    }

    double balance() {
        return host.economy.getBalance(player);
    }

    /** Edits the plug-in's config.yml in its data folder. */
    void edit(String from, String to) throws IOException {
        Path file = folder.toPath().resolve("DrillPlugin/config.yml");
        String text = Files.readString(file);
        // A missing source text fails the test at once instead of leaving config.yml unchanged.
        if (!text.contains(from)) throw new IllegalArgumentException(from);
        Files.writeString(file, text.replace(from, to));
    }

    void config(String from, String to) throws IOException {
        edit(from, to);
        // edit alone only changes the file; the reload makes the plug-in read it.
        plugin.reloadPlugin();
    }
}
