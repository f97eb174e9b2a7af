// Stands in for the Bukkit API.
package org.bukkit.block.data.type;

import org.bukkit.*;
import org.bukkit.block.data.*;

/**
 * Bukkit's Bed is an interface, not a class.
 */
public final class Bed extends Directional {
    public enum Part { HEAD, FOOT }

    public Part part;

    public Bed(Material material) { super(material); }
    public void setPart(Part part) { this.part = part; }
}
