// Stands in for the Bukkit API: the materials that DuneTerrain uses.
package org.bukkit;

import org.bukkit.block.data.*;
import org.bukkit.block.data.type.*;

public enum Material {
    AIR, SAND, STONE, SANDSTONE, CUT_SANDSTONE, SMOOTH_SANDSTONE, ORANGE_TERRACOTTA, GLASS_PANE,
    LANTERN, RED_BED, BARREL, FLETCHING_TABLE, BLAST_FURNACE, CARTOGRAPHY_TABLE, CHEST,
    POLISHED_BLACKSTONE_BRICKS, CRACKED_POLISHED_BLACKSTONE_BRICKS, RED_WALL_BANNER,
    BREAD, DRIED_KELP, RAW_IRON, IRON_SWORD;

    /**
     * Bukkit rejects item materials such as BREAD here; this stub gives them plain BlockData.
     */
    public BlockData createBlockData() {
        return this == RED_BED ? new Bed(this)
                : this == RED_WALL_BANNER ? new Directional(this) : new BlockData(this);
    }
}
