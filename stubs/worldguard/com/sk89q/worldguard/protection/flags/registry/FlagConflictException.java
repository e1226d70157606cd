// Stand-in for WorldGuard's FlagConflictException: a flag name already taken.
package com.sk89q.worldguard.protection.flags.registry;

/**
 * Unchecked here, unlike WorldGuard's, which is a checked exception that callers must catch.
 */
public class FlagConflictException extends RuntimeException {
    public FlagConflictException(String message) { super(message); }
}
