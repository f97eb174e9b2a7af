// Stands in for the Bukkit API: the server's static entry points.
package org.bukkit;

import java.util.*;
import org.bukkit.event.world.*;
import org.bukkit.loot.*;
import org.bukkit.plugin.*;
import org.bukkit.scheduler.*;

public final class Bukkit {
    /** Loot tables that data packs provide, by key. */
    public static final Map<NamespacedKey, LootTable> lootTables = new HashMap<>();
    private static BukkitScheduler scheduler;
    private static PluginManager plugins;

    static { reset(); }

    /** A fresh server: no plug-ins, tasks or loot tables. */
    public static void reset() {
        scheduler = new BukkitScheduler();
        plugins = new PluginManager();
        lootTables.clear();
    }

    public static BukkitScheduler getScheduler() { return scheduler; }
    public static PluginManager getPluginManager() { return plugins; }
    public static LootTable getLootTable(NamespacedKey key) { return lootTables.get(key); }

    /** A new world, announced by WorldInitEvent before any of its chunks is generated. */
    public static World createWorld(String name, long seed) {
        World world = new World(name, seed);
        plugins.callEvent(new WorldInitEvent(world));
        return world;
    }
}
