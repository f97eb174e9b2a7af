/*
 * Builds desert villages in the arrakis world during chunk population: a levelled 31×31 platform
 * carrying four huts, each with a bed, a job block, a chest and a villager. The centre is
 * DenseSpice's anchor plus 15 on each axis, computed from the world seed xored with a separate
 * constant, so villages fall in different cells and spots than spice clusters. Only the chunk
 * holding that centre builds, and only when all sampled points are writable, roughly level and
 * free of surface spice.
 */
package com.example.duneterrain;

import java.util.Random;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.block.BlockFace;
import org.bukkit.block.Chest;
import org.bukkit.block.data.type.Bed;
import org.bukkit.entity.EntityType;
import org.bukkit.generator.BlockPopulator;
import org.bukkit.generator.LimitedRegion;
import org.bukkit.generator.WorldInfo;
import org.bukkit.inventory.ItemStack;
import org.bukkit.loot.LootTable;

/** Generates small desert villages at one deterministic spot per spacing cell. */
final class DesertVillages extends BlockPopulator {
    private final DuneTerrain plugin;

    DesertVillages(DuneTerrain plugin) { this.plugin = plugin; }

    @Override
    public void populate(WorldInfo info, Random random, int chunkX, int chunkZ,
                         LimitedRegion region) {
        if (!info.getName().equalsIgnoreCase("arrakis")
                || !plugin.getConfig().getBoolean("desert-villages.enabled", true)) return;
        // Spacing is at least 192, default 768, so anchor's spacing - 62 stays positive.
        int spacing = Math.max(192, plugin.getConfig().getInt("desert-villages.spacing", 768));
        int[] origin = DenseSpice.anchor(info.getSeed() ^ 0x56494C4C414745L,
                chunkX * 16 + 8, chunkZ * 16 + 8, spacing);
        int ox = origin[0] + 15, oz = origin[1] + 15;
        // Every chunk in the cell computes the same centre, but only the chunk that owns it
        // continues, so each village is built once.
        if (Math.floorDiv(ox, 16) != chunkX || Math.floorDiv(oz, 16) != chunkZ) return;
        // The 5×5 grid of samples 8 blocks apart spans ±16 around the centre and so covers the ±15
        // platform. If any sample lies outside the writable region, the village is skipped rather
        // than cut off.
        for (int x = -16; x <= 16; x += 8) for (int z = -16; z <= 16; z += 8) {
            if (!region.isInRegion(ox + x, info.getMinHeight() + 1, oz + z)) return;
        }

        int y = region.getHighestBlockYAt(ox, oz);
        // Huts reach y + 5, so the surface needs room below the world's top.
        if (y + 7 >= info.getMaxHeight()) return;
        for (int x = -16; x <= 16; x += 8) for (int z = -16; z <= 16; z += 8) {
            // Gives up if any sample's surface differs from the centre by more than 8 or is orange
            // terracotta.
            if (Math.abs(region.getHighestBlockYAt(ox + x, oz + z) - y) > 8
                    || region.getType(ox + x, region.getHighestBlockYAt(ox + x, oz + z),
                    oz + z) == Material.ORANGE_TERRACOTTA) return;
        }

        // Level a 31×31 sandstone platform with a cut-sandstone center.
        for (int x = -15; x <= 15; x++) for (int z = -15; z <= 15; z++) {
            // Each column is filled with sandstone from a lower surface up to y, and cleared above
            // y up to its old surface or at least y + 6. It is then capped at y with sand, or with
            // cut sandstone within two blocks of the centre.
            int ground = region.getHighestBlockYAt(ox + x, oz + z);
            for (int fill = Math.min(ground, y); fill <= y; fill++)
                region.setType(ox + x, fill, oz + z, Material.SANDSTONE);
            for (int clear = y + 1; clear <= Math.max(ground, y + 6); clear++)
                region.setType(ox + x, clear, oz + z, Material.AIR);
            region.setType(ox + x, y, oz + z, Math.abs(x) > 2 || Math.abs(z) > 2
                    ? Material.SAND : Material.CUT_SANDSTONE);
        }

        // Hut corners relative to the centre; each 7×7 hut covers offsets -12..-6 or 6..12, so it
        // stays inside the platform.
        int[][] huts = { { -12, -12 }, { -12, 6 }, { 6, -12 }, { 6, 6 } };
        for (int[] hut : huts) {
            // Layers 1 to 4 get sandstone walls around an air interior, and layer 5 is a full
            // smooth sandstone roof.
            for (int x = 0; x < 7; x++) for (int z = 0; z < 7; z++) for (int h = 1; h <= 5; h++) {
                boolean shell = x == 0 || z == 0 || x == 6 || z == 6;
                Material m = h == 5 ? Material.SMOOTH_SANDSTONE
                        : shell ? Material.SANDSTONE : Material.AIR;
                region.setType(ox + hut[0] + x, y + h, oz + hut[1] + z, m);
            }
            // Cuts a two-high doorway and a pane into the low-z wall, then hangs a lantern under
            // the roof at the hut's centre.
            region.setType(ox + hut[0] + 3, y + 1, oz + hut[1], Material.AIR);
            region.setType(ox + hut[0] + 3, y + 2, oz + hut[1], Material.AIR);
            region.setType(ox + hut[0] + 1, y + 2, oz + hut[1], Material.GLASS_PANE);
            region.setType(ox + hut[0] + 3, y + 4, oz + hut[1] + 3, Material.LANTERN);
            // The head is cloned from the foot so both face south, and it sits one block further
            // toward +z.
            var foot = (Bed) Material.RED_BED.createBlockData();
            foot.setFacing(BlockFace.SOUTH);
            foot.setPart(Bed.Part.FOOT);
            var head = (Bed) foot.clone();
            head.setPart(Bed.Part.HEAD);
            region.setBlockData(ox + hut[0] + 2, y + 1, oz + hut[1] + 3, foot);
            region.setBlockData(ox + hut[0] + 2, y + 1, oz + hut[1] + 4, head);
            // The job block follows the hut's quadrant: low x with low z gets a barrel, low x with
            // high z a fletching table, high x with low z a blast furnace, and high x with high z
            // a cartography table.
            region.setType(ox + hut[0] + 1, y + 1, oz + hut[1] + 4,
                    hut[0] < 0 ? (hut[1] < 0 ? Material.BARREL : Material.FLETCHING_TABLE)
                    : (hut[1] < 0 ? Material.BLAST_FURNACE : Material.CARTOGRAPHY_TABLE));
            int chestX = ox + hut[0] + 4, chestZ = oz + hut[1] + 4;
            region.setType(chestX, y + 1, chestZ, Material.CHEST);
            // With the dunerealms:chests/desert-village table registered, the chest gets it with a
            // seed from the world seed and the chest position, so one world fills each chest the
            // same way. Without it, fixed food and raw iron go straight into the snapshot
            // inventory.
            if (region.getBlockState(chestX, y + 1, chestZ) instanceof Chest chest) {
                LootTable table = Bukkit.getLootTable(new NamespacedKey("dunerealms",
                        "chests/desert-village"));
                if (table != null) {
                    chest.setLootTable(table);
                    chest.setSeed(DenseSpice.mix(info.getSeed() ^ chestX * 31L ^ chestZ));
                } else {
                    chest.getSnapshotInventory().addItem(new ItemStack(Material.BREAD, 4),
                            new ItemStack(Material.DRIED_KELP, 6), new ItemStack(Material.RAW_IRON, 3));
                }
                // Forces the edited state back onto the block without applying physics.
                chest.update(true, false);
            }
            region.spawnEntity(new Location(null, ox + hut[0] + 3.5, y + 1, oz + hut[1] + 3.5),
                    EntityType.VILLAGER);
        }
    }
}
