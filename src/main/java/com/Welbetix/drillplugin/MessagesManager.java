package com.Welbetix.drillplugin;

import java.io.File;

import org.bukkit.ChatColor;
import org.bukkit.configuration.file.YamlConfiguration;

public class MessagesManager {

    private final YamlConfiguration messages;

    /** Loads messages.yml from the data folder, saving the default from the jar first. */
    public MessagesManager(DrillPlugin plugin) {
        File file = new File(plugin.getDataFolder(), "messages.yml");
        // Copies the bundled file only when none exists, so edits on disk survive a restart; false
        // means an existing file is never overwritten.
        if (!file.exists()) plugin.saveResource("messages.yml", false);
        messages = YamlConfiguration.loadConfiguration(file);
    }

    public boolean hasMessage(String key) {
        return messages.isString(key);
    }

    /** The message with '&' colours, its {placeholder}/value pairs filled in; the key itself when missing. */
    public String getMessage(String key, String... replacements) {
        String message = messages.getString(key, key);
        // Arguments come in placeholder/value pairs; an odd last one has no value and is skipped.
        for (int i = 0; i + 1 < replacements.length; i += 2) {
            message = message.replace(replacements[i], replacements[i + 1]);
        }
        return ChatColor.translateAlternateColorCodes('&', message);
    }
}
