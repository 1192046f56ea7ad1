// Stand-in for the Bukkit API: one-level keys, read and written by SnakeYAML.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.*;

import org.bukkit.configuration.ConfigurationSection;
import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration extends FileConfiguration {
    private final Map<String, Object> values;

    private YamlConfiguration(Map<String, Object> values) {
        this.values = values == null ? new LinkedHashMap<>() : values;
    }

    public static YamlConfiguration loadConfiguration(File file) {
        try {
            // Bad YAML throws here; Bukkit logs it and returns an empty configuration.
            return new YamlConfiguration(new Yaml().load(Files.readString(file.toPath())));
        } catch (IOException e) {
            return new YamlConfiguration(null);
        }
    }

    public void save(File file) throws IOException {
        Files.writeString(file.toPath(), new Yaml().dump(values));
    }

    public Set<String> getKeys(boolean deep) {
        return values.keySet();
    }

    public ConfigurationSection getConfigurationSection(String path) {
        return values.get(path) instanceof Map map ? new YamlConfiguration(map) : null;
    }

    /**
     * Unlike Bukkit, which returns any value's toString, a value that is not a string gives null.
     */
    public String getString(String path) {
        return values.get(path) instanceof String value ? value : null;
    }

    public double getDouble(String path) {
        return getDouble(path, 0);
    }

    public double getDouble(String path, double def) {
        return values.get(path) instanceof Number value ? value.doubleValue() : def;
    }

    public boolean getBoolean(String path) {
        return getBoolean(path, false);
    }

    public boolean getBoolean(String path, boolean def) {
        return values.get(path) instanceof Boolean value ? value : def;
    }

    public void set(String path, Object value) {
        values.put(path, value);
    }
}
