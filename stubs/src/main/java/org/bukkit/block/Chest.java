// Stands in for the Bukkit API.
package org.bukkit.block;

import org.bukkit.inventory.*;
import org.bukkit.loot.*;

/**
 * Bukkit's Chest is an interface; this stub is a class with public fields.
 */
public final class Chest extends BlockState {
    public String customName;
    public LootTable lootTable;
    public long seed;
    private final Inventory inventory = new Inventory();

    public Chest(Block block) { super(block); }
    public void setCustomName(String name) { customName = name; }
    public void setLootTable(LootTable table) { lootTable = table; }
    public void setSeed(long seed) { this.seed = seed; }
    public Inventory getSnapshotInventory() { return inventory; }
}
