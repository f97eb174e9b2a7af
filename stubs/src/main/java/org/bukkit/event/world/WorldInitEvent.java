// Stands in for the Bukkit API.
package org.bukkit.event.world;

import org.bukkit.*;
import org.bukkit.event.*;

public final class WorldInitEvent extends Event {
    private final World world;

    public WorldInitEvent(World world) { this.world = world; }
    public World getWorld() { return world; }
}
