// Stand-in for the Bukkit API.
package org.bukkit;

public enum Sound {
    BLOCK_ANVIL_USE, ENTITY_EXPERIENCE_ORB_PICKUP, ENTITY_PLAYER_LEVELUP
}
