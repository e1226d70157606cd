// Stand-in for Bukkit's Sound: the sounds the plug-in's config names.
package org.bukkit;

public enum Sound { BLOCK_STONE_BREAK, BLOCK_PISTON_EXTEND, BLOCK_PISTON_CONTRACT }
