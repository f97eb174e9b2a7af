package com.example.duneterrain;

import java.util.Random;

import org.bukkit.Material;
import org.bukkit.block.Chest;
import org.bukkit.generator.BlockPopulator;
import org.bukkit.generator.LimitedRegion;
import org.bukkit.generator.WorldInfo;

/** Raises one stone plateau per spacing cell and stocks the sietch caches planned on it. */
final class RockPlateaus extends BlockPopulator {
    /** A round plateau, 1 deep at the center and 0 at the rim. */
    record Shape(long seed, double centerX, double centerZ, double radius) {
        double depth(int x, int z) {
            return Math.max(0, 1 - Math.hypot(x - centerX, z - centerZ) / radius);
        }
    }

    private final DuneTerrain plugin;

    RockPlateaus(DuneTerrain plugin) { this.plugin = plugin; }

    /** The plateau of the cell holding (x, z). Its center lies 31 blocks or more inside the cell. */
    static Shape shape(long seed, int x, int z, int spacing) {
        int[] anchor = DenseSpice.anchor(seed ^ 0x504C415445415553L, x, z, spacing);
        return new Shape(seed, anchor[0] + 15, anchor[1] + 15, 28);
    }

    @Override
    public void populate(WorldInfo info, Random random, int chunkX, int chunkZ,
                         LimitedRegion region) {
        if (!info.getName().equalsIgnoreCase("arrakis")
                || !plugin.getConfig().getBoolean("rock-plateaus.enabled", true)) return;
        Shape shape = shape(info.getSeed(), chunkX * 16 + 8, chunkZ * 16 + 8,
                Math.max(192, plugin.getConfig().getInt("rock-plateaus.spacing", 1024)));
        // Each chunk raises only its own columns, up to 12 blocks of stone.
        boolean touched = false;
        for (int x = chunkX * 16; x < chunkX * 16 + 16; x++)
            for (int z = chunkZ * 16; z < chunkZ * 16 + 16; z++) {
                int height = (int) Math.round(shape.depth(x, z) * 12);
                if (height == 0) continue;
                touched = true;
                int top = region.getHighestBlockYAt(x, z);
                for (int h = 1; h <= height; h++) region.setType(x, top + h, z, Material.STONE);
            }
        if (!touched) return;

        for (HighlandSietches.Site site : HighlandSietches.sites(shape,
                plugin.getConfig().getInt("highland-sietches.multiplier", 4),
                plugin.getConfig().getInt("highland-sietches.minimum", 3))) {
            if (Math.floorDiv(site.x(), 16) != chunkX || Math.floorDiv(site.z(), 16) != chunkZ) continue;
            int y = region.getHighestBlockYAt(site.x(), site.z()) + 1;
            region.setType(site.x(), y, site.z(), Material.CHEST);
            if (region.getBlockState(site.x(), y, site.z()) instanceof Chest chest) {
                chest.setCustomName("Sietch Cache");
                chest.getSnapshotInventory().addItem(
                        DuneTerrain.spiceItem(1 + Math.floorMod(site.cacheId(), 16)));
                chest.update(true, false);
            }
        }
    }
}
