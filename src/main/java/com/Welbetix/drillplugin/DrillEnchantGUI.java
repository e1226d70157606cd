/*
 * Lets a player buy Fortune and Silk Touch for the drill in their main hand through a 27-slot
 * chest menu. open checks the feature switch and the held item, builds the menu and records it for
 * that player. The click listener acts only on the menu recorded for the clicker, cancels every
 * click in it and sends button slots to handleEnchant. handleEnchant rechecks the held drill, the
 * conflict between the two enchantments and the level cap, charges a flat cost, adds one level,
 * then closes the menu and reopens it a tick later with updated buttons. Costs, caps and switches
 * are read from config on each use.
 */
package com.Welbetix.drillplugin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class DrillEnchantGUI implements Listener {

    private final DrillPlugin plugin;

    /**
     * These are looked up by key once, when the class loads. Both constants are shared by the
     * buttons and the conflict checks.
     */
    private static final Enchantment FORTUNE =
            Enchantment.getByKey(NamespacedKey.minecraft("fortune"));

    private static final Enchantment SILK_TOUCH =
            Enchantment.getByKey(NamespacedKey.minecraft("silk_touch"));

    /**
     * The layout is a 3×9 grid: slots 11 and 15 sit in the middle row, and 26 is the bottom-right
     * corner.
     */
    private static final int FORTUNE_SLOT    = 11;
    private static final int SILKTOUCH_SLOT  = 15;
    private static final int CLOSE_SLOT      = 26;

    // Track open GUIs by player UUID
    private final Map<UUID, Inventory> openGUIs = new HashMap<>();

    public DrillEnchantGUI(DrillPlugin plugin) {
        this.plugin = plugin;
    }

    /**
     * Missing config keys default to enabled.
     */
    public boolean isEnabled() {
        return plugin.getConfig().getBoolean("enchantments.enabled", true);
    }

    private boolean isEnchantEnabled(String key) {
        return plugin.getConfig().getBoolean("enchantments." + key + ".enabled", true);
    }

    /**
     * def is the fallback when no cost is configured. The call sites pass 5000 for Fortune and
     * 8000 for Silk Touch.
     */
    private int getEnchantCost(String key, int def) {
        return plugin.getConfig().getInt("enchantments." + key + ".cost", def);
    }

    private int getMaxFortuneLevel() {
        return plugin.getConfig().getInt("enchantments.fortune.max_level", 3);
    }


    /**
     * Called by the command and again one tick after every purchase. Both checks run each time, so
     * a player who switched items before the reopen gets an error instead of a menu.
     */
    public void open(Player player) {
        if (!isEnabled()) {
            player.sendMessage(plugin.getPrefix() + plugin.getMessages().getMessage("error.enchants_disabled"));
            return;
        }

        ItemStack mainHand = player.getInventory().getItemInMainHand();
        if (!isDrill(mainHand)) {
            player.sendMessage(plugin.getPrefix() + plugin.getMessages().getMessage("error.not_holding_drill"));
            return;
        }

        Inventory inv = buildInventory(player, mainHand);
        // The stored object must be the one passed to openInventory, because clicks are matched
        // against it by equality.
        openGUIs.put(player.getUniqueId(), inv);
        player.openInventory(inv);
    }

    private Inventory buildInventory(Player player, ItemStack drill) {
        String title = ChatColor.translateAlternateColorCodes('&',
                plugin.getMessages().getMessage("gui.enchant_title"));
        // The title comes from the message store, with & color codes translated.
        Inventory inv = Bukkit.createInventory(null, 27, title);

        ItemStack filler = makeFiller();
        // Filler goes into every slot first, and buttons overwrite their slots afterwards. A
        // disabled enchantment therefore leaves filler in its slot.
        for (int i = 0; i < 27; i++) inv.setItem(i, filler);

        if (isEnchantEnabled("fortune")) {
            inv.setItem(FORTUNE_SLOT, makeFortuneButton(drill));
        }
        if (isEnchantEnabled("silk_touch")) {
            inv.setItem(SILKTOUCH_SLOT, makeSilkTouchButton(drill));
        }

        inv.setItem(CLOSE_SLOT, makeCloseButton());
        return inv;
    }

    @EventHandler
    public void onInventoryClick(InventoryClickEvent event) {
        // Non-player clickers are ignored. The pattern match binds player for the rest of the
        // handler.
        if (!(event.getWhoClicked() instanceof Player player)) return;

        // Only act on GUIs we opened
        Inventory opened = openGUIs.get(player.getUniqueId());
        // getInventory returns the top inventory of the view. Clicks in the player's own inventory
        // below the menu therefore also match, and they are cancelled too.
        if (opened == null || !opened.equals(event.getInventory())) return;

        event.setCancelled(true);

        ItemStack clicked = event.getCurrentItem();
        // Clicks on empty slots stop here. Filler passes this check but matches no button slot, so
        // it does nothing.
        if (clicked == null || clicked.getType() == Material.AIR) return;

        // Raw slots 0–26 belong to the menu and higher numbers to the player's inventory, so only
        // menu slots can hit a button.
        int slot = event.getRawSlot();

        if (slot == CLOSE_SLOT) {
            player.closeInventory();
            return;
        }

        // The switch is re-read at click time. A button built before a reload that disabled the
        // enchantment therefore does nothing.
        if (slot == FORTUNE_SLOT && isEnchantEnabled("fortune")) {
            handleEnchant(player, FORTUNE, "fortune", getEnchantCost("fortune", 5000), getMaxFortuneLevel());
            return;
        }

        if (slot == SILKTOUCH_SLOT && isEnchantEnabled("silk_touch")) {
            handleEnchant(player, SILK_TOUCH, "silk_touch", getEnchantCost("silk_touch", 8000), 1);
        }
    }

    @EventHandler
    public void onInventoryClose(InventoryCloseEvent event) {
        if (!(event.getPlayer() instanceof Player player)) return;
        // Dropping the entry on any close means clicks in a stale copy of the menu are no longer
        // matched.
        openGUIs.remove(player.getUniqueId());
    }

    /**
     * Works on whatever is in the main hand at click time, not on the item shown when the menu was
     * built.
     */
    private void handleEnchant(Player player, Enchantment ench,
                               String configKey, int costPerLevel, int maxLevel) {
        ItemStack drill = player.getInventory().getItemInMainHand();

        if (!isDrill(drill)) {
            player.sendMessage(plugin.getPrefix() + plugin.getMessages().getMessage("error.not_holding_drill"));
            player.closeInventory();
            return;
        }

        // Mutual exclusion: Fortune conflicts with Silk Touch
        if (ench.equals(FORTUNE) && drill.containsEnchantment(SILK_TOUCH)) {
            player.sendMessage(plugin.getPrefix() + plugin.getMessages().getMessage("error.enchant_conflict"));
            return;
        }
        if (ench.equals(SILK_TOUCH) && drill.containsEnchantment(FORTUNE)) {
            player.sendMessage(plugin.getPrefix() + plugin.getMessages().getMessage("error.enchant_conflict"));
            return;
        }

        int currentLevel = drill.getEnchantmentLevel(ench);

        // With a Fortune cap of 3, levels 0, 1 and 2 can be raised, and level 3 is refused.
        if (currentLevel >= maxLevel) {
            player.sendMessage(plugin.getPrefix() + plugin.getMessages().getMessage("error.enchant_max_level"));
            return;
        }

        // Silk Touch can only be applied once
        if (ench.equals(SILK_TOUCH) && currentLevel >= 1) {
            player.sendMessage(plugin.getPrefix() + plugin.getMessages().getMessage("error.enchant_max_level"));
            return;
        }

        int cost = costPerLevel; // flat cost per application

        if (!DrillPlugin.getEconomy().has(player, cost)) {
            player.sendMessage(plugin.getPrefix() + plugin.getMessages().getMessage("error.not_enough_money"));
            return;
        }

        // Apply enchantment and charge player
        DrillPlugin.getEconomy().withdrawPlayer(player, cost);
        ItemMeta meta = drill.getItemMeta();
        int newLevel = currentLevel + 1;
        // Passing true lifts the vanilla level limit, so a configured Fortune cap above the normal
        // maximum can still be applied.
        meta.addEnchant(ench, newLevel, true);
        // getItemMeta returns a copy, so the edited meta has to be set back for the drill to
        // change.
        drill.setItemMeta(meta);

        // Any key other than fortune is displayed as Silk Touch.
        String enchName = configKey.equals("fortune") ? "Fortune" : "Silk Touch";
        player.sendMessage(plugin.getPrefix() + plugin.getMessages().getMessage("success.enchant_applied",
                "{enchant}", enchName,
                "{level}", toRoman(newLevel),
                "{cost}", String.valueOf(cost)));
        player.closeInventory();

        // Reopen the GUI one tick later
        Bukkit.getScheduler().runTaskLater(plugin, () -> open(player), 1L);
    }


    /**
     * Gray dye means maxed or blocked by Silk Touch, and lime means buyable. The name reads like
     * "Fortune II → III" or "Fortune III → MAX"; at level 0 no current numeral is shown before the
     * arrow.
     */
    private ItemStack makeFortuneButton(ItemStack drill) {
        int currentLevel = drill.getEnchantmentLevel(FORTUNE);
        int maxLevel     = getMaxFortuneLevel();
        int cost         = getEnchantCost("fortune", 5000);
        boolean maxed    = currentLevel >= maxLevel;
        boolean conflict = drill.containsEnchantment(SILK_TOUCH);

        Material mat = (maxed || conflict) ? Material.GRAY_DYE : Material.LIME_DYE;
        ItemStack btn = new ItemStack(mat);
        ItemMeta meta = btn.getItemMeta();

        // For the title color, maxed wins over conflict, while the lore checks conflict first.
        String statusColor = maxed ? ChatColor.RED.toString() : conflict ? ChatColor.DARK_RED.toString() : ChatColor.GREEN.toString();
        meta.setDisplayName(ChatColor.GOLD + "✨ Fortune "
                + (currentLevel > 0 ? toRoman(currentLevel) : "")
                + ChatColor.GRAY + " → "
                + statusColor + (maxed ? "MAX" : toRoman(currentLevel + 1)));

        List<String> lore = new ArrayList<>();
        lore.add(ChatColor.GRAY + "Increases ore drops per block.");
        lore.add("");
        if (conflict) {
            lore.add(ChatColor.RED + "✗ Conflicts with Silk Touch");
        } else if (maxed) {
            lore.add(ChatColor.RED + "✗ Already at max level (" + toRoman(maxLevel) + ")");
        } else {
            // translateLore turns the embedded &e into a color code. The ChatColor prefixes are
            // already real codes and pass through unchanged.
            lore.add(ChatColor.YELLOW + "Cost: &e" + cost + " coins");
            lore.add(ChatColor.GREEN + "Click to apply!");
        }
        meta.setLore(translateLore(lore));
        meta.addItemFlags(ItemFlag.HIDE_ENCHANTS);
        btn.setItemMeta(meta);
        return btn;
    }

    /** Builds the Silk Touch enchant button. */
    private ItemStack makeSilkTouchButton(ItemStack drill) {
        boolean hasSilk  = drill.containsEnchantment(SILK_TOUCH);
        boolean conflict = drill.containsEnchantment(FORTUNE);
        int cost         = getEnchantCost("silk_touch", 8000);

        // Cyan means buyable, and gray means already applied or blocked by Fortune.
        Material mat = (hasSilk || conflict) ? Material.GRAY_DYE : Material.CYAN_DYE;
        ItemStack btn = new ItemStack(mat);
        ItemMeta meta = btn.getItemMeta();

        meta.setDisplayName(ChatColor.AQUA + "✨ Silk Touch"
                + (hasSilk ? ChatColor.RED + " [Applied]" : ""));

        List<String> lore = new ArrayList<>();
        lore.add(ChatColor.GRAY + "Drops blocks instead of resources.");
        lore.add("");
        if (conflict) {
            lore.add(ChatColor.RED + "✗ Conflicts with Fortune");
        } else if (hasSilk) {
            lore.add(ChatColor.RED + "✗ Already applied");
        } else {
            lore.add(ChatColor.YELLOW + "Cost: &e" + cost + " coins");
            lore.add(ChatColor.GREEN + "Click to apply!");
        }
        meta.setLore(translateLore(lore));
        meta.addItemFlags(ItemFlag.HIDE_ENCHANTS);
        btn.setItemMeta(meta);
        return btn;
    }

    private ItemStack makeFiller() {
        // The filler material comes from a plugin field, so it follows that setting.
        ItemStack item = new ItemStack(plugin.guiFillerMaterial);
        ItemMeta meta  = item.getItemMeta();
        // A single-space name hides the item's default name on hover.
        meta.setDisplayName(" ");
        item.setItemMeta(meta);
        return item;
    }

    private ItemStack makeCloseButton() {
        ItemStack btn  = new ItemStack(Material.BARRIER);
        ItemMeta meta  = btn.getItemMeta();
        meta.setDisplayName(plugin.getMessages().getMessage("gui.close_button"));
        btn.setItemMeta(meta);
        return btn;
    }

    /**
     * An item counts as a drill only if its display name equals the localized name of a drill type
     * in the drill order. Any item carrying such a name passes, and a changed message text stops
     * earlier drills from matching.
     */
    private boolean isDrill(ItemStack item) {
        if (item == null || !item.hasItemMeta() || !item.getItemMeta().hasDisplayName()) return false;
        String name = item.getItemMeta().getDisplayName();
        for (String type : plugin.getDrillOrder()) {
            if (name.equals(plugin.getMessages().getMessage("item.name." + type))) return true;
        }
        return false;
    }

    private List<String> translateLore(List<String> lore) {
        List<String> out = new ArrayList<>();
        for (String line : lore) out.add(ChatColor.translateAlternateColorCodes('&', line));
        return out;
    }

    /**
     * Numerals cover levels 1–5 only. Higher levels show as digits, so 6 becomes "6".
     */
    private String toRoman(int n) {
        return switch (n) {
            case 1 -> "I";
            case 2 -> "II";
            case 3 -> "III";
            case 4 -> "IV";
            case 5 -> "V";
            default -> String.valueOf(n);
        };
    }

    /** Closes all open enchant GUIs. */
    public void closeAll() {
        // The loop runs over a copy because closeInventory fires the close event, and its handler
        // removes entries from openGUIs.
        for (UUID uuid : new HashSet<>(openGUIs.keySet())) {
            Player p = Bukkit.getPlayer(uuid);
            if (p != null) p.closeInventory();
        }
        // This also drops entries for players who were offline, whom the loop could not close.
        openGUIs.clear();
    }
}
