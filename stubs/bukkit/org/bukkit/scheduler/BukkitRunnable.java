// Stand-in for Bukkit's BukkitRunnable: a task that knows its own schedule.
package org.bukkit.scheduler;

import org.bukkit.plugin.java.JavaPlugin;

public abstract class BukkitRunnable implements Runnable {
    private BukkitTask task;

    public BukkitTask runTaskTimer(JavaPlugin plugin, long delay, long period) {
        return task = plugin.getServer().getScheduler().runTaskTimer(plugin, this, delay, period);
    }

    public void cancel() {
        // Does nothing if never scheduled; Bukkit throws.
        if (task != null) task.cancel();
    }
}
