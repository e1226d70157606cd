// Stand-in for Bukkit's JavaPlugin: a plug-in with a data folder, a config and a logger.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.configuration.file.YamlConfiguration;

public class JavaPlugin {
    private Server            server;
    private File              dataFolder;
    private Logger            logger;
    private YamlConfiguration config;
    private boolean           enabled;

    /** What the server hands a plug-in before loading it. */
    public void init(Server server, String name, File dataFolder) {
        this.server = server; this.dataFolder = dataFolder;
        logger = Logger.getLogger(name);
    }

    public void onLoad()    {}
    public void onEnable()  {}
    public void onDisable() {}

    public Server  getServer()     { return server; }
    public File    getDataFolder() { return dataFolder; }
    public Logger  getLogger()     { return logger; }
    public boolean isEnabled()     { return enabled; }

    public void setEnabled(boolean enable) {
        if (enabled == enable) return;
        enabled = enable;
        if (enable) onEnable(); else onDisable();
    }

    public Command getCommand(String name) { return server.getPluginManager().getCommand(name); }

    public YamlConfiguration getConfig() {
        if (config == null) reloadConfig();
        return config;
    }

    /**
     * Reads only the data folder's file; Bukkit also uses the jar's config.yml as defaults for
     * missing keys.
     */
    public void reloadConfig()      { config = YamlConfiguration.loadConfiguration(new File(dataFolder, "config.yml")); }
    public void saveDefaultConfig() { saveResource("config.yml", false); }

    /** Copies a resource of the plug-in's jar into its data folder. */
    public void saveResource(String path, boolean replace) {
        File out = new File(dataFolder, path);
        // An existing file is kept silently here; Bukkit logs a warning when it does not replace
        // one.
        if (out.exists() && !replace) return;
        out.getParentFile().mkdirs();
        try (InputStream in = getClass().getClassLoader().getResourceAsStream(path)) {
            if (in == null) throw new IllegalArgumentException("No resource " + path);
            Files.copy(in, out.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
