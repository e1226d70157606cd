// Stand-in for Vault's Economy: balances per player, kept in memory.
package net.milkbowl.vault.economy;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.entity.Player;

/**
 * Vault's Economy is an interface served by an economy plug-in; this class keeps the balances
 * itself, in memory.
 */
public class Economy {
    private final Map<UUID, Double> balances = new HashMap<>();

    public double  getBalance(Player player)           { return balances.getOrDefault(player.getUniqueId(), 0.0); }
    public boolean has(Player player, double amount)   { return getBalance(player) >= amount; }

    public boolean depositPlayer(Player player, double amount) {
        if (amount < 0) return false;
        balances.put(player.getUniqueId(), getBalance(player) + amount);
        return true;
    }

    public boolean withdrawPlayer(Player player, double amount) {
        if (amount < 0 || !has(player, amount)) return false;
        balances.put(player.getUniqueId(), getBalance(player) - amount);
        return true;
    }
}
