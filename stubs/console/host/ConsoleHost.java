// The console host: stands in for a Minecraft server's console and one player's client.
// It starts the stand-in server with Vault, WorldGuard and DrillPlugin, and reads typed lines.
package host;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.List;

import com.sk89q.worldedit.bukkit.BukkitAdapter;
import com.sk89q.worldedit.math.BlockVector3;
import com.sk89q.worldguard.WorldGuard;
import com.sk89q.worldguard.bukkit.WorldGuardPlugin;
import com.sk89q.worldguard.protection.regions.ProtectedCuboidRegion;

import net.milkbowl.vault.Vault;
import net.milkbowl.vault.economy.Economy;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerPickupItemEvent;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;

public class ConsoleHost {
    public static final String HELP = "commands: /<command> (as the player), drill ... (as the console), op <player>,"
            + " rightclick, click <slot>, close, pickup, hold <slot>, move <world> <x> <y> <z> <facing>, wait <ticks>, inv, quit";

    public final Server     server = new Server();
    public final World      world  = server.createWorld("world");
    public final Player     player = new Player("Steve", new Location(world, 0.5, 40, 0.5, 270, 0));
    public final JavaPlugin plugin;
    public Economy economy;

    private int           chatShown, barShown;
    private InventoryView viewShown = player.getOpenInventory();

    /**
     * Starts the server with Vault (and WorldGuard, with the region "mine" from x 100 to 140, z -20 to 20),
     * then DrillPlugin; Steve stands underground at 0.5 40 0.5 facing east, with $50000 and 8 diamonds.
     */
    public ConsoleHost(File pluginsFolder, boolean vault, boolean worldGuard) throws Exception {
        server.addPlayer(player);
        player.getInventory().setItem(8, new ItemStack(Material.DIAMOND, 8));
        if (vault) server.getPluginManager().addPlugin("Vault", new Vault(), pluginsFolder);
        if (worldGuard) {
            server.getPluginManager().addPlugin("WorldGuard", new WorldGuardPlugin(), pluginsFolder);
            WorldGuard.getInstance().getPlatform().getRegionContainer().get(BukkitAdapter.adapt(world))
                    .addRegion(new ProtectedCuboidRegion("mine", new BlockVector3(100, 0, -20), new BlockVector3(140, 255, 20)));
        }
        plugin = server.getPluginManager().loadPlugin(pluginsFolder);
        if (vault) {
            economy = server.getServicesManager().getRegistration(Economy.class).getProvider();
            economy.depositPlayer(player, 50000);
        }
    }

    public static void main(String[] args) throws Exception {
        System.setProperty("java.util.logging.SimpleFormatter.format", "[%4$s] %5$s%n");
        ConsoleHost host = new ConsoleHost(new File("plugins"), true, true);
        System.out.println(HELP);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null && !line.trim().equals("quit"); ) {
            try {
                host.handle(line.trim());
            } catch (RuntimeException e) {
                System.out.println("! " + e);
            }
        }
    }

    /** Runs one typed line and prints what the player sees. */
    public void handle(String line) {
        String[] w = line.split("\\s+");
        switch (w[0]) {
            case "" -> { }
            case "op" -> {
                boolean steve = w.length > 1 && w[1].equalsIgnoreCase(player.getName());
                if (steve) player.setOp(true);
                System.out.println(steve ? "Made " + player.getName() + " a server operator" : "No such player");
            }
            case "rightclick" -> server.getPluginManager().callEvent(new PlayerInteractEvent(player, player.getInventory().getItemInMainHand()));
            case "click" -> {
                if (player.getOpenInventory().getTopInventory().getSize() == 5) System.out.println("No window is open");
                else server.getPluginManager().callEvent(new InventoryClickEvent(player.getOpenInventory(), Integer.parseInt(w[1])));
            }
            case "close" -> player.closeInventory();
            case "pickup" -> pickUp();
            case "hold" -> player.getInventory().setHeldItemSlot(Integer.parseInt(w[1]));
            case "move" -> player.teleport(new Location(server.createWorld(w[1]), Double.parseDouble(w[2]),
                    Double.parseDouble(w[3]), Double.parseDouble(w[4]), facing(w[5]), 0));
            case "wait" -> {
                for (int i = Integer.parseInt(w[1]); i > 0; i--) {
                    server.tick(1);
                    show();
                }
            }
            case "inv" -> showInventory();
            default -> {
                boolean ran = line.startsWith("/") ? server.dispatchCommand(player, line.substring(1))
                                                   : server.dispatchCommand(server.getConsoleSender(), line);
                if (!ran) System.out.println("Unknown command. " + HELP);
            }
        }
        show();
    }

    private static float facing(String f) {
        return switch (f.toLowerCase()) {
            case "south" -> 0;
            case "west"  -> 90;
            case "north" -> 180;
            case "east"  -> 270;
            default      -> Float.parseFloat(f);
        };
    }

    /** Picks up the dropped items within 3 blocks, as walking over them does. */
    private void pickUp() {
        Location at = player.getLocation();
        for (Entity e : player.getWorld().getEntities()) {
            Location l = e.getLocation();
            if (!(e instanceof Item item) || Math.abs(l.getX() - at.getX()) > 3 || Math.abs(l.getY() - at.getY()) > 3
                    || Math.abs(l.getZ() - at.getZ()) > 3) continue;
            PlayerPickupItemEvent event = new PlayerPickupItemEvent(player, item);
            server.getPluginManager().callEvent(event);
            if (event.isCancelled()) continue;
            // Whatever does not fit is lost when the entity is removed, whereas the game leaves
            // the rest of the stack lying on the ground.
            player.getInventory().addItem(item.getItemStack());
            item.remove();
        }
    }

    private void show() {
        List<String> chat = player.chat, bar = player.actionBar;
        for (; chatShown < chat.size(); chatShown++) System.out.println("[chat] " + plain(chat.get(chatShown)));
        for (; barShown < bar.size(); barShown++) System.out.println("[action bar] " + plain(bar.get(barShown)));
        InventoryView view = player.getOpenInventory();
        if (view == viewShown) return;
        viewShown = view;
        if (view.getTopInventory().getSize() == 5) {
            System.out.println("[window closed]");
            return;
        }
        System.out.println("[window] " + plain(view.getTitle()));
        for (int slot = 0; slot < view.getTopInventory().getSize(); slot++) {
            ItemStack item = view.getTopInventory().getItem(slot);
            if (item != null && item.hasItemMeta() && !item.getItemMeta().getDisplayName().isBlank()) {
                System.out.println("  slot " + slot + ": " + plain(item.getItemMeta().getDisplayName()) + " (" + item.getType() + ")"
                        + (item.getItemMeta().getLore() == null ? "" : " " + plain(String.join(" | ", item.getItemMeta().getLore()))));
            }
        }
    }

    private void showInventory() {
        for (int slot = 0; slot < player.getInventory().getSize(); slot++) {
            ItemStack item = player.getInventory().getItem(slot);
            if (item != null && item.getAmount() > 0 && item.getType() != Material.AIR) {
                System.out.println((slot == player.getInventory().getHeldItemSlot() ? "> " : "  ") + "slot " + slot + ": " + plain(item.toString()));
            }
        }
        System.out.println("balance: $" + (economy == null ? 0 : economy.getBalance(player)) + ", at " + player.getLocation()
                + (player.isOp() ? " (op)" : ""));
    }

    /** The text without its colour codes. */
    public static String plain(String s) { return s.replaceAll("§.", ""); }
}
