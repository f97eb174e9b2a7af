// Stands in for the Bukkit API.
package org.bukkit.persistence;

public final class PersistentDataType<C> {
    /**
     * Only two types here; Bukkit defines many more.
     */
    public static final PersistentDataType<int[]> INTEGER_ARRAY = new PersistentDataType<>(int[].class);
    public static final PersistentDataType<Byte> BYTE = new PersistentDataType<>(Byte.class);
    final Class<C> type;

    private PersistentDataType(Class<C> type) { this.type = type; }
}
