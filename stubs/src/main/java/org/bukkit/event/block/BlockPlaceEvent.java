// Stands in for the Bukkit API.
package org.bukkit.event.block;

import org.bukkit.block.*;
import org.bukkit.event.*;

public final class BlockPlaceEvent extends Event {
    private final Block block;

    public BlockPlaceEvent(Block block) { this.block = block; }
    public Block getBlock() { return block; }
}
