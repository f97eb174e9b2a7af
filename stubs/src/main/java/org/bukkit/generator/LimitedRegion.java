// Stands in for the Bukkit API: a chunk being generated and a 16-block buffer around it.
package org.bukkit.generator;

import org.bukkit.*;
import org.bukkit.block.*;
import org.bukkit.block.data.*;
import org.bukkit.entity.*;

public final class LimitedRegion {
    private final World world;
    private final int minX, minZ;

    public LimitedRegion(World world, int chunkX, int chunkZ) {
        this.world = world;
        minX = chunkX * 16 - 16;
        minZ = chunkZ * 16 - 16;
    }

    public boolean isInRegion(int x, int y, int z) {
        return x >= minX && x < minX + 48 && z >= minZ && z < minZ + 48
                && y >= world.getMinHeight() && y < world.getMaxHeight();
    }

    // As on a server, any access outside the region throws.
    private World at(int x, int y, int z) {
        if (!isInRegion(x, y, z)) throw new IllegalArgumentException("outside the region");
        return world;
    }

    public int getHighestBlockYAt(int x, int z) { return at(x, 0, z).getHighestBlockYAt(x, z); }
    public Material getType(int x, int y, int z) { return at(x, y, z).getType(x, y, z); }
    public void setType(int x, int y, int z, Material type) { at(x, y, z).setType(x, y, z, type); }

    public void setBlockData(int x, int y, int z, BlockData data) {
        at(x, y, z).setBlockData(x, y, z, data);
    }

    public BlockState getBlockState(int x, int y, int z) { return at(x, y, z).getBlockState(x, y, z); }

    /**
     * Ignores the type and always spawns a villager; Bukkit's method spawns an entity of the asked
     * type.
     */
    public Villager spawnEntity(Location location, EntityType type) {
        return at((int) Math.floor(location.x()), (int) location.y(), (int) Math.floor(location.z()))
                .spawn(location, Villager.class, villager -> {});
    }
}
