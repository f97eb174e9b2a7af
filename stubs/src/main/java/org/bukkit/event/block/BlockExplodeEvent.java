// Stands in for the Bukkit API.
package org.bukkit.event.block;

import java.util.*;
import org.bukkit.block.*;
import org.bukkit.event.*;

public final class BlockExplodeEvent extends Event {
    private final List<Block> blocks;

    /**
     * Bukkit's constructor also takes the exploding block and a yield.
     */
    public BlockExplodeEvent(List<Block> blocks) { this.blocks = blocks; }
    public List<Block> blockList() { return blocks; }
}
