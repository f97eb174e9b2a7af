// Stands in for a server's start: enables DuneTerrain from plugin.yml, generates a square of
// arrakis and prints what the plug-in made there.
package example;

import java.io.File;
import java.util.Objects;
import org.bukkit.*;
import org.bukkit.block.*;
import org.bukkit.entity.*;
import org.bukkit.persistence.PersistentDataType;

public final class ExampleServer {
    public static void main(String[] args) throws Exception {
        long seed = args.length > 0 ? Long.parseLong(args[0]) : 11;
        int half = args.length > 1 ? Integer.parseInt(args[1]) : 16, from = -half * 16, to = half * 16 + 16;
        File config = new File(Bukkit.getPluginManager().loadPlugin(new File("run/plugins")).getDataFolder(),
                "config.yml");
        System.out.println("DuneTerrain enabled; " + config + " written: " + config.exists());
        // Bukkit builds worlds from a WorldCreator, but this stub takes the name and seed directly
        // and does nothing but fire WorldInitEvent.
        World world = Bukkit.createWorld("arrakis", seed);
        // The terrain generator's part: spice scattered over the flat sand.
        for (int x = from; x < to; x++) for (int z = from; z < to; z++)
            if (Math.floorMod(x * 7 + z * 13, 61) == 0)
                world.getHighestBlockAt(x, z).setType(Material.ORANGE_TERRACOTTA);
        NamespacedKey ledger = new NamespacedKey("dunerealms", "rich-spice-deposits");
        int rich = 0;
        for (int x = -half; x <= half; x++) for (int z = -half; z <= half; z++)
            if (world.loadChunk(x, z).getPersistentDataContainer()
                    .getOrDefault(ledger, PersistentDataType.INTEGER_ARRAY, new int[0]).length > 0) rich++;
        // A server runs scheduled tasks on every tick by itself, but this stub runs queued tasks
        // only when tick is called here.
        Bukkit.getScheduler().tick();

        System.out.println("Chunks with recorded spice: " + rich);
        for (Villager v : world.entities)
            System.out.println("Villager " + Objects.toString(v.customName, "-") + " at " + at(v.location));
        for (BlockState state : world.states.values()) if (state instanceof Chest c)
            System.out.println("Chest " + Objects.toString(c.customName, "-") + " at " + at(c.getLocation()) + ": "
                    + (c.lootTable != null ? c.lootTable.key() : c.getSnapshotInventory().getContents()));
        // A survival player breaks the first surface spice block still standing.
        for (int x = from; x < to; x++) for (int z = from; z < to; z++) {
            Block block = world.getHighestBlockAt(x, z);
            if (block.getType() != Material.ORANGE_TERRACOTTA) continue;
            new Player(GameMode.SURVIVAL).breakBlock(block);
            System.out.println("Spice broken at " + at(block.getLocation()) + " drops " + world.drops);
            return;
        }
    }

    private static String at(Location l) { return l.x() + " " + l.y() + " " + l.z(); }
}
