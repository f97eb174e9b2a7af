// Stands in for the Bukkit API: a YAML file read with dotted paths.
package org.bukkit.configuration.file;

import java.io.*;
import java.nio.charset.*;
import java.util.*;
import org.yaml.snakeyaml.*;

public class FileConfiguration {
    private final Object root;

    /**
     * A missing or unreadable file throws here. Bukkit's loadConfiguration logs the problem and
     * returns an empty configuration.
     */
    public FileConfiguration(File file) {
        try (Reader in = new FileReader(file, StandardCharsets.UTF_8)) {
            root = new Yaml().load(in);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private Object get(String path) {
        Object value = root;
        for (String part : path.split("\\.")) value = value instanceof Map<?, ?> map ? map.get(part) : null;
        return value;
    }

    public int getInt(String path, int def) { return get(path) instanceof Number n ? n.intValue() : def; }
    public boolean getBoolean(String path, boolean def) { return get(path) instanceof Boolean b ? b : def; }
}
