/*
 * Drives DuneTerrain through the stub server and checks what it leaves behind. Each test first
 * calls start, which resets Bukkit, may write a config.yml into the temporary plug-in folder,
 * loads the plug-in and creates arrakis; creating the world fires WorldInitEvent, so the
 * populators are attached before any chunk loads. Tests then load chunks, which runs the
 * populators and then ChunkLoadEvent, or fire events directly. Results are read from the world's
 * public lists (entities, drops, states) and from each chunk's ledger. Anything that touches the
 * server must come after start, because reset discards plug-ins, tasks and loot tables.
 */
package com.example.duneterrain;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.*;
import java.util.*;
import java.util.logging.Logger;
import org.bukkit.*;
import org.bukkit.block.*;
import org.bukkit.entity.*;
import org.bukkit.event.Event;
import org.bukkit.event.block.*;
import org.bukkit.event.entity.*;
import org.bukkit.event.world.*;
import org.bukkit.inventory.*;
import org.bukkit.loot.*;
import org.bukkit.persistence.*;
import org.bukkit.plugin.java.*;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DuneTerrainTest {
    /**
     * Every world uses this seed, so anchors computed here with DenseSpice.anchor match the ones
     * the plug-in derives from the world's seed.
     */
    static final long SEED = 11;
    static final Material SPICE = Material.ORANGE_TERRACOTTA;
    /**
     * A sword and eight bread. The fortress test expects these in a chest when no loot table is
     * registered. The loot test expects them appended when DuneCore supplies no kit.
     */
    static final List<ItemStack> KIT = List.of(new ItemStack(Material.IRON_SWORD), new ItemStack(Material.BREAD, 8));
    /**
     * A new folder for each test stands for the plugins folder; the plug-in's data folder is
     * DuneTerrain inside it.
     */
    @TempDir Path dir;
    World world;

    /** A fresh server whose DuneTerrain has the given config.yml (null: its own), and arrakis. */
    void start(String config) throws Exception {
        // A fresh scheduler and plug-in manager mean listeners from an earlier start in the same
        // test no longer fire; the village test starts three times and relies on this.
        Bukkit.reset();
        if (config != null) {
            // The file is written before loadPlugin, so the plug-in reads these settings rather
            // than its defaults.
            Files.createDirectories(dir.resolve("DuneTerrain"));
            Files.writeString(dir.resolve("DuneTerrain/config.yml"), config);
        }
        Bukkit.getPluginManager().loadPlugin(dir.toFile());
        world = Bukkit.createWorld("arrakis", SEED);
    }

    /**
     * The event is returned so that a caller can read its cancel flag, or the lists that handlers
     * changed, in one expression.
     */
    static <E extends Event> E fire(E event) {
        Bukkit.getPluginManager().callEvent(event);
        return event;
    }

    /**
     * Gives null for a chunk that never got a ledger, such as one in a world other than arrakis.
     */
    static int[] ledger(Chunk chunk) {
        return chunk.getPersistentDataContainer().getOrDefault(new NamespacedKey("dunerealms",
                "rich-spice-deposits"), PersistentDataType.INTEGER_ARRAY, null);
    }

    /**
     * On the flat stub world this replaces the top sand at y 63.
     */
    static Block spice(World w, int x, int z) {
        Block block = w.getHighestBlockAt(x, z);
        block.setType(SPICE);
        return block;
    }

    /**
     * Only states written back with update are kept in world.states, so a chest placed with
     * setType but never updated is not counted.
     */
    List<Chest> chests() {
        return world.states.values().stream().filter(Chest.class::isInstance).map(Chest.class::cast).toList();
    }

    @Test
    void startWritesConfigAndAddsPopulators() throws Exception {
        start(null);
        assertTrue(Files.isRegularFile(dir.resolve("DuneTerrain/config.yml")));
        assertEquals(List.of(RockPlateaus.class, DesertVillages.class, HarkonnenFortress.class),
                world.getPopulators().stream().map(Object::getClass).toList());
    }

    @Test
    void ledgerRecordsSurfaceSpiceOfNewArrakisChunksOnly() throws Exception {
        start(null);
        // Spice set before the chunk's first load is recorded when that chunk is generated.
        new Block(world, -1, 64, 17).setType(SPICE);
        assertArrayEquals(new int[] { 540913 }, ledger(world.loadChunk(-1, 1)));
        // After an unload the chunk is no longer fresh when it loads again, so the spice added at
        // (-3, 18) is not recorded and the ledger keeps one entry.
        world.getChunkAt(-1, 1).unload();
        spice(world, -3, 18);
        assertEquals(1, ledger(world.loadChunk(-1, 1)).length);
        // The name dune is not arrakis, so no ledger is written there.
        World other = Bukkit.createWorld("dune", SEED);
        spice(other, 1, 2);
        assertNull(ledger(other.loadChunk(0, 0)));
    }

    @Test
    void harvestDropsClampedYieldInSurvivalAndConsumesEveryMark() throws Exception {
        start("dense-spice:\n  yield: 99\n");
        // All three blocks are in chunk (0, 0) before its first load, so all three are marked.
        Block rich = spice(world, 1, 1), creative = spice(world, 2, 2), gone = spice(world, 3, 3);
        Chunk chunk = world.loadChunk(0, 0);
        Player survivor = new Player(GameMode.SURVIVAL);
        // A cancelled break must leave the mark in place, so the ledger still holds 3 entries.
        var cancelled = new BlockBreakEvent(rich, survivor);
        cancelled.setCancelled(true);
        fire(cancelled);
        assertEquals(3, ledger(chunk).length);

        // Breaking in survival, breaking in creative, and breaking a marked spot that has turned
        // to sand each remove one mark, which brings the ledger to 0.
        survivor.breakBlock(rich);
        new Player(GameMode.CREATIVE).breakBlock(creative);
        gone.setType(Material.SAND);
        survivor.breakBlock(gone);
        assertEquals(0, ledger(chunk).length);
        // Spice added after the chunk was generated is unmarked, so it gives the server's single
        // default drop.
        survivor.breakBlock(spice(world, 4, 4));
        // Only the rich block's drop (99 clamped to 64) and the plain block's single item appear.
        // The creative break and the sand block add nothing.
        assertEquals(List.of(new ItemStack(SPICE, 64), new ItemStack(SPICE)), world.drops);
    }

    @Test
    void marksClearOnPlaceAndStopPistonsAndExplosions() throws Exception {
        start(null);
        Block marked = spice(world, 1, 1), placed = spice(world, 2, 2);
        Chunk chunk = world.loadChunk(0, 0);
        Block plain = world.getHighestBlockAt(5, 5);
        // Placing a block onto a marked spot clears that mark, so only marked's encoding is left.
        fire(new BlockPlaceEvent(placed));
        assertArrayEquals(new int[] { DenseSpice.encode(marked) }, ledger(chunk));
        // The block at placed is no longer marked, so a piston moving it alongside plain is
        // allowed. A piston that would move marked is cancelled.
        assertFalse(fire(new BlockPistonExtendEvent(List.of(plain, placed))).isCancelled());
        assertTrue(fire(new BlockPistonRetractEvent(List.of(plain, marked))).isCancelled());
        // The lists must be mutable ArrayLists because the handlers remove the marked blocks and
        // keep only plain.
        assertEquals(List.of(plain), fire(new EntityExplodeEvent(new ArrayList<>(List.of(marked, plain)))).blockList());
        assertEquals(List.of(plain), fire(new BlockExplodeEvent(new ArrayList<>(List.of(marked, plain)))).blockList());
    }

    @Test
    void sellerSpawnsOnTheTickAtTheClusterCenterUnlessUnloaded() throws Exception {
        start(null);
        // The cluster center is the anchor plus 15. floorDiv gives the correct chunk for negative
        // coordinates too.
        int[] a = DenseSpice.anchor(SEED, 8, 8, 512);
        int cx = Math.floorDiv(a[0] + 15, 16), cz = Math.floorDiv(a[1] + 15, 16);
        spice(world, cx * 16, cz * 16);
        world.loadChunk(cx, cz);
        // The seller is not spawned during the load; the scheduler tick runs the queued spawn.
        assertEquals(List.of(), world.entities);
        Bukkit.getScheduler().tick();
        Villager seller = world.entities.get(0);
        assertEquals("§6Spice Seller · +35%", seller.customName);
        assertTrue(seller.customNameVisible && !seller.ai && seller.invulnerable && seller.persistent
                && !seller.removeWhenFarAway);
        assertEquals((byte) 1, seller.getPersistentDataContainer().getOrDefault(
                new NamespacedKey("dunerealms", "spice-seller"), PersistentDataType.BYTE, null));

        // The world name differs only in case. Its chunk is unloaded before the tick, so the
        // queued spawn adds no villager there.
        World again = Bukkit.createWorld("ARRAKIS", SEED);
        spice(again, cx * 16, cz * 16);
        again.loadChunk(cx, cz).unload();
        Bukkit.getScheduler().tick();
        assertEquals(List.of(), again.entities);
    }

    @Test
    void villageBuiltAtItsAnchorUnlessDisabledOrOnSpice() throws Exception {
        // The village anchor comes from the seed XORed with its own constant and a spacing of 768.
        // Its origin is the anchor plus 15.
        int[] a = DenseSpice.anchor(SEED ^ 0x56494C4C414745L, 8, 8, 768);
        int ox = a[0] + 15, oz = a[1] + 15;
        start(null);
        // An arithmetic shift by 4 rounds down like floorDiv by 16, even for negative origins.
        world.loadChunk(ox >> 4, oz >> 4);
        assertEquals(4, world.entities.size());
        assertEquals(Collections.nCopies(4, List.of(new ItemStack(Material.BREAD, 4),
                new ItemStack(Material.DRIED_KELP, 6), new ItemStack(Material.RAW_IRON, 3))),
                chests().stream().map(c -> c.getSnapshotInventory().getContents()).toList());
        // These two fixed offsets pin down the village layout; moving a building or the path
        // changes these expected values.
        assertEquals(Material.RED_BED, world.getType(ox - 10, World.GROUND + 1, oz - 9));
        assertEquals(Material.SAND, world.getType(ox, World.GROUND, oz + 9));

        start(null);
        // Spice placed near the origin before the chunk loads stops the village from being built.
        spice(world, ox + 8, oz - 16);
        world.loadChunk(ox >> 4, oz >> 4);
        assertEquals(List.of(), chests());
        start("desert-villages:\n  enabled: false\n");
        world.loadChunk(ox >> 4, oz >> 4);
        assertEquals(List.of(), chests());
    }

    @Test
    void fortressChestHoldsTheKitOrTheRegisteredTable() throws Exception {
        // With rarity 1 a fortress is built in each chunk this test loads.
        start("harkonnen-fortress:\n  rarity: 1\n");
        world.loadChunk(0, 0);
        assertEquals("Old Harkonnen Fortress", chests().get(0).customName);
        assertEquals(KIT, chests().get(0).getSnapshotInventory().getContents());

        // Once a table is registered under LOOT, a new fortress chest gets the table and an empty
        // inventory. The chest built in chunk (0, 0) keeps a null table, so the filter finds the
        // new chest.
        LootTable table = new LootTable(HarkonnenFortress.LOOT);
        Bukkit.lootTables.put(table.key(), table);
        world.loadChunk(4, 0);
        Chest chest = chests().stream().filter(c -> c.lootTable != null).findFirst().orElseThrow();
        assertEquals(List.of(), chest.getSnapshotInventory().getContents());
    }

    public static final class Core extends JavaPlugin {
        public List<ItemStack> createFactionKit(String faction) {
            return List.of(new ItemStack(Material.STONE, faction.length()));
        }
    }

    /**
     * It has no createFactionKit, so the plug-in uses its fallback kit and logs a warning.
     */
    public static final class OldCore extends JavaPlugin {}

    /**
     * Fires the loot event with eight bread already in the loot and returns the loot once the
     * handlers have run.
     */
    static List<ItemStack> roll(NamespacedKey table) {
        return fire(new LootGenerateEvent(new LootTable(table), List.of(KIT.get(1)))).getLoot();
    }

    @Test
    void fortressLootGetsTheKitFromDuneCoreOrTheFallback() throws Exception {
        start(null);
        // Loot from other tables is left as it is.
        assertEquals(List.of(KIT.get(1)), roll(new NamespacedKey("dunerealms", "chests/desert-village")));
        assertEquals(List.of(KIT.get(1), KIT.get(0), KIT.get(1)), roll(HarkonnenFortress.LOOT));
        // With Core enabled, its kit replaces the fallback.
        Bukkit.getPluginManager().enablePlugin("DuneCore", Core.class, dir.toFile());
        assertEquals(List.of(KIT.get(1), new ItemStack(Material.STONE, 9)), roll(HarkonnenFortress.LOOT));

        List<String> warnings = new ArrayList<>();
        // The filter stores each message and returns false, so the record is captured but not
        // printed.
        Logger.getLogger("DuneTerrain").setFilter(r -> !warnings.add(r.getMessage()));
        Bukkit.getPluginManager().enablePlugin("DuneCore", OldCore.class, dir.toFile());
        assertEquals(3, roll(HarkonnenFortress.LOOT).size());
        assertTrue(warnings.get(0).startsWith("Harkonnen kit requires updated DuneCore"));
    }

    @Test
    void plateauRisesWithSietchCachesAtThePlannedSites() throws Exception {
        start(null);
        // 1024 is the spacing the plug-in uses by default. The loop loads every chunk within the
        // radius of 28, so the whole plateau and all its sites get populated.
        RockPlateaus.Shape shape = RockPlateaus.shape(SEED, 8, 8, 1024);
        int cx = (int) shape.centerX(), cz = (int) shape.centerZ();
        for (int x = (cx - 28) >> 4; x <= (cx + 28) >> 4; x++)
            for (int z = (cz - 28) >> 4; z <= (cz + 28) >> 4; z++) world.loadChunk(x, z);
        // Depth is 1 at the center, which gives round(1 × 12) = 12 stone blocks above ground.
        assertEquals(World.GROUND + 12, world.getHighestBlockAt(cx, cz).getY());
        List<HighlandSietches.Site> sites = HighlandSietches.sites(shape, 4, 3);
        assertTrue(sites.size() >= 3);
        // Each site's chest is placed only by the chunk that contains that site, so loading every
        // chunk gives exactly one chest per site.
        assertEquals(sites.size(), chests().stream().filter(c -> c.customName.equals("Sietch Cache")).count());
        sites = HighlandSietches.sites(new RockPlateaus.Shape(SEED, 0, 0, 40), 12, 12);
        // Every pair of distinct sites must be at least 26 blocks apart.
        for (var s : sites) for (var t : sites) assertTrue(s == t || Math.hypot(s.x() - t.x(), s.z() - t.z()) >= 26);
        assertEquals(3, HighlandSietches.sites(shape, 1, 1).size());
    }

    @Test
    void clustersKeepNegativeCoordinatesInTheirOwnCell() {
        // The point (-1, -1) lies in cell -1, which spans -512 to -1. The anchor must stay between
        // -496 and -47.
        int[] a = DenseSpice.anchor(SEED, -1, -1, 512);
        assertTrue(a[0] >= -496 && a[0] <= -47 && a[1] >= -496 && a[1] <= -47);
        // The cluster reaches 29 blocks along x from the anchor, but not 30.
        assertTrue(DenseSpice.contains(SEED, a[0] + 29, a[1], 512));
        assertFalse(DenseSpice.contains(SEED, a[0] + 30, a[1], 512));
    }
}
