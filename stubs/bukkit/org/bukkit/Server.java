// Stand-in for the Minecraft server (Bukkit's Server): worlds, players, plug-ins, services, ticks.
package org.bukkit;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.scheduler.BukkitScheduler;

public class Server {
    private final PluginManager   pluginManager   = new PluginManager(this);
    private final ServicesManager servicesManager = new ServicesManager();
    private final BukkitScheduler scheduler       = new BukkitScheduler();
    private final Map<String, World> worlds  = new LinkedHashMap<>();
    private final Map<UUID, Player>  players = new LinkedHashMap<>();
    public  final List<String>       consoleLog = new ArrayList<>();

    private final CommandSender console = new CommandSender() {
        public void sendMessage(String message) {
            consoleLog.add(message);
            System.out.println(message.replaceAll("§.", ""));
        }
        public boolean hasPermission(String permission) { return true; }
    };

    /**
     * Each new server silently replaces the static one, whereas Bukkit.setServer refuses a second
     * server.
     */
    public Server() { Bukkit.server = this; }

    public PluginManager   getPluginManager()   { return pluginManager; }
    public ServicesManager getServicesManager() { return servicesManager; }
    public BukkitScheduler getScheduler()       { return scheduler; }
    public CommandSender   getConsoleSender()   { return console; }
    public Collection<Player> getOnlinePlayers() { return List.copyOf(players.values()); }
    public Player getPlayer(UUID id)            { return players.get(id); }
    public void addPlayer(Player player)        { players.put(player.getUniqueId(), player); }

    /** Loads the world of that name, making it on first use. */
    public World createWorld(String name) { return worlds.computeIfAbsent(name, World::new); }

    /** Runs a typed command line (without its slash) for the sender; false when no enabled plug-in owns it. */
    public boolean dispatchCommand(CommandSender sender, String line) {
        String[] words = line.trim().split("\\s+");
        Command command = pluginManager.getCommand(words[0]);
        if (command == null || !command.getPlugin().isEnabled()) return false;
        return command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    /**
     * This method is not part of Bukkit's Server: tests advance the scheduler by hand, one tick
     * per loop.
     */
    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) scheduler.tick();
    }
}
