// Stands in for the Bukkit API: loads plug-ins and dispatches events to their listeners.
package org.bukkit.plugin;

import java.io.*;
import java.lang.reflect.*;
import java.util.*;
import org.bukkit.event.*;
import org.yaml.snakeyaml.*;

public final class PluginManager {
    private record Handler(EventHandler how, Method method, Listener listener) {}

    private final Map<String, Plugin> plugins = new HashMap<>();
    private final List<Handler> handlers = new ArrayList<>();

    /** Enables the plug-in that the classpath's plugin.yml names, with its data folder in the given one. */
    public Plugin loadPlugin(File folder) throws Exception {
        Map<String, String> description;
        try (InputStream in = getClass().getClassLoader().getResourceAsStream("plugin.yml")) {
            description = new Yaml().load(in);
        }
        String name = description.get("name");
        return enablePlugin(name, Class.forName(description.get("main")).asSubclass(Plugin.class),
                new File(folder, name));
    }

    public Plugin enablePlugin(String name, Class<? extends Plugin> main, File dataFolder) throws Exception {
        Plugin plugin = main.getDeclaredConstructor().newInstance();
        plugin.name = name;
        plugin.dataFolder = dataFolder;
        plugins.put(name, plugin);
        plugin.enabled = true;
        plugin.onEnable();
        return plugin;
    }

    public Plugin getPlugin(String name) { return plugins.get(name); }

    /**
     * Ignores the plugin argument and reads only methods declared on the listener's own class;
     * Bukkit also refuses a disabled plugin.
     */
    public void registerEvents(Listener listener, Plugin plugin) {
        for (Method method : listener.getClass().getDeclaredMethods()) {
            EventHandler how = method.getAnnotation(EventHandler.class);
            if (how == null) continue;
            method.setAccessible(true);
            handlers.add(new Handler(how, method, listener));
        }
    }

    /** Runs the handlers that take this event, LOWEST first and MONITOR last. */
    public void callEvent(Event event) {
        for (EventPriority priority : EventPriority.values()) for (Handler h : List.copyOf(handlers)) {
            if (h.how.priority() != priority || !h.method.getParameterTypes()[0].isInstance(event)
                    || h.how.ignoreCancelled() && event.isCancelled()) continue;
            // Handler failures propagate here; Bukkit logs them and carries on with the other
            // handlers.
            try {
                h.method.invoke(h.listener, event);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e.getCause() != null ? e.getCause() : e);
            }
        }
    }
}
