// Stand-in for Bukkit's plug-in command: a name from plugin.yml, its owner and its executor.
package org.bukkit.command;

import org.bukkit.plugin.java.JavaPlugin;

public class Command {
    private final String     name;
    private final JavaPlugin plugin;
    private CommandExecutor  executor;

    public Command(String name, JavaPlugin plugin) { this.name = name; this.plugin = plugin; }

    public String     getName()   { return name; }
    public JavaPlugin getPlugin() { return plugin; }
    public void setExecutor(CommandExecutor executor) { this.executor = executor; }

    public boolean execute(CommandSender sender, String label, String[] args) {
        return executor != null && executor.onCommand(sender, this, label, args);
    }
}
