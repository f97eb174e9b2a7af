// Stands in for the Bukkit API: what the server knows of a plug-in.
package org.bukkit.plugin;

import java.io.*;
import java.util.logging.*;

public abstract class Plugin {
    String name;
    File dataFolder;
    boolean enabled;

    public File getDataFolder() { return dataFolder; }
    public Logger getLogger() { return Logger.getLogger(name); }
    public boolean isEnabled() { return enabled; }
    public void onEnable() {}
}
