// Stands in for the Bukkit API: a world over flat terrain, sand up to GROUND and air above.
package org.bukkit;

import java.util.*;
import java.util.function.*;
import org.bukkit.block.*;
import org.bukkit.block.data.*;
import org.bukkit.entity.*;
import org.bukkit.event.world.*;
import org.bukkit.generator.*;
import org.bukkit.inventory.*;

public final class World extends WorldInfo {
    public static final int GROUND = 63;
    /** Block states written back by update, such as chests. */
    public final Map<Long, BlockState> states = new HashMap<>();
    public final List<Villager> entities = new ArrayList<>();
    public final List<ItemStack> drops = new ArrayList<>();
    private final Map<Long, BlockData> blocks = new HashMap<>();
    private final Map<Long, Chunk> chunks = new HashMap<>();
    private final List<BlockPopulator> populators = new ArrayList<>();
    // No block above this has been set, so height scans start here.
    private int top = GROUND;

    World(String name, long seed) { super(name, seed); }

    public static long key(int x, int y, int z) {
        return (x & 0xFFFFFFL) << 40 | (z & 0xFFFFFFL) << 16 | y & 0xFFFF;
    }

    public List<BlockPopulator> getPopulators() { return populators; }

    public Material getType(int x, int y, int z) {
        BlockData data = blocks.get(key(x, y, z));
        if (data != null) return data.getMaterial();
        // Unset blocks read as sand up to GROUND and air above it, whereas Bukkit reads the
        // generated terrain.
        return y <= GROUND && y >= getMinHeight() ? Material.SAND : Material.AIR;
    }

    public void setType(int x, int y, int z, Material type) {
        setBlockData(x, y, z, type.createBlockData());
    }

    public void setBlockData(int x, int y, int z, BlockData data) {
        blocks.put(key(x, y, z), data);
        states.remove(key(x, y, z));
        if (data.getMaterial() != Material.AIR) top = Math.max(top, y);
    }

    public int getHighestBlockYAt(int x, int z) {
        int y = top;
        while (y > getMinHeight() && getType(x, y, z) == Material.AIR) y--;
        return y;
    }

    public Block getHighestBlockAt(int x, int z) { return new Block(this, x, getHighestBlockYAt(x, z), z); }

    public BlockState getBlockState(int x, int y, int z) {
        BlockState state = states.get(key(x, y, z));
        if (state != null) return state;
        Block block = new Block(this, x, y, z);
        return block.getType() == Material.CHEST ? new Chest(block) : new BlockState(block);
    }

    public <T> T spawn(Location location, Class<T> type, Consumer<? super T> setup) {
        // This stub builds a Villager whatever class is asked for, so any other type fails the
        // cast. Bukkit spawns the requested class.
        T entity = type.cast(new Villager(location));
        setup.accept(entity);
        entities.add((Villager) entity);
        return entity;
    }

    /**
     * The item is only added to drops. Bukkit spawns an item entity in the world and returns it.
     */
    public void dropItemNaturally(Location location, ItemStack item) { drops.add(item); }

    public Chunk getChunkAt(int x, int z) {
        return chunks.computeIfAbsent(key(x, 0, z), k -> new Chunk(this, x, z));
    }

    /** Loads a chunk. The first time, it is generated: populators run, then ChunkLoadEvent is new. */
    public Chunk loadChunk(int x, int z) {
        Chunk chunk = getChunkAt(x, z);
        if (chunk.loaded) return chunk;
        boolean fresh = !chunk.generated;
        if (fresh) {
            LimitedRegion region = new LimitedRegion(this, x, z);
            for (BlockPopulator populator : populators)
                populator.populate(this, new Random(getSeed() ^ key(x, 0, z)), x, z, region);
            chunk.generated = true;
        }
        chunk.loaded = true;
        Bukkit.getPluginManager().callEvent(new ChunkLoadEvent(chunk, fresh));
        return chunk;
    }
}
