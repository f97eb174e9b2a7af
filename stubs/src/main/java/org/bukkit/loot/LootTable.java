// Stands in for the Bukkit API: a data pack's loot table, known by its key.
package org.bukkit.loot;

import org.bukkit.*;

public record LootTable(NamespacedKey key) {
    public NamespacedKey getKey() { return key; }
}
