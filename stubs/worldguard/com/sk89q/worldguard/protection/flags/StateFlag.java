// Stand-in for WorldGuard's StateFlag: allow or deny.
package com.sk89q.worldguard.protection.flags;

public class StateFlag extends Flag<StateFlag.State> {
    public enum State { ALLOW, DENY }

    /** The default state is not consulted here: a region decides, or nothing does. */
    public StateFlag(String name, boolean def) { super(name); }
}
