// Stands in for the Bukkit API.
package org.bukkit.entity;

import org.bukkit.*;
import org.bukkit.block.*;
import org.bukkit.event.block.*;
import org.bukkit.inventory.*;

public final class Player {
    private final GameMode mode;

    public Player(GameMode mode) { this.mode = mode; }
    public GameMode getGameMode() { return mode; }

    /** Breaks the block as the server does: the event first, then the block's own drop. */
    public boolean breakBlock(Block block) {
        BlockBreakEvent event = new BlockBreakEvent(block, this);
        Bukkit.getPluginManager().callEvent(event);
        if (event.isCancelled()) return false;
        if (event.isDropItems() && mode != GameMode.CREATIVE)
            block.getWorld().dropItemNaturally(block.getLocation(), new ItemStack(block.getType()));
        block.setType(Material.AIR);
        return true;
    }
}
