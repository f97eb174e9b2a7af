// Stands in for the Bukkit API.
package org.bukkit.block.data;

import org.bukkit.*;
import org.bukkit.block.*;

public class Directional extends BlockData {
    public BlockFace facing;

    public Directional(Material material) { super(material); }
    public void setFacing(BlockFace facing) { this.facing = facing; }
}
