/*
 * Runs a 27-slot drill shop and a per-player 27-slot purchase confirmation screen, and turns
 * clicks in them into purchases, upgrades or navigation. openShop builds the shop from the
 * plugin's drill order. A buy click opens the confirm screen, which records the chosen type in
 * pendingPurchase and the exact Inventory in confirmScreens, both keyed by the player's UUID. The
 * shop is recognised by its title and size, and the confirm screen by that stored instance. Both
 * maps are cleared on confirm, cancel, close or reload, and confirming charges the economy and
 * hands over the drill.
 */
package com.Welbetix.drillplugin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import com.Welbetix.drillplugin.DrillPlugin.DrillType;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class DrillShopGUI implements Listener {
    private final DrillPlugin plugin;
    
    /**
     * Index i of each slot array pairs with index i of getDrillOrder, so the shop shows at most
     * five types; a sixth or later entry in the order is never displayed or buyable.
     */
    private static final int[] DRILL_SLOTS = {2, 3, 4, 5, 6};
    private static final int[] BUY_SLOTS   = {11, 12, 13, 14, 15};
    private static final int   UPGRADE_SLOT = 22;
    private static final int   CLOSE_SLOT   = 26;
    
    /**
     * Type awaiting confirmation for each player UUID; it is read when the confirm button is
     * clicked.
     */
    private final Map<UUID, String> pendingPurchase = new HashMap<>();
    /**
     * Exact confirm Inventory for each player, matched against the open top inventory to tell the
     * confirm screen apart.
     */
    private final Map<UUID, Inventory> confirmScreens = new HashMap<>();
    
    public DrillShopGUI(DrillPlugin plugin) {
        this.plugin = plugin;
    }

    /**
     * Closes any shop or confirm screen a player has open before both maps are emptied, so nobody
     * is left clicking in a screen whose pending type has just been dropped.
     */
    public void reload() {
        for (Player player : Bukkit.getOnlinePlayers()) {
            if (isShopInventory(player.getOpenInventory())
                    || isConfirmInventory(player, player.getOpenInventory().getTopInventory()))
                player.closeInventory();
        }
        pendingPurchase.clear();
        confirmScreens.clear();
    }

    public void openShop(Player player) {
        Inventory inv = buildShopInventory(player);
        player.openInventory(inv);
    }
    
    private Inventory buildShopInventory(Player player) {
        String title = ChatColor.translateAlternateColorCodes('&',
                plugin.getMessages().getMessage("gui.shop_title"));
        Inventory inv = Bukkit.createInventory(null, 27, title);
        ItemStack filler = makeFiller();
        for (int i = 0; i < 27; i++) inv.setItem(i, filler);
        List<String> order = plugin.getDrillOrder();
        // A missing or disabled type keeps its position and leaves filler in both its drill and
        // buy slots; later types do not shift left. For example, if the second type is disabled,
        // slots 3 and 12 stay filler and the third type still lands in 4 and 13.
        for (int i = 0; i < order.size() && i < DRILL_SLOTS.length; i++) {
            String      type = order.get(i);
            DrillType dt = plugin.getDrillType(type);
            if (dt == null || !dt.enabled) continue;
            inv.setItem(DRILL_SLOTS[i], plugin.createDrill(type));
            inv.setItem(BUY_SLOTS[i], makeBuyButton(type, dt, player));
        }
        inv.setItem(UPGRADE_SLOT, makeUpgradeButton(player));
        inv.setItem(CLOSE_SLOT, makeCloseButton());
        return inv;
    }
    
    private void openConfirmScreen(Player player, String type) {
        DrillType dt = plugin.getDrillType(type);
        if (dt == null) return;
        String title = ChatColor.translateAlternateColorCodes('&', 
                plugin.getMessages().getMessage("gui.confirm_title"));
        Inventory inv = Bukkit.createInventory(null, 27, title);
        ItemStack filler = makeFiller();
        for (int i = 0; i < 27; i++) inv.setItem(i, filler);
        inv.setItem(13, plugin.createDrill(type));
        inv.setItem(11, makeConfirmButton(type, dt));
        inv.setItem(15, makeCancelButton());
        // Stored before opening so the click handler can find both the type and the screen
        // instance.
        pendingPurchase.put(player.getUniqueId(), type);
        confirmScreens.put(player.getUniqueId(), inv);
        player.openInventory(inv);
    }

    @EventHandler
    public void onInventoryClick(InventoryClickEvent event) {
        if (!(event.getWhoClicked() instanceof Player)) return;
        Player player = (Player) event.getWhoClicked();
        Inventory inv = event.getInventory();
        // Every click in either GUI is cancelled, including clicks in the player's own inventory
        // below it, so no item can be taken out or placed in.
        if (!isShopInventory(event.getView()) && !isConfirmInventory(player, inv)) return;
        event.setCancelled(true);
        if (event.getCurrentItem() == null ||
            event.getCurrentItem().getType() == Material.AIR) return;
        // Raw slots 0-26 are the top 27-slot inventory; clicks in the player's own inventory have
        // raw slots of 27 and up and match no button.
        int slot = event.getRawSlot();
        String title = event.getView().getTitle();
        String shopTitle = ChatColor.translateAlternateColorCodes('&',
                plugin.getMessages().getMessage("gui.shop_title"));
        String confirmTitle = ChatColor.translateAlternateColorCodes('&',
                plugin.getMessages().getMessage("gui.confirm_title"));
        // The title decides which screen's buttons apply; on the confirm screen 11 is yes and 15
        // is no, as laid out in openConfirmScreen.
        if (title.equals(confirmTitle)) {
            String pendingType = pendingPurchase.get(player.getUniqueId());
            // pendingType is read before closing because closing fires onInventoryClose, which
            // removes this player's entries.
            if (slot == 11 && pendingType != null) {
                player.closeInventory();
                processPurchase(player, pendingType);
                pendingPurchase.remove(player.getUniqueId());
                confirmScreens.remove(player.getUniqueId());
            } else if (slot == 15) {
                pendingPurchase.remove(player.getUniqueId());
                confirmScreens.remove(player.getUniqueId());
                openShop(player);
            }
            return;
        }
        if (!title.equals(shopTitle)) return;
        if (slot == CLOSE_SLOT) {
            player.closeInventory();
            return;
        }
        // The upgrade itself is left to plugin.upgradeDrill after closing; the button is only a
        // preview, built from the held item when the shop opened.
        if (slot == UPGRADE_SLOT) {
            player.closeInventory();
            plugin.upgradeDrill(player);
            return;
        }
        List<String> order = plugin.getDrillOrder();
        // A buy slot maps back to the drill order by index. The enabled check is repeated because
        // a disabled type's buy slot holds filler, which is not AIR and so gets past the
        // empty-slot check.
        for (int i = 0; i < BUY_SLOTS.length && i < order.size(); i++) {
            if (slot == BUY_SLOTS[i]) {
                String type = order.get(i);
                if (plugin.isDrillTypeEnabled(type)) {
                    openConfirmScreen(player, type);
                }
                return;
            }
        }
    }
    
    @EventHandler
    public void onInventoryClose(InventoryCloseEvent event) {
        if (!(event.getPlayer() instanceof Player)) return;
        Player player = (Player) event.getPlayer();
        // Only the stored confirm instance triggers cleanup; closing the shop leaves nothing to
        // clear.
        if (isConfirmInventory(player, event.getInventory())) {
            pendingPurchase.remove(player.getUniqueId());
            confirmScreens.remove(player.getUniqueId());
        }
    }
    
    /**
     * Enabled state is checked again at the moment of purchase. Money is withdrawn before the item
     * is given, and any stacks that do not fit in the inventory are dropped at the player's
     * location.
     */
    private void processPurchase(Player player, String type) {
        if (!plugin.isDrillTypeEnabled(type)) {
            player.sendMessage(plugin.getPrefix() +
                plugin.getMessages().getMessage("error.drill_disabled"));
            return;
        }
        int cost = plugin.getDrillCost(type);
        if (DrillPlugin.getEconomy().has(player, cost)) {
            DrillPlugin.getEconomy().withdrawPlayer(player, cost);
            player.getInventory().addItem(plugin.createDrill(type)).values()
                .forEach(left -> player.getWorld().dropItem(player.getLocation(), left));
            player.sendMessage(plugin.getPrefix() +
                plugin.getMessages().getMessage("success.drill_bought", 
                    "{type}", type, "{cost}", String.valueOf(cost)));
        } else {
            player.sendMessage(plugin.getPrefix() +
                plugin.getMessages().getMessage("error.not_enough_money"));
        }
    }
    
    private ItemStack makeFiller() {
        ItemStack item = new ItemStack(plugin.guiFillerMaterial);
        ItemMeta  meta = item.getItemMeta();
        // A single space gives the filler a blank name instead of its material name.
        meta.setDisplayName(" "); 
        item.setItemMeta(meta);
        return item;
    }
    
    /**
     * Uses lime dye when the player can afford the cost and gray dye otherwise. With no economy,
     * canAfford is false, so the button is gray and gets the red cannot-afford line. The shown
     * duration is dt.duration / 20 with integer division, so 100 shows 5 and 30 shows 1.
     */
    private ItemStack makeBuyButton(String type, DrillType dt, Player player) {
        boolean canAfford = DrillPlugin.getEconomy() != null &&
                            DrillPlugin.getEconomy().has(player, dt.cost);
        ItemStack btn  = new ItemStack(canAfford
                ? Material.LIME_DYE : Material.GRAY_DYE);
        ItemMeta  meta = btn.getItemMeta();
        meta.setDisplayName(plugin.getMessages().getMessage("gui.buy_button", 
            "{type}", type, "{cost}", String.valueOf(dt.cost)));
        List<String> lore = new ArrayList<>();
        lore.add(ChatColor.GRAY + plugin.getMessages().getMessage("gui.buy_lore_duration", 
            "{duration}", String.valueOf(dt.duration / 20)));
        lore.add(ChatColor.GRAY + plugin.getMessages().getMessage("gui.buy_lore_distance", 
            "{distance}", String.valueOf(dt.distance)));
        if (!canAfford) {
            lore.add(ChatColor.RED + plugin.getMessages().getMessage("gui.cannot_afford"));
        }
        meta.setLore(lore);
        btn.setItemMeta(meta);
        return btn;
    }
    
    /**
     * Resolves a drill type from the display name of the item in the main hand, then looks up its
     * successor. The shown price is the difference in costs, floored at zero: going from a 200
     * drill to a 500 one shows 300, and a cheaper next type shows 0. With no recognised held
     * drill, no next type, or a disabled next type, a hint button is shown instead.
     */
    private ItemStack makeUpgradeButton(Player player) {
        ItemStack held = player.getInventory().getItemInMainHand();
        String heldType = null;
        if (held != null && held.hasItemMeta()
                && held.getItemMeta().hasDisplayName()) {
            heldType = plugin.getDrillTypeFromName(
                    held.getItemMeta().getDisplayName());
        }
        String nextType = (heldType != null) ? plugin.getNextDrillType(heldType) : null;
        ItemStack btn  = new ItemStack(Material.ANVIL);
        ItemMeta  meta = btn.getItemMeta();
        if (nextType != null && plugin.isDrillTypeEnabled(nextType)) {
            DrillType current = plugin.getDrillType(heldType);
            DrillType next    = plugin.getDrillType(nextType);
            int        cost    = Math.max(0, next.cost - current.cost);
            meta.setDisplayName(plugin.getMessages().getMessage("gui.upgrade_button", 
                "{from}", heldType, "{to}", nextType));
            List<String> lore = new ArrayList<>();
            lore.add(ChatColor.GRAY + plugin.getMessages().getMessage("gui.upgrade_cost", 
                "{cost}", String.valueOf(cost)));
            meta.setLore(lore);
        } else {
            meta.setDisplayName(plugin.getMessages().getMessage("gui.upgrade_button_none"));
            meta.setLore(Collections.singletonList(
                    ChatColor.GRAY + plugin.getMessages().getMessage("gui.upgrade_hint")));
        }
        btn.setItemMeta(meta);
        return btn;
    }
    
    private ItemStack makeConfirmButton(String type, DrillType dt) {
        ItemStack btn  = new ItemStack(Material.GREEN_STAINED_GLASS_PANE);
        ItemMeta  meta = btn.getItemMeta();
        meta.setDisplayName(plugin.getMessages().getMessage("gui.confirm_yes", 
            "{type}", type, "{cost}", String.valueOf(dt.cost)));
        btn.setItemMeta(meta);
        return btn;
    }
    
    private ItemStack makeCancelButton() {
        ItemStack btn  = new ItemStack(Material.RED_STAINED_GLASS_PANE);
        ItemMeta  meta = btn.getItemMeta();
        meta.setDisplayName(plugin.getMessages().getMessage("gui.confirm_no"));
        btn.setItemMeta(meta);
        return btn;
    }
    
    private ItemStack makeCloseButton() {
        ItemStack btn  = new ItemStack(Material.BARRIER);
        ItemMeta  meta = btn.getItemMeta();
        meta.setDisplayName(plugin.getMessages().getMessage("gui.close_button"));
        btn.setItemMeta(meta);
        return btn;
    }
    
    /**
     * Matched by size 27 and the colour-translated shop title, so any other 27-slot inventory with
     * the same title is treated as the shop.
     */
    private boolean isShopInventory(InventoryView view) {
        if (view == null || view.getTopInventory().getSize() != 27) return false;
        String shopTitle = ChatColor.translateAlternateColorCodes('&',
                plugin.getMessages().getMessage("gui.shop_title"));
        return shopTitle.equals(view.getTitle());
    }
    
    /**
     * True only if the player has a stored confirm screen and the given inventory equals it.
     */
    private boolean isConfirmInventory(Player player, Inventory inv) {
        return confirmScreens.containsKey(player.getUniqueId()) &&
               confirmScreens.get(player.getUniqueId()).equals(inv);
    }
}
