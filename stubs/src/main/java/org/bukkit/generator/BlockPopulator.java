// Stands in for the Bukkit API.
package org.bukkit.generator;

import java.util.*;

public abstract class BlockPopulator {
    public abstract void populate(WorldInfo info, Random random, int chunkX, int chunkZ,
                                  LimitedRegion region);
}
