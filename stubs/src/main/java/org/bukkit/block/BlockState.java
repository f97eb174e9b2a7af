// Stands in for the Bukkit API: a block's state, kept by the world once updated.
package org.bukkit.block;

import org.bukkit.*;

public class BlockState {
    private final Block block;

    public BlockState(Block block) { this.block = block; }
    public Location getLocation() { return block.getLocation(); }

    public boolean update(boolean force, boolean applyPhysics) {
        block.getWorld().states.put(World.key(block.getX(), block.getY(), block.getZ()), this);
        return true;
    }
}
