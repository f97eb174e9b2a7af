package com.example.duneterrain;

import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.world.WorldInitEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;

/** Plug-in entry point: registers the spice and loot listeners and adds the populators to worlds. */
public final class DuneTerrain extends JavaPlugin implements Listener {
    private RockPlateaus plateaus;
    private DesertVillages villages;
    private HarkonnenFortress fortress;

    @Override
    public void onEnable() {
        saveDefaultConfig();
        plateaus = new RockPlateaus(this);
        villages = new DesertVillages(this);
        fortress = new HarkonnenFortress(this);
        Bukkit.getPluginManager().registerEvents(new DenseSpice(this), this);
        Bukkit.getPluginManager().registerEvents(fortress, this);
        Bukkit.getPluginManager().registerEvents(this, this);
    }

    /** Every world gets the populators; each one checks for arrakis itself. */
    @EventHandler
    public void addPopulators(WorldInitEvent event) {
        event.getWorld().getPopulators().addAll(List.of(plateaus, villages, fortress));
    }

    /** The spice block's own item, so a rich block gives several of what a plain one drops. */
    static ItemStack spiceItem(int amount) { return new ItemStack(Material.ORANGE_TERRACOTTA, amount); }
}
