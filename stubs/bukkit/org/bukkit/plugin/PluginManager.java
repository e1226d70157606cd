// Stand-in for Bukkit's PluginManager: loads plug-ins from plugin.yml, keeps their commands,
// permission defaults and event handlers.
package org.bukkit.plugin;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class PluginManager {
    private record Handler(JavaPlugin plugin, Listener listener, Method method) {}

    private final Server                  server;
    private final Map<String, JavaPlugin> plugins     = new LinkedHashMap<>();
    private final Map<String, Command>    commands    = new HashMap<>();
    private final Map<String, String>     permissions = new HashMap<>();
    private final List<Handler>           handlers    = new ArrayList<>();

    public PluginManager(Server server) { this.server = server; }

    public JavaPlugin getPlugin(String name)        { return plugins.get(name); }
    public Command    getCommand(String name)       { return commands.get(name.toLowerCase()); }

    /** plugin.yml's default for the permission: true, false or op (op for one it does not declare). */
    public String getPermissionDefault(String permission) { return permissions.getOrDefault(permission, "op"); }

    /** Loads the plug-in whose plugin.yml is on the class path: creates its main class, then loads and enables it. */
    @SuppressWarnings("unchecked")
    public JavaPlugin loadPlugin(File pluginsFolder) throws IOException, ReflectiveOperationException {
        Map<String, Object> description;
        try (InputStream in = getClass().getClassLoader().getResourceAsStream("plugin.yml")) {
            description = new Yaml().load(in);
        }
        JavaPlugin plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
        // Aliases listed in plugin.yml are not registered here, unlike in Bukkit.
        for (String name : ((Map<String, Object>) description.getOrDefault("commands", Map.of())).keySet()) {
            commands.put(name.toLowerCase(), new Command(plugin));
        }
        ((Map<String, Map<String, Object>>) description.getOrDefault("permissions", Map.of()))
                .forEach((name, p) -> permissions.put(name, String.valueOf(p.get("default"))));
        addPlugin((String) description.get("name"), plugin, pluginsFolder);
        return plugin;
    }

    /** Registers a plug-in under its name, then loads and enables it. */
    public void addPlugin(String name, JavaPlugin plugin, File pluginsFolder) {
        plugin.init(server, name, new File(pluginsFolder, name));
        plugins.put(name, plugin);
        plugin.onLoad();
        plugin.setEnabled(true);
    }

    public void disablePlugin(JavaPlugin plugin) {
        plugin.setEnabled(false);
        handlers.removeIf(h -> h.plugin() == plugin);
    }

    public void registerEvents(Listener listener, JavaPlugin plugin) {
        // Only public methods are found here; Bukkit also registers non-public handler methods.
        for (Method m : listener.getClass().getMethods()) {
            if (m.isAnnotationPresent(EventHandler.class) && m.getParameterCount() == 1) handlers.add(new Handler(plugin, listener, m));
        }
    }

    public void callEvent(Event event) {
        // Handlers run in registration order, with no priority order as in Bukkit.
        for (Handler h : List.copyOf(handlers)) {
            if (!h.plugin().isEnabled() || !h.method().getParameterTypes()[0].isInstance(event)) continue;
            try {
                h.method().invoke(h.listener(), event);
            } catch (InvocationTargetException e) {
                // A failing handler ends the call here, and its exception reaches the caller;
                // Bukkit logs it and goes on to the other handlers.
                throw new IllegalStateException("Could not pass " + event.getClass().getSimpleName(), e.getCause());
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
