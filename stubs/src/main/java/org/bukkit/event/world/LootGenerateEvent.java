// Stands in for the Bukkit API.
package org.bukkit.event.world;

import java.util.*;
import org.bukkit.event.*;
import org.bukkit.inventory.*;
import org.bukkit.loot.*;

public final class LootGenerateEvent extends Event {
    private final LootTable table;
    private List<ItemStack> loot;

    public LootGenerateEvent(LootTable table, List<ItemStack> loot) {
        this.table = table;
        this.loot = loot;
    }

    public LootTable getLootTable() { return table; }
    public List<ItemStack> getLoot() { return loot; }
    /**
     * Keeps the caller's list, even null; Bukkit copies its items instead.
     */
    public void setLoot(List<ItemStack> loot) { this.loot = loot; }
}
