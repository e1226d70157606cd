/*
 * Handles the plugin's player command. With no arguments, or when invoked under the label
 * drillplugin, it prints a help listing; otherwise the first argument selects a subcommand. Each
 * subcommand checks its own permission, then either delegates to the plugin (reload, stop,
 * upgrade), opens a GUI (shop, enchant), or buys a drill through the shared economy. All
 * player-facing text comes from the plugin's message store. Every path of onCommand returns true,
 * so the server never prints its own usage text.
 */
package com.Welbetix.drillplugin;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class DrillCommand implements CommandExecutor {
    private final DrillPlugin plugin;

    public DrillCommand(DrillPlugin plugin) {
        this.plugin = plugin;
    }

    /**
     * Non-player senders are turned away before anything else, because the rest of the method
     * casts the sender to Player.
     */
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Check if sender is player
        if (!(sender instanceof Player)) {
            sender.sendMessage(plugin.getMessages().getMessage("error.player_only"));
            return true;
        }

        Player player = (Player) sender;

        // Show help when there are no arguments or the label is drillplugin
        if (args.length == 0 || label.equalsIgnoreCase("drillplugin")) {
            sendHelpMessage(player);
            return true;
        }

        // Subcommand matching ignores case. Unknown names fall through to help.
        String subCommand = args[0].toLowerCase();

        switch (subCommand) {
            case "buy":
                if (!player.hasPermission("drill.buy")) {
                    player.sendMessage(plugin.getMessages().getMessage("error.no_permission"));
                    return true;
                }
                // A bare buy with no drill type shows help instead of an error.
                if (args.length < 2) {
                    sendHelpMessage(player);
                    return true;
                }
                // The type is lowercased, so handleBuyCommand and its lookups always receive the
                // lowercase key.
                handleBuyCommand(player, args[1].toLowerCase());
                break;

            case "reload":
                if (!player.hasPermission("drill.admin.reload")) {
                    player.sendMessage(plugin.getMessages().getMessage("error.no_permission"));
                    return true;
                }
                plugin.reloadPlugin();
                player.sendMessage(plugin.getMessages().getMessage("success.drill_reloaded"));
                break;

            case "stop":
                if (!player.hasPermission("drill.stop")) {
                    player.sendMessage(plugin.getMessages().getMessage("error.no_permission"));
                    return true;
                }
                // The stopped message is sent whatever stopDrill did, because its outcome is not
                // checked here.
                plugin.stopDrill(player);
                player.sendMessage(plugin.getMessages().getMessage("success.drill_stopped"));
                break;

            case "upgrade":
                if (!player.hasPermission("drill.upgrade")) {
                    player.sendMessage(plugin.getMessages().getMessage("error.no_permission"));
                    return true;
                }
                plugin.upgradeDrill(player);
                break;

            case "shop":
                if (!player.hasPermission("drill.shop")) {
                    player.sendMessage(plugin.getMessages().getMessage("error.no_permission"));
                    return true;
                }
                // A new shop GUI object is built on every use. The enchant GUI, by contrast, is
                // one shared instance obtained from the plugin.
                new DrillShopGUI(plugin).openShop(player);
                break;

            case "enchant":
                if (!player.hasPermission("drill.enchant")) {
                    player.sendMessage(plugin.getMessages().getMessage("error.no_permission"));
                    return true;
                }
                // Checked before open is called. open would otherwise report the same error, but
                // with the plugin prefix added.
                if (!plugin.getEnchantGUI().isEnabled()) {
                    player.sendMessage(plugin.getMessages().getMessage("error.enchants_disabled"));
                    return true;
                }
                plugin.getEnchantGUI().open(player);
                break;

            default:
                sendHelpMessage(player);
                break;
        }

        return true;
    }

    /**
     * Checks run in this order: the type is known, the type is enabled, then the balance is
     * enough. Money is taken and the drill given only after all three pass.
     */
    private void handleBuyCommand(Player player, String drillType) {
        if (plugin.getDrillType(drillType) == null) {
            player.sendMessage(plugin.getMessages().getMessage("error.invalid_drill_type"));
            return;
        }
        if (!plugin.isDrillTypeEnabled(drillType)) {
            player.sendMessage(plugin.getMessages().getMessage("error.drill_disabled"));
            return;
        }
        int cost = plugin.getDrillCost(drillType);
        if (DrillPlugin.getEconomy().has(player, cost)) {
            DrillPlugin.getEconomy().withdrawPlayer(player, cost);
            // addItem returns the stacks that did not fit. Each one is dropped at the player's
            // location, so a full inventory still yields the bought drill.
            player.getInventory().addItem(plugin.createDrill(drillType)).values()
                    .forEach(left -> player.getWorld().dropItem(player.getLocation(), left));
            // The {type} placeholder gets the lowercase type key and {cost} gets the integer cost.
            player.sendMessage(plugin.getMessages().getMessage("success.drill_bought",
                    "{type}", drillType,
                    "{cost}", String.valueOf(cost)));
        } else {
            player.sendMessage(plugin.getMessages().getMessage("error.not_enough_money"));
        }
    }

    /**
     * Buy lines appear only for enabled types and follow the plugin's drill order.
     */
    private void sendHelpMessage(Player player) {
        player.sendMessage(plugin.getMessages().getMessage("help.header"));
        player.sendMessage(plugin.getMessages().getMessage("help.title"));
        player.sendMessage(plugin.getMessages().getMessage("help.buy_header"));

        // Add each drill type to help
        for (String drillType : plugin.getDrillOrder()) {
            if (!plugin.isDrillTypeEnabled(drillType)) continue;
            String helpKey = "help.buy_" + drillType;
            // A type-specific help.buy_<type> message is used when it exists. Otherwise the
            // generic line with {type} is used, so a new drill type appears without a new message.
            if (plugin.getMessages().hasMessage(helpKey)) {
                player.sendMessage(plugin.getMessages().getMessage(helpKey,
                        "{cost}", String.valueOf(plugin.getDrillCost(drillType))));
            } else {
                // Fallback format
                player.sendMessage(plugin.getMessages().getMessage("help.buy_generic",
                        "{type}", drillType,
                        "{cost}", String.valueOf(plugin.getDrillCost(drillType))));
            }
        }

        player.sendMessage(plugin.getMessages().getMessage("help.shop"));
        player.sendMessage(plugin.getMessages().getMessage("help.upgrade"));
        // The enchant line follows the same config switch that the enchant subcommand checks.
        if (plugin.getEnchantGUI().isEnabled()) {
            player.sendMessage(plugin.getMessages().getMessage("help.enchant"));
        }
        player.sendMessage(plugin.getMessages().getMessage("help.stop"));

        // The reload line is shown only to players who hold the permission to run it.
        if (player.hasPermission("drill.admin.reload")) {
            player.sendMessage(plugin.getMessages().getMessage("help.reload"));
        }

        player.sendMessage(plugin.getMessages().getMessage("help.footer"));
    }
}
