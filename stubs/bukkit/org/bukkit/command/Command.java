// Stand-in for Bukkit's plug-in command: its owner and its executor.
package org.bukkit.command;

import org.bukkit.plugin.java.JavaPlugin;

public class Command {
    private final JavaPlugin plugin;
    private CommandExecutor  executor;

    public Command(JavaPlugin plugin) { this.plugin = plugin; }

    public JavaPlugin getPlugin() { return plugin; }
    public void setExecutor(CommandExecutor executor) { this.executor = executor; }

    public boolean execute(CommandSender sender, String label, String[] args) {
        // No executor gives false here; Bukkit falls back to the plug-in's onCommand.
        return executor != null && executor.onCommand(sender, this, label, args);
    }
}
