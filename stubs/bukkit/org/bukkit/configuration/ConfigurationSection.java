// Stand-in for Bukkit's ConfigurationSection: dotted paths into a YAML map.
package org.bukkit.configuration;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ConfigurationSection {
    private final Map<?, ?> values;

    public ConfigurationSection(Map<?, ?> values) { this.values = values; }

    public Object get(String path) {
        Object node = values;
        for (String part : path.split("\\.")) {
            if (!(node instanceof Map<?, ?> map)) return null;
            node = map.get(part);
        }
        return node;
    }

    public Set<String> getKeys(boolean deep) {
        // The deep flag is ignored, so only top-level keys are returned, whereas Bukkit with true
        // also lists nested keys as dotted paths.
        Set<String> keys = new LinkedHashSet<>();
        for (Object key : values.keySet()) keys.add(String.valueOf(key));
        return keys;
    }

    public ConfigurationSection getConfigurationSection(String path) {
        return get(path) instanceof Map<?, ?> map ? new ConfigurationSection(map) : null;
    }

    public boolean isString(String path)                  { return get(path) instanceof String; }
    public String  getString(String path, String def)     { Object v = get(path); return v == null ? def : String.valueOf(v); }
    public boolean getBoolean(String path, boolean def)   { return get(path) instanceof Boolean b ? b : def; }
    public int     getInt(String path, int def)           { return get(path) instanceof Number n ? n.intValue() : def; }
    public double  getDouble(String path, double def)     { return get(path) instanceof Number n ? n.doubleValue() : def; }

    public List<String> getStringList(String path) {
        List<String> list = new ArrayList<>();
        if (get(path) instanceof List<?> l) for (Object o : l) list.add(String.valueOf(o));
        return list;
    }
}
