// Stand-in for the Bukkit API.
package org.bukkit.configuration;

import java.util.Set;

public interface ConfigurationSection {
    Set<String> getKeys(boolean deep);

    ConfigurationSection getConfigurationSection(String path);

    String getString(String path);

    double getDouble(String path);

    double getDouble(String path, double def);

    boolean getBoolean(String path);

    boolean getBoolean(String path, boolean def);

    void set(String path, Object value);
}
