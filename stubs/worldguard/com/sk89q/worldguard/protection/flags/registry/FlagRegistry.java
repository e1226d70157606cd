// Stand-in for WorldGuard's FlagRegistry: one flag per name.
package com.sk89q.worldguard.protection.flags.registry;

import java.util.HashMap;
import java.util.Map;

import com.sk89q.worldguard.protection.flags.Flag;

public class FlagRegistry {
    private final Map<String, Flag<?>> flags = new HashMap<>();

    /**
     * Late registration is allowed here; WorldGuard throws IllegalStateException instead.
     */
    public void register(Flag<?> flag) {
        if (flags.putIfAbsent(flag.getName().toLowerCase(), flag) != null) {
            throw new FlagConflictException("A flag already exists by the name " + flag.getName());
        }
    }

    public Flag<?> get(String name) { return flags.get(name.toLowerCase()); }
}
