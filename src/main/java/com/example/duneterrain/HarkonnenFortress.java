/*
 * Places a two-storey sandstone fortress, sunk half below the surface, in chunks of the arrakis
 * world accepted by a seed hash. A named chest in its lower hall gets the fortress loot table when
 * registered, or otherwise the kit placed directly. As a listener it appends the same kit whenever
 * that table generates loot, so the kit is present either way. The kit comes from the DuneCore
 * plugin by reflection when that plugin is enabled, or is a fixed sword and bread otherwise.
 */
package com.example.duneterrain;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.block.BlockFace;
import org.bukkit.block.Chest;
import org.bukkit.block.data.BlockData;
import org.bukkit.block.data.Directional;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.world.LootGenerateEvent;
import org.bukkit.generator.BlockPopulator;
import org.bukkit.generator.LimitedRegion;
import org.bukkit.generator.WorldInfo;
import org.bukkit.inventory.ItemStack;
import org.bukkit.loot.LootTable;
import org.bukkit.plugin.Plugin;

/** Rare half-buried Harkonnen fortress populator with a loot chest in its lower hall. */
final class HarkonnenFortress extends BlockPopulator implements Listener {
    static final NamespacedKey LOOT = new NamespacedKey("dunerealms",
            "chests/old-harkonnen-fortress");
    private final DuneTerrain plugin;
    HarkonnenFortress(DuneTerrain plugin) { this.plugin = plugin; }

    /**
     * Mixes seed and chunk coordinates with its own constant and accepts when the hash modulo
     * rarity is zero. With the default rarity of 1000, one residue in a thousand passes; a rarity
     * of 1 or less accepts every chunk.
     */
    static boolean attempt(long seed, int chunkX, int chunkZ, int rarity) {
        long h = DenseSpice.mix(seed ^ chunkX * -7046029254386353131L
                ^ chunkZ * -4417276706812531889L ^ 0x4841524B4F4E4E45L);
        return Math.floorMod(h, Math.max(1, rarity)) == 0;
    }

    @Override
    public void populate(WorldInfo info, Random random, int chunkX, int chunkZ,
                         LimitedRegion area) {
        if (!info.getName().equalsIgnoreCase("arrakis")
                || !plugin.getConfig().getBoolean("harkonnen-fortress.enabled", true)
                || !attempt(info.getSeed(), chunkX, chunkZ,
                plugin.getConfig().getInt("harkonnen-fortress.rarity", 1000))) return;
        // Centred on the middle of the chunk, with the middle floor at that spot's surface height
        // y.
        int ox = chunkX * 16 + 8, oz = chunkZ * 16 + 8;
        int y = area.getHighestBlockYAt(ox, oz);
        // The shell reaches down to y - 6 and the roof up to y + 9, so both must fit within the
        // world's height range.
        if (y - 7 <= info.getMinHeight() || y + 10 >= info.getMaxHeight()) return;
        // Four samples one block outside the 13×15 footprint must be writable and within 6 blocks
        // of the centre height.
        for (int x : new int[] { -7, 7 }) for (int z : new int[] { -8, 8 })
            if (!area.isInRegion(ox + x, y, oz + z)
                    || Math.abs(area.getHighestBlockYAt(ox + x, oz + z) - y) > 6) return;

        // Fills a 13×15×13 box whose floor (y - 6), middle floor (y), ceiling (y + 6) and outer
        // walls are solid and whose rest is air. This leaves a lower hall from y - 5 to y - 1 and
        // an upper hall from y + 1 to y + 5.
        for (int x = -6; x <= 6; x++) for (int z = -7; z <= 7; z++) for (int h = -6; h <= 6; h++) {
            boolean wall = h == -6 || h == 0 || h == 6 || Math.abs(x) == 6 || Math.abs(z) == 7;
            // Solid blocks where x + z + h is a multiple of 5 become cracked blackstone bricks,
            // the others sandstone; Java's % still gives 0 for negative multiples.
            Material m = wall ? ((x + z + h) % 5 == 0 ? Material.CRACKED_POLISHED_BLACKSTONE_BRICKS
                    : Material.SANDSTONE) : Material.AIR;
            area.setType(ox + x, y + h, oz + z, m);
        }
        // Three cut sandstone layers above the ceiling, each one block narrower on every side,
        // form a stepped roof.
        for (int roof = 0; roof < 3; roof++) for (int x = -5 + roof; x <= 5 - roof; x++)
            for (int z = -6 + roof; z <= 6 - roof; z++)
                area.setType(ox + x, y + 7 + roof, oz + z, Material.CUT_SANDSTONE);
        // Blackstone pillars fill the four inner corners of the upper hall.
        for (int x : new int[] { -5, 5 }) for (int z : new int[] { -6, 6 })
            for (int h = 1; h <= 5; h++)
                area.setType(ox + x, y + h, oz + z, Material.POLISHED_BLACKSTONE_BRICKS);
        // A three-high entrance is cut into the middle of the low-z wall.
        for (int h = 1; h <= 3; h++) area.setType(ox, y + h, oz - 7, Material.AIR);
        // Six steps descend along x = -3 from the middle floor at z + 4 to y - 5 at z - 1, each
        // with three air blocks above it. Clearing above steps 1 to 3 removes middle-floor blocks,
        // opening the way down.
        for (int step = 0; step < 6; step++) {
            area.setType(ox - 3, y - step, oz + 4 - step, Material.SANDSTONE);
            for (int h = 1; h <= 3; h++) area.setType(ox - 3, y - step + h, oz + 4 - step, Material.AIR);
        }

        // The chest sits in the lower hall, one block above its floor.
        area.setType(ox + 3, y - 5, oz + 3, Material.CHEST);
        if (area.getBlockState(ox + 3, y - 5, oz + 3) instanceof Chest chest) {
            chest.setCustomName("Old Harkonnen Fortress");
            LootTable table = Bukkit.getLootTable(LOOT);
            if (table != null) {
                chest.setLootTable(table);
                // Shift binds tighter than xor, so chunkZ is moved into the high 32 bits before
                // mixing with the seed and chunkX.
                chest.setSeed(DenseSpice.mix(info.getSeed() ^ chunkX ^ (long) chunkZ << 32));
            } else {
                for (ItemStack item : kit()) chest.getSnapshotInventory().addItem(item);
            }
            chest.update(true, false);
        }
        // The banner goes outside the entrance wall above the doorway and is then given block data
        // facing north, away from the fortress.
        area.setType(ox, y + 4, oz - 8, Material.RED_WALL_BANNER);
        BlockData banner = Material.RED_WALL_BANNER.createBlockData();
        ((Directional) banner).setFacing(BlockFace.NORTH);
        area.setBlockData(ox, y + 4, oz - 8, banner);
        // A lantern hangs in the lower hall three blocks above the chest.
        area.setType(ox + 3, y - 2, oz + 3, Material.LANTERN);
    }

    @SuppressWarnings("unchecked")
    private List<ItemStack> kit() {
        // Asks an enabled DuneCore plugin for its Harkonnen kit by reflectively calling
        // createFactionKit(String) on the plugin instance. A reflective failure is logged and
        // falls through to the fixed kit, as does an absent or disabled plugin.
        Plugin core = Bukkit.getPluginManager().getPlugin("DuneCore");
        if (core != null && core.isEnabled()) {
            try {
                return (List<ItemStack>) core.getClass()
                        .getMethod("createFactionKit", String.class).invoke(core, "Harkonnen");
            } catch (ReflectiveOperationException ex) {
                plugin.getLogger().warning("Harkonnen kit requires updated DuneCore: "
                        + ex.getMessage());
            }
        }
        return List.of(new ItemStack(Material.IRON_SWORD),
                new ItemStack(Material.BREAD, 8));
    }

    @EventHandler(ignoreCancelled = true)
    public void loot(LootGenerateEvent event) {
        // Only loot from the fortress table is changed; the kit is appended to a copy of the
        // table's items, which is handed back with setLoot.
        if (!event.getLootTable().getKey().equals(LOOT)) return;
        List<ItemStack> loot = new ArrayList<>(event.getLoot());
        loot.addAll(kit());
        event.setLoot(loot);
    }
}
