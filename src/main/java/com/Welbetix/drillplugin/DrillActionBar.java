/*
 * Shows a player a per-second action-bar countdown for a drill: the drill's localized name, a
 * ten-cell colored progress bar and the seconds left. start cancels any earlier countdown for that
 * player, then schedules a repeating task that draws through sendBar and buildProgressBar until
 * the seconds run out or the player goes offline. Each task is stored in a per-player map so stop
 * and stopAll can cancel it early. The scheduled tasks and the public methods share that map, and
 * each task removes its own entry when it ends.
 */
package com.Welbetix.drillplugin;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scheduler.BukkitTask;

public class DrillActionBar {

    private final DrillPlugin plugin;
    /**
     * Holds at most one running countdown per player UUID. Entries leave when a task finishes,
     * when its player is offline, or through stop and stopAll.
     */
    private final Map<UUID, BukkitTask> activeTasks = new HashMap<>();

    public DrillActionBar(DrillPlugin plugin) {
        this.plugin = plugin;
    }

    // ── Public API ────────────────────────────────────────────────────────────

    /**
     * Begin showing the countdown action bar for this player.
     * Any existing bar for the same player is replaced.
     *
     * @param player        the online player
     * @param drillType     the drill type string
     * @param durationTicks total duration in server ticks (20 ticks = 1 second)
     */
    public void start(Player player, String drillType, int durationTicks) {
        // Cancelling first keeps one task per player. The old text is not blanked because the new
        // task draws over it on its first run.
        stop(player, false);

        UUID id = player.getUniqueId();
        // Integer division truncates, so 50 ticks gives 2 seconds. Anything under 20 ticks,
        // including zero or negative values, becomes 1, so the bar shows at least once and the
        // later percentage never divides by zero.
        int totalSeconds = Math.max(1, durationTicks / 20);

        // The 20-tick period matches the one-second step of the counter. The zero delay makes the
        // first frame run on the next tick.
        BukkitTask task = new BukkitRunnable() {
            // With totalSeconds 3 the runs show 3s, 2s and 1s, and the fourth run sees 0 and
            // clears the bar.
            int secondsLeft = totalSeconds;

            @Override
            public void run() {
                // An offline player cannot receive the bar, so the task ends itself and drops its
                // own map entry.
                if (!player.isOnline()) {
                    cancel();
                    activeTasks.remove(id);
                    return;
                }
                if (secondsLeft <= 0) {
                    clearBar(player);
                    cancel();
                    activeTasks.remove(id);
                    return;
                }
                // Drawing before the decrement makes the first frame show the full total.
                sendBar(player, drillType, secondsLeft, totalSeconds);
                secondsLeft--;
            }
        }.runTaskTimer(plugin, 0L, 20L);

        activeTasks.put(id, task);
    }

    /**
     * Stop the action bar for one player.
     *
     * @param clearBar if true, also blank out the existing bar text
     */
    public void stop(Player player, boolean clearBar) {
        // Removing before cancelling makes a stop with no running bar a no-op, apart from the
        // optional clear.
        BukkitTask existing = activeTasks.remove(player.getUniqueId());
        if (existing != null) existing.cancel();
        if (clearBar) clearBar(player);
    }

    /** Stop all active bars. */
    public void stopAll() {
        // Tasks of offline players are still cancelled; only the clearing is skipped for them. The
        // map is emptied after the loop because the loop itself does not remove entries.
        for (Map.Entry<UUID, BukkitTask> entry : activeTasks.entrySet()) {
            entry.getValue().cancel();
            Player p = plugin.getServer().getPlayer(entry.getKey());
            if (p != null && p.isOnline()) clearBar(p);
        }
        activeTasks.clear();
    }

    /** Send the bar once — called by the runnable each second. */
    private void sendBar(Player player, String drillType, int secondsLeft, int totalSeconds) {
        String drillName = plugin.getMessages().getMessage("item.name." + drillType);
        String bar       = buildProgressBar(secondsLeft, totalSeconds);

        // pct falls from 1.0 to 1/totalSeconds. The thresholds match buildProgressBar, so the
        // seconds text and the filled cells share a color.
        double pct = (double) secondsLeft / totalSeconds;
        ChatColor timeColor = pct > 0.5 ? ChatColor.GREEN : pct > 0.25 ? ChatColor.YELLOW : ChatColor.RED;

        String message = ChatColor.GOLD + "⛏ " + drillName
                + ChatColor.GRAY + " | " + bar + " "
                + timeColor + secondsLeft + "s";

        player.spigot().sendMessage(ChatMessageType.ACTION_BAR,
                new TextComponent(message));
    }


    private String buildProgressBar(int secondsLeft, int totalSeconds) {
        final int barLength = 10;
        // Worked examples: 3 of 10 seconds gives 0.3 × 10 = 3 cells, and 7 of 12 gives 5.83, which
        // rounds to 6. The clamp keeps the result within 0..10.
        int filled = (int) Math.round((double) secondsLeft / totalSeconds * barLength);
        filled = Math.max(0, Math.min(barLength, filled));

        double pct = (double) secondsLeft / totalSeconds;
        ChatColor fillColor = pct > 0.5 ? ChatColor.GREEN
                : pct > 0.25 ? ChatColor.YELLOW
                : ChatColor.RED;

        // Filled cells take the time color and empty cells are dark gray, so the bar always has
        // ten characters.
        StringBuilder bar = new StringBuilder(fillColor.toString());
        for (int i = 0; i < filled; i++)         bar.append('█');
        bar.append(ChatColor.DARK_GRAY);
        for (int i = filled; i < barLength; i++) bar.append('░');

        return bar.toString();
    }

    /**
     * Sending an empty action-bar message blanks the bar. Offline players are skipped.
     */
    private void clearBar(Player player) {
        if (player.isOnline()) {
            player.spigot().sendMessage(ChatMessageType.ACTION_BAR,
                    new TextComponent(""));
        }
    }
}
