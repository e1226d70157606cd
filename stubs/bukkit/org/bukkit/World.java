// Stand-in for a Minecraft world: blocks per coordinate over plain terrain, entities, recorded effects.
package org.bukkit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Item;
import org.bukkit.inventory.ItemStack;

public class World {
    public static final int GROUND = 64;

    private final String name;
    private final Map<List<Integer>, Material> changed = new HashMap<>();
    private final List<Entity> entities = new ArrayList<>();
    public  final List<String> effects  = new ArrayList<>();

    public World(String name) { this.name = name; }

    public String getName() { return name; }

    public Block getBlockAt(int x, int y, int z) { return new Block(this, x, y, z); }

    /** Bedrock at y 0, stone up to the ground, air above, unless a block was changed. */
    public Material getTypeAt(int x, int y, int z) {
        Material plain = y <= 0 ? Material.BEDROCK : y < GROUND ? Material.STONE : Material.AIR;
        return changed.getOrDefault(List.of(x, y, z), plain);
    }

    public void setTypeAt(int x, int y, int z, Material type) { changed.put(List.of(x, y, z), type); }

    public <T extends Entity> T spawn(Location location, Class<T> type) {
        try {
            T entity = type.getDeclaredConstructor().newInstance();
            entity.teleport(location);
            entities.add(entity);
            return entity;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Cannot spawn " + type.getSimpleName(), e);
        }
    }

    public Item dropItem(Location location, ItemStack stack) {
        Item item = new Item(stack.clone());
        item.teleport(location);
        entities.add(item);
        return item;
    }

    public List<Entity> getEntities() {
        entities.removeIf(e -> !e.isValid());
        return List.copyOf(entities);
    }

    /**
     * Records only the sound name; location, volume and pitch are ignored and nothing is played.
     */
    public void playSound(Location location, Sound sound, float volume, float pitch) { effects.add(sound.name()); }

    public void spawnParticle(Particle particle, Location location, int count,
                              double offsetX, double offsetY, double offsetZ, double extra) {
        // Likewise keeps only the particle name; location, count, offsets and extra are ignored.
        effects.add(particle.name());
    }
}
