// Stands in for the Bukkit API: a chunk of a stand-in world.
package org.bukkit;

import org.bukkit.persistence.*;

public final class Chunk {
    private final World world;
    private final int x, z;
    private final PersistentDataContainer data = new PersistentDataContainer();
    boolean loaded, generated;

    Chunk(World world, int x, int z) {
        this.world = world;
        this.x = x;
        this.z = z;
    }

    public World getWorld() { return world; }
    public int getX() { return x; }
    public int getZ() { return z; }
    public boolean isLoaded() { return loaded; }
    public PersistentDataContainer getPersistentDataContainer() { return data; }

    /** Blocks and data stay; the chunk is only no longer loaded. */
    public void unload() { loaded = false; }
}
