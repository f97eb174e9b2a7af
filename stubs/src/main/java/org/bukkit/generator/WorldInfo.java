// Stands in for the Bukkit API.
package org.bukkit.generator;

public class WorldInfo {
    private final String name;
    private final long seed;

    protected WorldInfo(String name, long seed) {
        this.name = name;
        this.seed = seed;
    }

    public String getName() { return name; }
    public long getSeed() { return seed; }
    /**
     * Fixed here; Bukkit reports each world's own height limits.
     */
    public int getMinHeight() { return -64; }
    public int getMaxHeight() { return 320; }
}
