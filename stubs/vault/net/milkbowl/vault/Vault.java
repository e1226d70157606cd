// Stand-in for the Vault plug-in: offers its in-memory economy as a service (no Vault here).
package net.milkbowl.vault;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.plugin.java.JavaPlugin;

public class Vault extends JavaPlugin {
    @Override
    public void onEnable() {
        // Vault itself registers no economy; another plug-in must provide one.
        getServer().getServicesManager().register(Economy.class, new Economy(), this);
    }
}
