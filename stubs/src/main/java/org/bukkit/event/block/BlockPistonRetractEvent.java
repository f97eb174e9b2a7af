// Stands in for the Bukkit API.
package org.bukkit.event.block;

import java.util.*;
import org.bukkit.block.*;
import org.bukkit.event.*;

/**
 * Holds only the moved blocks; Bukkit's event also gives the piston block and its direction.
 */
public final class BlockPistonRetractEvent extends Event {
    private final List<Block> blocks;

    public BlockPistonRetractEvent(List<Block> blocks) { this.blocks = blocks; }
    public List<Block> getBlocks() { return blocks; }
}
