// Stands in for the Bukkit API.
package org.bukkit.persistence;

import java.util.*;
import org.bukkit.*;

public final class PersistentDataContainer {
    private final Map<NamespacedKey, Object> values = new HashMap<>();

    public <C> C getOrDefault(NamespacedKey key, PersistentDataType<C> type, C fallback) {
        Object value = values.get(key);
        return value == null ? fallback : type.type.cast(value);
    }

    /**
     * Ignores the type argument; Bukkit converts the value to its stored form through it.
     */
    public <C> void set(NamespacedKey key, PersistentDataType<C> type, C value) { values.put(key, value); }
}
