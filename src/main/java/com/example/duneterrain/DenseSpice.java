/*
 * Tracks surface spice in the world named arrakis, which is matched case-insensitively. When a
 * chunk is first generated, the packed position of every top-of-column orange terracotta block
 * goes into an int array in the chunk's persistent data. All later event handlers look positions
 * up in that array, so a mark belongs to a position, not to a block type. A break swaps the normal
 * drops for spice items and clears the mark, and a placement onto a mark also clears it. Pistons
 * and explosions cannot move or destroy marked blocks. The static mix and anchor helpers are
 * shared with other generators to pick one reproducible spot per grid cell.
 */
package com.example.duneterrain;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Chunk;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.block.Block;
import org.bukkit.entity.Villager;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockExplodeEvent;
import org.bukkit.event.block.BlockPistonExtendEvent;
import org.bukkit.event.block.BlockPistonRetractEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityExplodeEvent;
import org.bukkit.event.world.ChunkLoadEvent;
import org.bukkit.persistence.PersistentDataType;

/**
 * Rich spice deposits. Surface spice blocks of newly generated chunks are recorded
 * in the chunk's data; breaking one drops extra spice instead of the normal drops,
 * pistons and explosions leave them alone, and one spice seller is spawned at the
 * anchor of each cluster cell.
 */
final class DenseSpice implements Listener {
    private final DuneTerrain plugin;
    private final NamespacedKey ledger;

    DenseSpice(DuneTerrain plugin) {
        this.plugin = plugin;
        ledger = new NamespacedKey("dunerealms", "rich-spice-deposits");
    }

    /**
     * Scrambles a 64-bit value with xor-shifts and two multiplications, so neighbouring inputs
     * give unrelated outputs while equal inputs always give equal results.
     */
    static long mix(long z) {
        z = (z ^ (z >>> 30)) * -4658895280553007687L;
        z = (z ^ (z >>> 27)) * -7723592293110705685L;
        return z ^ (z >>> 31);
    }

    /** One deterministic anchor inside each configured square cluster cell. */
    static int[] anchor(long seed, int x, int z, int spacing) {
        // floorDiv keeps negative coordinates in the correct cell: with spacing 512, x = -1 falls
        // in cell -1, not 0.
        int cellX = Math.floorDiv(x, spacing), cellZ = Math.floorDiv(z, spacing);
        long h = mix(seed ^ cellX * -7046029254386353131L ^ cellZ * -4417276706812531889L
                ^ 0x44454E5345535049L);
        // Each axis adds 16 to floorMod(hash, spacing - 62), so spacing must exceed 62. With
        // spacing 512 and cellX = 1, x ranges over 528..977, so a 30-block square starting there
        // ends by 1006, inside the cell 512..1023. The z offset uses a second mix of the same
        // hash.
        return new int[] {
                cellX * spacing + 16 + Math.floorMod(h, spacing - 62),
                cellZ * spacing + 16 + Math.floorMod(mix(h), spacing - 62) };
    }

    /** The 30×30 cluster membership test. */
    static boolean contains(long seed, int x, int z, int spacing) {
        // Only the anchor of the point's own cell is tested; bounds include the anchor and exclude
        // anchor + 30.
        int[] a = anchor(seed, x, z, spacing);
        return x >= a[0] && x < a[0] + 30 && z >= a[1] && z < a[1] + 30;
    }

    /**
     * Packs z within the chunk into bits 0-3, x within the chunk into bits 4-7, and Y + 2048 above
     * them. Block (35, 70, -3) gives 2118 * 256 + 3 * 16 + 13 = 542269, since -3 & 15 is 13.
     */
    static int encode(Block block) {
        return (block.getY() + 2048) * 256 + (block.getX() & 15) * 16 + (block.getZ() & 15);
    }

    /**
     * A chunk without the key yields an empty array, so lookups there simply find nothing.
     */
    private int[] entries(Chunk chunk) {
        return chunk.getPersistentDataContainer().getOrDefault(ledger,
                PersistentDataType.INTEGER_ARRAY, new int[0]);
    }

    /**
     * Linear scan of the chunk's array for this position's token; the block's current type is not
     * checked.
     */
    private boolean marked(Block block) {
        int token = encode(block);
        return Arrays.stream(entries(block.getChunk())).anyMatch(v -> v == token);
    }

    /**
     * Writes back a new array without any entry equal to the token, so duplicate entries are
     * removed as well.
     */
    private void consume(Block block) {
        int token = encode(block);
        block.getChunk().getPersistentDataContainer().set(ledger,
                PersistentDataType.INTEGER_ARRAY,
                Arrays.stream(entries(block.getChunk())).filter(v -> v != token).toArray());
    }

    /**
     * Runs at lowest priority and only for chunks generated by this load.
     */
    @EventHandler(priority = EventPriority.LOWEST)
    public void initialize(ChunkLoadEvent e) {
        if (!e.isNewChunk() || !e.getWorld().getName().equalsIgnoreCase("arrakis")) return;
        Chunk c = e.getChunk();
        List<Integer> deposits = new ArrayList<>();
        for (int x = 0; x < 16; x++) {
            for (int z = 0; z < 16; z++) {
                // Only the top block of each of the chunk's 256 columns is examined, so buried
                // terracotta is never recorded.
                Block ground = e.getWorld().getHighestBlockAt(c.getX() * 16 + x, c.getZ() * 16 + z);
                // Record every surface spice block of this chunk.
                if (ground.getType() == Material.ORANGE_TERRACOTTA) deposits.add(encode(ground));
            }
        }
        // The array is stored even when empty; only chunks with at least one deposit can go on to
        // host a seller.
        c.getPersistentDataContainer().set(ledger, PersistentDataType.INTEGER_ARRAY,
                deposits.stream().mapToInt(Integer::intValue).toArray());
        if (deposits.isEmpty()) return;

        // Spacing is raised to at least 128, keeping spacing - 62 in anchor positive.
        int spacing = Math.max(128, plugin.getConfig().getInt("dense-spice.spacing", 512));
        long seed = e.getWorld().getSeed();
        int[] home = anchor(seed, c.getX() * 16 + 8, c.getZ() * 16 + 8, spacing);
        // The seller belongs only to the chunk holding anchor + 15 on both axes, the middle of the
        // 30×30 cluster. For example, anchor (600, -200) gives block (615, -185), which is chunk
        // (38, -12).
        if (Math.floorDiv(home[0] + 15, 16) != c.getX()
                || Math.floorDiv(home[1] + 15, 16) != c.getZ()) return;
        // Spawning runs as a task on a later server tick; if the chunk has unloaded by then, no
        // seller appears.
        Bukkit.getScheduler().runTask(plugin, () -> {
            if (!c.isLoaded()) return;
            // Stands the seller one block above the highest block at the cluster middle, centred
            // on that block.
            Location loc = e.getWorld().getHighestBlockAt(home[0] + 15, home[1] + 15)
                    .getLocation().add(.5, 1, .5);
            // The callback configures the villager before it enters the world: it is named,
            // stripped of AI, invulnerable, and kept when far away or unloaded. A spice-seller
            // byte flag lets it be recognised later.
            e.getWorld().spawn(loc, Villager.class, v -> {
                v.setCustomName(ChatColor.GOLD + "Spice Seller · +35%");
                v.setCustomNameVisible(true);
                v.setAI(false);
                v.setInvulnerable(true);
                v.setPersistent(true);
                v.setRemoveWhenFarAway(false);
                v.getPersistentDataContainer().set(new NamespacedKey("dunerealms", "spice-seller"),
                        PersistentDataType.BYTE, (byte) 1);
            });
        });
    }

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void harvest(BlockBreakEvent e) {
        // Runs at highest priority on uncancelled breaks of marked positions and only suppresses
        // item and experience drops; reward removes the mark afterwards.
        if (!marked(e.getBlock())) return;
        e.setDropItems(false);
        e.setExpToDrop(0);
    }

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void reward(BlockBreakEvent e) {
        Block b = e.getBlock();
        // MONITOR runs after harvest, so normal drops are already off. The mark is cleared before
        // the checks below, so a creative break, or a marked position that no longer holds
        // terracotta, unmarks the position but drops nothing.
        if (!marked(b)) return;
        consume(b);
        if (b.getType() != Material.ORANGE_TERRACOTTA
                || e.getPlayer().getGameMode() == GameMode.CREATIVE) return;
        // Yield comes from dense-spice.yield, default 4, clamped to 1..64: a configured 100 drops
        // 64 and 0 drops 1.
        b.getWorld().dropItemNaturally(b.getLocation(), DuneTerrain.spiceItem(
                Math.max(1, Math.min(64, plugin.getConfig().getInt("dense-spice.yield", 4)))));
    }

    /**
     * Placing onto a marked position clears the mark, so the new block is never treated as a
     * deposit.
     */
    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void place(BlockPlaceEvent e) { if (marked(e.getBlock())) consume(e.getBlock()); }

    /**
     * Cancels the whole extension if any block it would move is marked, so deposits never leave
     * their recorded positions.
     */
    @EventHandler(ignoreCancelled = true)
    public void push(BlockPistonExtendEvent e) {
        if (e.getBlocks().stream().anyMatch(this::marked)) e.setCancelled(true);
    }

    /**
     * Retraction is blocked under the same rule, which covers blocks pulled by sticky pistons.
     */
    @EventHandler(ignoreCancelled = true)
    public void pull(BlockPistonRetractEvent e) {
        if (e.getBlocks().stream().anyMatch(this::marked)) e.setCancelled(true);
    }

    /**
     * Marked blocks are removed from the explosion's list, so they stay in place while the other
     * blocks are destroyed.
     */
    @EventHandler(ignoreCancelled = true)
    public void explode(EntityExplodeEvent e) { e.blockList().removeIf(this::marked); }

    /**
     * Same rule for explosions caused by blocks.
     */
    @EventHandler(ignoreCancelled = true)
    public void explode(BlockExplodeEvent e) { e.blockList().removeIf(this::marked); }
}
