/*
 * Runs a Bukkit plugin whose drill items, when used, spawn an invisible marker armor stand at the
 * player and start a repeating task. The task breaks a 3x3 tunnel along the player's look
 * direction until a block count, a tick budget or a protected region ends it. Drill types are read
 * from config into an ordered map, which also sets the upgrade chain and the prices. Per-player
 * state lives in maps keyed by player UUID that deployDrill fills and stopDrill empties. When a
 * run ends, the drill is dropped as an item whose entity ID is tracked, and picking it up costs
 * repair items or money through Vault.
 */
package com.Welbetix.drillplugin;

import com.sk89q.worldguard.WorldGuard;
import com.sk89q.worldguard.protection.flags.Flag;
import com.sk89q.worldguard.protection.flags.StateFlag;
import com.sk89q.worldguard.protection.flags.registry.FlagConflictException;
import com.sk89q.worldguard.protection.flags.registry.FlagRegistry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.block.Block;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerPickupItemEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.util.Vector;

/**
 * Acts as both the plugin main class and the listener for drill use and pickup; the GUI and
 * command helpers get this instance and read its package-private fields.
 */
public class DrillPlugin extends JavaPlugin implements Listener {

    private static final String VERSION  = "1.0.7";
    /**
     * Build tag shown only in the console watermark.
     */
    private static final String BUILD_ID = "DP-" + VERSION + "-" + new StringBuilder("2026").reverse().toString();

    /**
     * Vault economy provider, set by setupEconomy; it stays null when Vault or a provider is
     * missing, and in that case onEnable disables the plugin.
     */
    private static Economy econ = null;
    /**
     * One active drill stand per player. Its presence blocks a second deploy, and onPlayerInteract
     * checks it to decide whether to consume the item.
     */
    private final Map<UUID, ArmorStand>   activeDrills    = new HashMap<>();
    /**
     * Repeating mining task per player, taken out and cancelled in stopDrill.
     */
    private final Map<UUID, BukkitRunnable> drillTasks      = new HashMap<>();
    /**
     * Clone of the item used to deploy, dropped back when the run ends so its meta is kept instead
     * of building a fresh item.
     */
    private final Map<UUID, ItemStack>    drillItems       = new HashMap<>();
    /**
     * Where each player's last drill was dropped, written by stopDrill.
     */
    private final Map<UUID, Location>     drillDropLocations = new HashMap<>();
    /**
     * Entity UUIDs of dropped drill items; only these are intercepted on pickup for repair, and an
     * entry is removed when a repair hands the item over.
     */
    private final Set<UUID>               droppedDrills    = new HashSet<>();

    /**
     * Type keys in config order; the entry after a type is its upgrade target.
     */
    private final List<String>          drillOrder  = new ArrayList<>();
    /**
     * LinkedHashMap keeps config order, so iteration and name lookups follow the same order as
     * drillOrder.
     */
    private final Map<String, DrillType> drillTypes = new LinkedHashMap<>();
    /**
     * World names where drills cannot be deployed, compared exactly against the player's world
     * name.
     */
    private final Set<String>            disabledWorlds = new HashSet<>();

    MessagesManager  messages;
    WorldGuardHook   worldGuardHook;
    DrillShopGUI     shopGUI;
    DrillActionBar   actionBar;
    DrillEnchantGUI  enchantGUI;

    /**
     * Set in onLoad when WorldGuard is present; it stays null otherwise or if registration failed.
     */
    public static StateFlag ALLOW_DRILL = null;

    /**
     * Colour-translated chat prefix put in front of every player message.
     */
    String   PREFIX;
    /**
     * Compared case-insensitively with items and cash. With any other value, a pickup of a dropped
     * drill is only cancelled, and the lore shows the cash text.
     */
    private String   REPAIR_TYPE;
    private Material REPAIR_ITEM;

    // 音效
    private boolean soundsEnabled;
    /**
     * Volumes and pitches are read as doubles and narrowed to float for World.playSound.
     */
    private Sound   miningSound;      private float miningSoundVolume, miningSoundPitch;
    private Sound   deploySound;      private float deploySoundVolume, deploySoundPitch;
    private Sound   stopSound;        private float stopSoundVolume,   stopSoundPitch;

    // 粒子
    private boolean  particlesEnabled;
    private Particle miningParticle;
    private int      miningParticleCount;

    // GUI
    Material guiFillerMaterial;

    // ─────────────────────────────────────────────────────────
    //  生命周期
    // ─────────────────────────────────────────────────────────

    @Override
    public void onLoad() {
        // The flag is created and registered during the load phase, with default false, only when
        // WorldGuard is installed.
        if (getServer().getPluginManager().getPlugin("WorldGuard") != null) {
            try {
                FlagRegistry registry = WorldGuard.getInstance().getFlagRegistry();
                ALLOW_DRILL = new StateFlag("allow-drill", false);
                registry.register(ALLOW_DRILL);
                getLogger().info("Registered WorldGuard flag: allow-drill");
            } catch (FlagConflictException e) {
                Flag<?> existing = WorldGuard.getInstance().getFlagRegistry().get("allow-drill");
                if (existing instanceof StateFlag) {
                    ALLOW_DRILL = (StateFlag) existing;
                    getLogger().info("Using existing WorldGuard flag: allow-drill");
                } else {
                    getLogger().severe("Could not register WorldGuard flag: " + e.getMessage());
                }
            } catch (Exception e) {
                // Any other failure is logged and leaves the flag null without stopping the load.
                getLogger().severe("Error registering WorldGuard flag: " + e.getMessage());
            }
        }
    }

    @Override
    public void onEnable() {
        // Defaults are copied to disk first so loadConfigValues reads a complete config.
        saveDefaultConfig();
        messages = new MessagesManager(this);
        loadConfigValues();

        // Registers this class's interact and pickup handlers.
        getServer().getPluginManager().registerEvents(this, this);

        worldGuardHook = new WorldGuardHook(this);

        shopGUI = new DrillShopGUI(this);
        getServer().getPluginManager().registerEvents(shopGUI, this);

        actionBar = new DrillActionBar(this);

        enchantGUI = new DrillEnchantGUI(this);
        getServer().getPluginManager().registerEvents(enchantGUI, this);

        DrillCommand cmd = new DrillCommand(this);
        // Both command names share one executor.
        getCommand("drillplugin").setExecutor(cmd);
        getCommand("drill").setExecutor(cmd);

        sendWatermark();

        // The economy check runs last, so on failure disablePlugin also drops the listeners
        // registered above.
        if (!setupEconomy()) {
            getLogger().severe("Disabled due to no Vault dependency found!");
            getServer().getPluginManager().disablePlugin(this);
        }
    }

    /**
     * 启动水印 —— 仅在控制台显示。
     */
    private void sendWatermark() {
        // Sent only to the console sender, using section-sign colour codes.
        String[] w = {
            "\u00a76\u2554\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2557",
            "§6║  §e§lDrillPlugin §6v" + VERSION + "      §6║",
            "§6║  §e§lby §fDevAuthor        §6║",
            "§6║  §e§lBuild: §f" + BUILD_ID + "  §6║",
            "\u00a76\u255a\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u255d"
        };
        for (String line : w) {
            getServer().getConsoleSender().sendMessage(line);
        }
    }

    // ─────────────────────────────────────────────────────────
    //  配置加载 / 重载
    // ─────────────────────────────────────────────────────────

    /** Called on startup and on reload — resets all config-driven state */
    void loadConfigValues() {
        // Clearing first means a type removed from config disappears on reload instead of
        // lingering.
        drillTypes.clear();
        drillOrder.clear();
        disabledWorlds.clear();

        ConfigurationSection drillsSection = getConfig().getConfigurationSection("drills");
        if (drillsSection != null) {
            // getKeys(false) returns only direct children, each a type name; entries that are not
            // sections are skipped.
            for (String type : drillsSection.getKeys(false)) {
                ConfigurationSection s = drillsSection.getConfigurationSection(type);
                if (s == null) continue;
                // Missing keys fall back to defaults: cost 15000, duration 300 ticks, distance 50
                // blocks, repair cost 5000 and repair amount 2. A bad material name falls back to
                // DIAMOND_PICKAXE.
                drillTypes.put(type, new DrillType(
                    s.getBoolean("enabled", true),
                    parseMaterial(s.getString("material", "DIAMOND_PICKAXE"), Material.DIAMOND_PICKAXE),
                    s.getInt("cost", 15000),
                    s.getInt("duration", 300),
                    s.getInt("distance", 50),
                    s.getInt("repair_cost", 5000),
                    s.getInt("repair_amount", 2)
                ));
                // Order follows the config file, and that order sets the upgrade chain.
                drillOrder.add(type);
            }
        }

        REPAIR_TYPE = getConfig().getString("repair_type", "items");
        REPAIR_ITEM = parseMaterial(getConfig().getString("repair_item", "DIAMOND"), Material.DIAMOND);

        // Ampersand codes become section-sign colour codes, so &6 turns into gold.
        PREFIX = ChatColor.translateAlternateColorCodes('&',
                getConfig().getString("prefix",
                        "&8[&6Drill&8] &r"));

        // 音效
        soundsEnabled    = getConfig().getBoolean("sounds.enabled", true);
        miningSound        = parseSound(getConfig().getString("sounds.mining.sound",  "BLOCK_STONE_BREAK"),    Sound.BLOCK_STONE_BREAK);
        miningSoundVolume  = (float) getConfig().getDouble("sounds.mining.volume", 1.0);
        miningSoundPitch   = (float) getConfig().getDouble("sounds.mining.pitch",  1.0);
        deploySound        = parseSound(getConfig().getString("sounds.deploy.sound",  "BLOCK_PISTON_EXTEND"),   Sound.BLOCK_PISTON_EXTEND);
        deploySoundVolume  = (float) getConfig().getDouble("sounds.deploy.volume", 1.0);
        deploySoundPitch   = (float) getConfig().getDouble("sounds.deploy.pitch",  1.0);
        stopSound          = parseSound(getConfig().getString("sounds.stop.sound",  "BLOCK_PISTON_CONTRACT"), Sound.BLOCK_PISTON_CONTRACT);
        stopSoundVolume    = (float) getConfig().getDouble("sounds.stop.volume", 1.0);
        stopSoundPitch     = (float) getConfig().getDouble("sounds.stop.pitch",  1.0);

        // 粒子
        particlesEnabled    = getConfig().getBoolean("particles.enabled", true);
        miningParticle      = parseParticle(getConfig().getString("particles.mining.type", "FLAME"), Particle.FLAME);
        miningParticleCount = getConfig().getInt("particles.mining.count", 8);

        // 禁用世界
        List<String> worlds = getConfig().getStringList("disabled_worlds");
        // A missing key gives an empty list; names are matched exactly against world names.
        if (worlds != null) disabledWorlds.addAll(worlds);

        // GUI
        guiFillerMaterial = parseMaterial(getConfig().getString("gui.filler_material", "GRAY_STAINED_GLASS_PANE"), Material.GRAY_STAINED_GLASS_PANE);
    }

    /**
     * Rereads the file, then rebuilds types, messages and GUI state. Drills already running keep
     * the DrillType object they captured at deploy.
     */
    public void reloadPlugin() {
        reloadConfig();
        loadConfigValues();
        // Item names come from MessagesManager, so if a name message changes, drills carrying the
        // old text no longer match any type.
        messages = new MessagesManager(this);

        if (shopGUI  != null) shopGUI.reload();
        if (enchantGUI != null) enchantGUI.closeAll();
        // Stops every action bar display.
        if (actionBar  != null) actionBar.stopAll();

        getLogger().info("DrillPlugin reloaded!");
    }

    // ─────────────────────────────────────────────────────────
    //  经济
    // ─────────────────────────────────────────────────────────

    private boolean setupEconomy() {
        // Vault must be loaded and an Economy provider registered; otherwise this returns false.
        if (getServer().getPluginManager().getPlugin("Vault") == null) return false;
        RegisteredServiceProvider<Economy> rsp = getServer().getServicesManager().getRegistration(Economy.class);
        if (rsp == null) return false;
        econ = rsp.getProvider();
        return econ != null;
    }

    // ─────────────────────────────────────────────────────────
    //  创建钻头物品
    // ─────────────────────────────────────────────────────────

    public ItemStack createDrill(String type) {
        // An unknown type gives null; callers in this class pass keys taken from the type map or
        // order.
        DrillType dt = drillTypes.get(type);
        if (dt == null) return null;

        ItemStack drill = new ItemStack(dt.material);
        ItemMeta  meta  = drill.getItemMeta();
        // The display name is the only thing that marks an item as a drill. Interact, pickup and
        // upgrade identify the type by matching it against these messages.
        meta.setDisplayName(messages.getMessage("item.name." + type));

        // 维修说明
        String repairMsg = REPAIR_TYPE.equalsIgnoreCase("items")
                ? messages.getMessage("item.lore.repair_items", "{amount}", String.valueOf(dt.repairAmount), "{item}", REPAIR_ITEM.toString())
                : messages.getMessage("item.lore.repair_cash",  "{cost}",   String.valueOf(dt.repairCost));

        List<String> lore = new ArrayList<>();
        lore.add(ChatColor.GRAY   + messages.getMessage("item.lore.deploy"));
        // Duration is stored in ticks, and dividing by 20 gives seconds: 300 shows 15. Integer
        // division drops remainders, so 310 also shows 15.
        lore.add(ChatColor.GRAY   + messages.getMessage("item.lore.duration", "{duration}", String.valueOf(dt.duration / 20)));
        lore.add(ChatColor.GRAY   + messages.getMessage("item.lore.distance", "{distance}", String.valueOf(dt.distance)));
        lore.add(ChatColor.RED    + repairMsg);

        // The upgrade hint appears only when a next type exists and is enabled, the same check
        // upgradeDrill makes.
        String nextType = getNextDrillType(type);
        if (nextType != null && isDrillTypeEnabled(nextType)) {
            lore.add(ChatColor.YELLOW + messages.getMessage("item.lore.upgradable", "{next}", nextType));
        }
        meta.setLore(lore);
        drill.setItemMeta(meta);
        return drill;
    }

    // ─────────────────────────────────────────────────────────
    //  事件处理
    // ─────────────────────────────────────────────────────────

    @EventHandler
    public void onPlayerInteract(PlayerInteractEvent event) {
        Player    player = event.getPlayer();
        ItemStack item   = event.getItem();
        // Only named items can be drills; other items are ignored without cancelling the event.
        if (item == null || !item.hasItemMeta() || !item.getItemMeta().hasDisplayName()) return;

        String displayName = item.getItemMeta().getDisplayName();

        // Types are checked in config order, and the first one whose message name equals the
        // display name wins.
        for (Map.Entry<String, DrillType> entry : drillTypes.entrySet()) {
            String    type      = entry.getKey();
            DrillType drillType = entry.getValue();

            if (!displayName.equals(messages.getMessage("item.name." + type))) continue;
            // Cancelled as soon as the name matches, so a drill never performs its normal use,
            // even when deployment is refused below.
            event.setCancelled(true);

            if (disabledWorlds.contains(player.getWorld().getName())) {
                player.sendMessage(PREFIX + messages.getMessage("error.world_disabled"));
                return;
            }
            // One drill per player at a time.
            if (activeDrills.containsKey(player.getUniqueId())) {
                player.sendMessage(PREFIX + messages.getMessage("error.active_drill"));
                return;
            }

            // A clone is stored so the amount change on the held stack below does not alter the
            // copy dropped later.
            deployDrill(player, type, drillType, item.clone());
            // 仅在钻头成功部署后消耗物品
            if (activeDrills.containsKey(player.getUniqueId())) {
                item.setAmount(item.getAmount() - 1);
            }
            return;
        }
    }

    @EventHandler
    public void onPlayerPickupItem(PlayerPickupItemEvent event) {
        Item droppedItem = event.getItem();
        // Only drill entities dropped by this plugin are intercepted; every other pickup passes
        // through.
        if (!droppedDrills.contains(droppedItem.getUniqueId())) return;
        // This pickup is always cancelled. The item reaches the player only through
        // giveRepairedDrill after payment, so an unpaid drill stays on the ground.
        event.setCancelled(true);

        Player player = event.getPlayer();
        ItemStack itemStack = droppedItem.getItemStack();
        if (!itemStack.hasItemMeta() || !itemStack.getItemMeta().hasDisplayName()) return;

        // An unmatched name gives a null type, the map lookup then gives null, and handling ends
        // here.
        String type = getDrillTypeFromName(itemStack.getItemMeta().getDisplayName());
        DrillType dt = drillTypes.get(type);
        if (dt == null) return;

        if (REPAIR_TYPE.equalsIgnoreCase("items")) {
            // With repair amount 2 and DIAMOND, the player needs at least 2 diamonds across all
            // stacks before both are removed.
            if (hasEnoughItems(player, dt.repairAmount)) {
                removeItems(player, dt.repairAmount);
                giveRepairedDrill(player, droppedItem, type);
                player.sendMessage(PREFIX + messages.getMessage("success.drill_repaired",
                        "{amount}", String.valueOf(dt.repairAmount), "{item}", REPAIR_ITEM.toString()));
            } else {
                player.sendMessage(PREFIX + messages.getMessage("error.need_items",
                        "{amount}", String.valueOf(dt.repairAmount), "{item}", REPAIR_ITEM.toString()));
            }
        } else if (REPAIR_TYPE.equalsIgnoreCase("cash")) {
            // The balance is checked first, so withdrawPlayer is only called when the balance
            // covers repairCost.
            if (econ.has(player, dt.repairCost)) {
                econ.withdrawPlayer(player, dt.repairCost);
                giveRepairedDrill(player, droppedItem, type);
                player.sendMessage(PREFIX + messages.getMessage("success.drill_repaired_cash",
                        "{cost}", String.valueOf(dt.repairCost)));
            } else {
                player.sendMessage(PREFIX + messages.getMessage("error.not_enough_money_repair",
                        "{cost}", String.valueOf(dt.repairCost)));
            }
        }
    }

    // ─────────────────────────────────────────────────────────
    //  部署钻头
    // ─────────────────────────────────────────────────────────

    private void deployDrill(Player player, String type, DrillType drillType, ItemStack originalItem) {
        // The drill starts at the player's location; the look direction is read from the player
        // again in mineForward.
        Location loc = player.getLocation();

        // Deploying is refused if the player may not use drills at their current location.
        if (worldGuardHook.isEnabled() && !worldGuardHook.canUseDrill(player, loc)) {
            player.sendMessage(PREFIX + messages.getMessage("error.protected_region"));
            return;
        }

        if (worldGuardHook.isEnabled()) {
            Vector direction = player.getLocation().getDirection().normalize();
            // Samples the path every 5 blocks from 1 up to distance; with distance 50 that is 1,
            // 6, ... 46, ten points. The blocks between samples are checked one by one later, by
            // the mining task.
            for (int i = 1; i <= drillType.distance; i += 5) {
                Location pathLoc = loc.clone().add(direction.clone().multiply(i));
                if (!worldGuardHook.canBreakBlockInRegion(pathLoc, player)) {
                    player.sendMessage(PREFIX + messages.getMessage("error.region_ahead"));
                    return;
                }
            }
        }

        // Invisible, small, gravity-free marker stand that only carries the visible name and the
        // drill position.
        ArmorStand drill = loc.getWorld().spawn(loc, ArmorStand.class);
        drill.setCustomName(messages.getMessage("item.name." + type));
        drill.setCustomNameVisible(true);
        drill.setGravity(false);
        drill.setInvulnerable(true);
        drill.setVisible(false);
        drill.setSmall(true);
        drill.setMarker(true);
        drill.setBasePlate(false);

        // Stored before the task starts so that stopDrill, called from inside the task, finds it.
        activeDrills.put(player.getUniqueId(), drill);
        drillItems.put(player.getUniqueId(), originalItem);

        if (soundsEnabled) loc.getWorld().playSound(loc, deploySound, deploySoundVolume, deploySoundPitch);
        actionBar.start(player, type, drillType.duration);

        // Task period in ticks, so longer durations mine faster. Duration 300 gives 5 - 3 = 2, 100
        // gives 4, and 500 gives 0, which is raised to 1.
        int miningSpeed = Math.max(1, 5 - drillType.duration / 100);
        drillTasks.put(player.getUniqueId(), mineForward(drill, player, drillType, originalItem, miningSpeed));
    }

    // ─────────────────────────────────────────────────────────
    //  挖掘逻辑
    // ─────────────────────────────────────────────────────────

    private BukkitRunnable mineForward(ArmorStand drill, Player player, DrillType drillType,
                                       ItemStack toolItem, int miningSpeed) {
        // Start point, direction and side vector are fixed once, so the tunnel stays straight even
        // if the player turns.
        Location startLoc  = drill.getLocation();
        Vector   direction = player.getLocation().getDirection().normalize();
        // Direction crossed with world up gives a horizontal side vector; together with up it
        // spans the 3x3 face.
        Vector   right     = direction.clone().crossProduct(new Vector(0, 1, 0)).normalize();
        Vector   up        = new Vector(0, 1, 0);

        BukkitRunnable task = new BukkitRunnable() {
            int     blocksMined        = 0;
            int     elapsedTicks       = 0;
            boolean hitProtectedRegion = false;

            @Override
            public void run() {
                // Stops at the first of four things: distance blocks advanced, stand no longer
                // valid, tick budget spent, or a fully protected face on the previous run.
                if (blocksMined >= drillType.distance
                        || !drill.isValid()
                        || elapsedTicks >= drillType.duration
                        || hitProtectedRegion) {
                    if (hitProtectedRegion) {
                        player.sendMessage(PREFIX + messages.getMessage("error.protected_region_boundary"));
                    }
                    // stopDrill also cancels the stored task; the cancel below covers the task
                    // even if the map entry is already gone.
                    stopDrill(player);
                    cancel();
                    return;
                }

                // Each run advances one block along the direction, so step n is centred n blocks
                // from the start.
                Location currentPos = startLoc.clone().add(direction.clone().multiply(blocksMined));
                boolean  allProtected = true;

                // 以当前位置为中心挖掘 3x3 截面
                for (int x = -1; x <= 1; x++) {
                    for (int y = -1; y <= 1; y++) {
                        Location blockLoc = currentPos.clone().add(right.clone().multiply(x)).add(up.clone().multiply(y));
                        // Blocks the player may not break are skipped; the face counts as
                        // protected only if all nine are skipped.
                        if (!worldGuardHook.canBreakBlockInRegion(blockLoc, player)) continue;
                        allProtected = false;

                        Block block = blockLoc.getBlock();
                        // Only solid blocks other than bedrock break; breakNaturally with the
                        // drill item drops what that tool would drop.
                        if (block.getType().isSolid() && !block.getType().equals(Material.BEDROCK)) {
                            block.breakNaturally(toolItem);
                            if (particlesEnabled) {
                                blockLoc.getWorld().spawnParticle(
                                        miningParticle,
                                        blockLoc.clone().add(0.5, 0.5, 0.5),
                                        miningParticleCount,
                                        0.3, 0.3, 0.3, 0.05
                                );
                            }
                        }
                    }
                }

                if (soundsEnabled) {
                    currentPos.getWorld().playSound(currentPos, miningSound, miningSoundVolume, miningSoundPitch);
                }

                // A fully protected face does not advance the counters; the flag makes the next
                // run stop with the boundary message.
                if (allProtected) {
                    hitProtectedRegion = true;
                    return;
                }

                blocksMined++;
                // elapsedTicks grows by the period, so a run lasts at most duration / miningSpeed
                // steps. For example, 300 / 2 gives 150 steps, but distance 50 ends it first after
                // 50 steps.
                elapsedTicks += miningSpeed;
            }
        };

        // Runs first right away, then every miningSpeed ticks on the server thread.
        task.runTaskTimer(this, 0L, miningSpeed);
        return task;
    }

    // ─────────────────────────────────────────────────────────
    //  停止钻头
    // ─────────────────────────────────────────────────────────

    public void stopDrill(Player player) {
        UUID         playerId     = player.getUniqueId();
        // Removing all three entries lets the player deploy again; a second call finds nothing and
        // only stops the action bar.
        ArmorStand   drill        = activeDrills.remove(playerId);
        BukkitRunnable task       = drillTasks.remove(playerId);
        ItemStack    originalItem = drillItems.remove(playerId);

        actionBar.stop(player, true);

        if (drill != null) {
            Location dropLoc = drill.getLocation();
            drillDropLocations.put(playerId, dropLoc);

            if (soundsEnabled) dropLoc.getWorld().playSound(dropLoc, stopSound, stopSoundVolume, stopSoundPitch);
            drill.remove();

            if (originalItem != null) {
                // The stored clone may carry the amount of the held stack, so it is reset to 1 and
                // exactly one drill drops.
                originalItem.setAmount(1);
                Item dropped = dropLoc.getWorld().dropItem(dropLoc, originalItem);
                // Tracking the entity UUID sends its later pickup to the repair handler.
                droppedDrills.add(dropped.getUniqueId());
            } else {
                // Without a stored item, a fresh drill is rebuilt from the stand's name.
                String type = getDrillTypeFromName(drill.getCustomName());
                dropDrill(dropLoc, type);
            }
        }
        // When called from the task's own run, cancel stops future runs while the current one
        // finishes.
        if (task != null) task.cancel();
    }

    // ─────────────────────────────────────────────────────────
    //  升级钻头（使用配置中可自定义的成本）
    // ─────────────────────────────────────────────────────────

    public String getNextDrillType(String currentType) {
        // With order [basic, advanced, elite], basic gives advanced and elite gives null; an
        // unknown type also gives null, since indexOf returns -1.
        int idx = drillOrder.indexOf(currentType);
        if (idx != -1 && idx < drillOrder.size() - 1) return drillOrder.get(idx + 1);
        return null;
    }

    public void upgradeDrill(Player player) {
        // The main-hand stack is the one checked and reduced by one on upgrade.
        ItemStack item = player.getInventory().getItemInMainHand();
        if (item == null || !item.hasItemMeta() || !item.getItemMeta().hasDisplayName()) {
            player.sendMessage(PREFIX + messages.getMessage("error.not_holding_drill"));
            return;
        }
        String currentType = getDrillTypeFromName(item.getItemMeta().getDisplayName());
        DrillType current  = drillTypes.get(currentType);
        if (current == null) {
            player.sendMessage(PREFIX + messages.getMessage("error.not_holding_drill"));
            return;
        }
        String nextType = getNextDrillType(currentType);
        if (nextType == null || !isDrillTypeEnabled(nextType)) {
            player.sendMessage(PREFIX + messages.getMessage("error.max_drill"));
            return;
        }

        // 使用配置中的升级成本：nextCost - currentCost
        DrillType next = drillTypes.get(nextType);
        // The cost is the price difference, floored at 0: going from 15000 to 40000 costs 25000,
        // and a cheaper next tier costs nothing.
        int upgradeCost = Math.max(0, next.cost - current.cost);

        if (!econ.has(player, upgradeCost)) {
            player.sendMessage(PREFIX + messages.getMessage("error.not_enough_money_upgrade",
                    "{cost}", String.valueOf(upgradeCost), "{type}", nextType));
            return;
        }
        econ.withdrawPlayer(player, upgradeCost);
        // One drill is taken and a new one of the next type is added; the old item's meta is not
        // carried over.
        item.setAmount(item.getAmount() - 1);
        player.getInventory().addItem(createDrill(nextType));
        player.sendMessage(PREFIX + messages.getMessage("success.drill_upgraded",
                "{from}", currentType, "{to}", nextType));
    }

    // ─────────────────────────────────────────────────────────
    //  工具方法
    // ─────────────────────────────────────────────────────────

    String getDrillTypeFromName(String displayName) {
        // Linear scan over types in config order, comparing against each type's message name;
        // returns null if none match.
        for (String type : drillTypes.keySet()) {
            if (displayName.equals(messages.getMessage("item.name." + type))) return type;
        }
        return null;
    }

    private void dropDrill(Location loc, String type) {
        Item item = loc.getWorld().dropItem(loc, createDrill(type));
        droppedDrills.add(item.getUniqueId());
    }

    private void giveRepairedDrill(Player player, Item droppedItem, String type) {
        // The entity is untracked first, then removed from the world, and its stack is given to
        // the player.
        droppedDrills.remove(droppedItem.getUniqueId());
        ItemStack itemToGive = droppedItem.getItemStack();
        droppedItem.remove();
        player.getInventory().addItem(itemToGive);
    }

    private boolean hasEnoughItems(Player player, int amount) {
        // containsAtLeast counts across all stacks similar to a plain stack of the repair
        // material.
        return player.getInventory().containsAtLeast(new ItemStack(REPAIR_ITEM), amount);
    }

    private void removeItems(Player player, int amount) {
        // removeItem takes the amount from as many stacks as needed.
        player.getInventory().removeItem(new ItemStack(REPAIR_ITEM, amount));
    }

    private Sound parseSound(String name, Sound fallback) {
        // Names are upper-cased first so config may use any case; any failure logs a warning and
        // returns the fallback.
        try { return Sound.valueOf(name.toUpperCase()); }
        catch (Exception e) { getLogger().warning("Invalid sound '" + name + "'"); return fallback; }
    }

    private Particle parseParticle(String name, Particle fallback) {
        try { return Particle.valueOf(name.toUpperCase()); }
        catch (Exception e) { getLogger().warning("Invalid particle '" + name + "'"); return fallback; }
    }

    private Material parseMaterial(String name, Material fallback) {
        // The same pattern, also used for drill materials, the repair item and the GUI filler.
        try { return Material.valueOf(name.toUpperCase()); }
        catch (Exception e) { getLogger().warning("Invalid material '" + name + "'"); return fallback; }
    }

    // ─────────────────────────────────────────────────────────
    //  公开 Getter
    // ─────────────────────────────────────────────────────────

    /** Check if drill type is enabled */
    public boolean isDrillTypeEnabled(String type) {
        DrillType dt = drillTypes.get(type);
        // Unknown types count as disabled.
        return dt != null && dt.enabled;
    }

    /** Returns the configured cost for a drill type, or 0 if unknown */
    public int getDrillCost(String type) {
        DrillType dt = drillTypes.get(type);
        return dt != null ? dt.cost : 0;
    }

    /** Returns the DrillType data object (null if unknown) */
    public DrillType getDrillType(String type) {
        return drillTypes.get(type);
    }

    /**
     * Read-only views over the live collections, so they reflect later reloads.
     */
    public Map<String, DrillType> getDrillTypes()    { return Collections.unmodifiableMap(drillTypes); }
    public List<String>           getDrillOrder()     { return Collections.unmodifiableList(drillOrder); }
    public Set<String>            getDisabledWorlds() { return Collections.unmodifiableSet(disabledWorlds); }

    /**
     * Null until setupEconomy succeeds.
     */
    public static Economy getEconomy() { return econ; }
    public String getPrefix()          { return PREFIX; }
    public MessagesManager getMessages() { return messages; }
    public String getRepairType()      { return REPAIR_TYPE; }
    public Material getRepairItem()    { return REPAIR_ITEM; }
    public DrillEnchantGUI getEnchantGUI() { return enchantGUI; }

    // ─────────────────────────────────────────────────────────
    //  DrillType 数据类
    // ─────────────────────────────────────────────────────────

    static class DrillType {
        /**
         * Settings for one type, built on each config load and not changed afterwards; duration is
         * in ticks and distance in blocks.
         */
        final boolean  enabled;
        final Material material;
        final int cost, duration, distance, repairCost, repairAmount;

        DrillType(boolean enabled, Material material, int cost, int duration, int distance,
                  int repairCost, int repairAmount) {
            this.enabled      = enabled;
            this.material     = material;
            this.cost         = cost;
            this.duration     = duration;
            this.distance     = distance;
            this.repairCost   = repairCost;
            this.repairAmount = repairAmount;
        }
    }
}
