// Stand-in for Bukkit's Player: an online player who keeps what they were shown, for the console and tests.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.List;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.BaseComponent;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.command.CommandSender;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.PlayerInventory;

public class Player extends Entity implements CommandSender {
    private final String          name;
    private final PlayerInventory inventory = new PlayerInventory();
    private final InventoryView   crafting  = new InventoryView(new Inventory(5, "Crafting"), this);
    private InventoryView         view      = crafting;
    private boolean               op;
    /**
     * These lists record the text the player was sent, for the console and tests; Bukkit's Player
     * has no such fields.
     */
    public  final List<String>    chat = new ArrayList<>(), actionBar = new ArrayList<>();

    public Player(String name, Location location) {
        this.name = name;
        teleport(location);
    }

    public String  getName()            { return name; }
    public boolean isOp()               { return op; }
    public void    setOp(boolean op)    { this.op = op; }
    public boolean isOnline()           { return Bukkit.getServer().getPlayer(getUniqueId()) == this; }
    public PlayerInventory getInventory() { return inventory; }
    public InventoryView getOpenInventory() { return view; }
    public void sendMessage(String message) { chat.add(message); }

    /** Follows the plug-ins' permission defaults: true for all, op for operators, false for none. */
    public boolean hasPermission(String permission) {
        String def = Bukkit.getServer().getPluginManager().getPermissionDefault(permission);
        // Only the defaults true and op grant anything here, so Bukkit's not-op default, which
        // grants to players who are not operators, always gives false.
        return def.equals("true") || op && def.equals("op");
    }

    public InventoryView openInventory(Inventory inventory) {
        closeInventory();
        view = new InventoryView(inventory, this);
        return view;
    }

    public void closeInventory() {
        if (view == crafting) return;
        Bukkit.getServer().getPluginManager().callEvent(new InventoryCloseEvent(view));
        view = crafting;
    }

    public Spigot spigot() { return new Spigot(); }

    public class Spigot {
        public void sendMessage(ChatMessageType type, BaseComponent... components) {
            (type == ChatMessageType.ACTION_BAR ? actionBar : chat).add(BaseComponent.toLegacyText(components));
        }
    }
}
