// Stands in for the Bukkit API.
package org.bukkit.inventory;

import java.util.*;

public final class Inventory {
    private final List<ItemStack> contents = new ArrayList<>();

    public void addItem(ItemStack... items) { contents.addAll(List.of(items)); }
    public List<ItemStack> getContents() { return contents; }
}
