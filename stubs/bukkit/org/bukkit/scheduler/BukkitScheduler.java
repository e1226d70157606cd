// Stand-in for Bukkit's scheduler: tasks run on later server ticks, repeating ones at their period.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.java.JavaPlugin;

public class BukkitScheduler {
    private final List<BukkitTask> tasks = new ArrayList<>();
    private long tick;

    public BukkitTask runTaskLater(JavaPlugin plugin, Runnable task, long delay) {
        return runTaskTimer(plugin, task, delay, 0);
    }

    public BukkitTask runTaskTimer(JavaPlugin plugin, Runnable task, long delay, long period) {
        BukkitTask scheduled = new BukkitTask(plugin, task, tick + Math.max(1, delay), period);
        tasks.add(scheduled);
        return scheduled;
    }

    /** One server tick: runs each due task of an enabled plug-in. */
    public void tick() {
        tick++;
        for (BukkitTask t : List.copyOf(tasks)) {
            if (t.isCancelled() || t.nextTick > tick) continue;
            if (!t.plugin.isEnabled()) { t.cancel(); continue; }
            // A period of 0 runs once here; Bukkit repeats it every tick.
            if (t.period > 0) t.nextTick += t.period; else t.cancel();
            t.task.run();
        }
        tasks.removeIf(BukkitTask::isCancelled);
    }
}
