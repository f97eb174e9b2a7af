// Stands in for the Bukkit API.
package org.bukkit.event.block;

import org.bukkit.block.*;
import org.bukkit.entity.*;
import org.bukkit.event.*;

public final class BlockBreakEvent extends Event {
    private final Block block;
    private final Player player;
    private boolean dropItems = true;
    private int exp;

    public BlockBreakEvent(Block block, Player player) {
        this.block = block;
        this.player = player;
    }

    public Block getBlock() { return block; }
    public Player getPlayer() { return player; }
    public boolean isDropItems() { return dropItems; }
    public void setDropItems(boolean drop) { dropItems = drop; }
    /**
     * The experience is stored but nothing reads it, whereas Bukkit's event offers getExpToDrop.
     */
    public void setExpToDrop(int exp) { this.exp = exp; }
}
