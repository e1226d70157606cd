/*
 * Checks start-up both ways. With Vault, the plug-in enables, writes config.yml and messages.yml,
 * logs its name and version, exposes the host's economy and owns both commands. Without Vault, it
 * stays disabled and its commands do not run.
 */
package com.Welbetix.drillplugin;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.bukkit.event.player.PlayerInteractEvent;
import org.junit.jupiter.api.Test;

class StartTest extends DrillTestBase {

    @Test
    void enablesWithItsConfigCommandsListenersAndEconomy() {
        assertTrue(plugin.isEnabled());
        assertTrue(new File(folder, "DrillPlugin/config.yml").isFile());
        assertTrue(new File(folder, "DrillPlugin/messages.yml").isFile());
        assertTrue(host.server.consoleLog.stream().anyMatch(l -> l.contains("DrillPlugin") && l.contains("1.0.7")));
        assertSame(host.economy, DrillPlugin.getEconomy());
        // In this host, dispatchCommand gives true only when an enabled plug-in owns the command
        // and its executor handles it.
        assertTrue(host.server.dispatchCommand(player, "drill"));
        assertTrue(host.server.dispatchCommand(player, "drillplugin"));

        type("/drill buy standard");
        // The event is fired by hand with the bought drill; whether it is cancelled is the sign
        // checked that a listener took it.
        PlayerInteractEvent click = new PlayerInteractEvent(player, held());
        host.server.getPluginManager().callEvent(click);
        assertTrue(click.isCancelled(), "the drill listener took the right-click");
    }

    @Test
    void disablesItselfWithoutVault() throws Exception {
        start(false, false);
        assertFalse(plugin.isEnabled());
        // While the plug-in is disabled its commands do not dispatch, and nothing is sent to the
        // player.
        assertFalse(host.server.dispatchCommand(player, "drill"));
        assertTrue(player.chat.isEmpty());
    }
}
