// Stand-in for the Bukkit API.
package org.bukkit;

public enum Material {
    CRAFTING_TABLE, DIAMOND_SWORD, STICK, TORCH;

    /**
     * Unlike Bukkit, this strips no minecraft: prefix and does not turn spaces into underscores.
     */
    public static Material matchMaterial(String name) {
        try {
            return valueOf(name.toUpperCase());
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
