// Stands in for the Bukkit API: the only entity DuneTerrain spawns.
package org.bukkit.entity;

import org.bukkit.*;
import org.bukkit.persistence.*;

/**
 * Bukkit's Villager is an interface; this stub is a class whose public fields record each setter's
 * value.
 */
public final class Villager {
    public final Location location;
    public String customName;
    public boolean customNameVisible, ai = true, invulnerable, persistent, removeWhenFarAway = true;
    private final PersistentDataContainer data = new PersistentDataContainer();

    public Villager(Location location) { this.location = location; }
    public void setCustomName(String name) { customName = name; }
    public void setCustomNameVisible(boolean visible) { customNameVisible = visible; }
    public void setAI(boolean ai) { this.ai = ai; }
    public void setInvulnerable(boolean invulnerable) { this.invulnerable = invulnerable; }
    public void setPersistent(boolean persistent) { this.persistent = persistent; }
    public void setRemoveWhenFarAway(boolean remove) { removeWhenFarAway = remove; }
    public PersistentDataContainer getPersistentDataContainer() { return data; }
}
