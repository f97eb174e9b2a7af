// Stands in for the Bukkit API: a position in a world.
package org.bukkit.block;

import org.bukkit.*;

public final class Block {
    private final World world;
    private final int x, y, z;

    /**
     * Bukkit's Block is an interface; this stub lets any position become a block through its
     * constructor.
     */
    public Block(World world, int x, int y, int z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public Material getType() { return world.getType(x, y, z); }
    public void setType(Material type) { world.setType(x, y, z, type); }
    public int getX() { return x; }
    public int getY() { return y; }
    public int getZ() { return z; }
    public World getWorld() { return world; }
    public Chunk getChunk() { return world.getChunkAt(x >> 4, z >> 4); }
    public Location getLocation() { return new Location(world, x, y, z); }
}
