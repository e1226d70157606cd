// Stand-in for Bukkit's Particle: the particles the plug-in's config names.
package org.bukkit;

public enum Particle { FLAME }
