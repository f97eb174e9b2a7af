// Stands in for the Bukkit API.
package org.bukkit.event.entity;

import java.util.*;
import org.bukkit.block.*;
import org.bukkit.event.*;

/**
 * Holds only the block list; Bukkit's event also carries the exploding entity, its location and
 * the yield.
 */
public final class EntityExplodeEvent extends Event {
    private final List<Block> blocks;

    public EntityExplodeEvent(List<Block> blocks) { this.blocks = blocks; }
    public List<Block> blockList() { return blocks; }
}
