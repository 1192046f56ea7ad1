/*
 * Plays a configured sound to a player when they craft an item whose result material is listed
 * under sound-mappings in config.yml. At load, the config fills a material-to-sound map and
 * sound-keyed volume and pitch maps. It also reads per-player on/off flags from toggle.yml. The
 * craft handler reads those maps. The reload command clears and rebuilds them, and the toggle
 * command flips a player's flag in memory and writes it back to toggle.yml.
 */
package me.jalveza.craftsound;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.HumanEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.CraftItemEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class CraftSound extends JavaPlugin implements Listener {
    /**
     * Filled only by loadSoundMap; a material whose sound name fails to parse gets no entry, so
     * crafting it plays nothing.
     */
    private final Map<Material, Sound> soundMap = new HashMap<>();
    /**
     * A player with no entry counts as enabled, because every read uses getOrDefault with true.
     */
    private Map<UUID, Boolean> toggleMap = new HashMap<>();
    /**
     * Read only in onEnable, so the reload command leaves this setting unchanged.
     */
    private boolean consoleMessage;
    /**
     * Keyed by sound rather than by material, so all materials sharing a sound share one volume.
     * If two materials list the same sound, the section read last wins.
     */
    private final Map<Sound, Float> volumeMap = new HashMap<>();
    private final Map<Sound, Float> pitchMap = new HashMap<>();
    /**
     * Used for any sound missing from the volume or pitch map; both fall back to 1.0 when the
     * config omits them.
     */
    private float defaultVolume;
    private float defaultPitch;

    @Override
    public void onEnable() {
        // The default config must be written before loadSoundMap reads the mappings.
        saveDefaultConfig();
        loadSoundMap();
        Bukkit.getPluginManager().registerEvents(this, this);
        FileConfiguration config = getConfig();
        consoleMessage = config.getBoolean("console-message", false);
    }

    /**
     * Only adds entries to the three sound maps, which is why the reload command clears them
     * first. toggleMap is not cleared, so flags from toggle.yml overwrite matching entries and
     * keep any others.
     */
    private void loadSoundMap() {
        FileConfiguration config = getConfig();
        ConfigurationSection soundMappings = config.getConfigurationSection("sound-mappings");
        if (soundMappings != null) {
            for (String key : soundMappings.getKeys(false)) {
                // Keys that name no material are logged and skipped, along with their volume and
                // pitch sections.
                Material material = Material.matchMaterial(key);
                if (material != null) {
                    ConfigurationSection soundMapping = soundMappings.getConfigurationSection(key);
                    String soundName = soundMapping.getString("sound");
                    // A missing sound key makes soundName null. That or an unknown name throws,
                    // and the broad catch only logs it, so volume and pitch below still load.
                    try {
                        Sound sound = Sound.valueOf(soundName);
                        soundMap.put(material, sound);
                    } catch (RuntimeException e) {
                        getLogger().warning("Invalid sound name '" + soundName + "' for material '" + key + "' in config.yml");
                    }
                    ConfigurationSection volumeMapSection = soundMapping.getConfigurationSection("volume");
                    if (volumeMapSection != null) {
                        // Each key here is itself a sound name, uppercased before lookup, and its
                        // value is the volume for that sound.
                        for (String soundKey : volumeMapSection.getKeys(false)) {
                            try {
                                Sound volumeSound = Sound.valueOf(soundKey.toUpperCase());
                                float volumeValue = (float) volumeMapSection.getDouble(soundKey);
                                volumeMap.put(volumeSound, volumeValue);
                            } catch (IllegalArgumentException e) {
                                getLogger().warning("Invalid sound name '" + soundKey + "' for material '" + key + "' in config.yml");
                            }
                        }
                    }
                    ConfigurationSection pitchMapSection = soundMapping.getConfigurationSection("pitch");
                    if (pitchMapSection != null) {
                        // Mirrors the volume loop, filling pitchMap from sound-name keys.
                        for (String soundKey : pitchMapSection.getKeys(false)) {
                            try {
                                Sound pitchSound = Sound.valueOf(soundKey.toUpperCase());
                                float pitchValue = (float) pitchMapSection.getDouble(soundKey);
                                pitchMap.put(pitchSound, pitchValue);
                            } catch (IllegalArgumentException e) {
                                getLogger().warning("Invalid sound name '" + soundKey + "' for material '" + key + "' in config.yml");
                            }
                        }
                    }
                } else {
                    getLogger().warning("Invalid material name '" + key + "' in config.yml");
                }
            }
        }

        defaultVolume = (float) config.getDouble("default-volume", 1.0);
        defaultPitch = (float) config.getDouble("default-pitch", 1.0);

        File toggleFile = new File(getDataFolder(), "toggle.yml");
        // With no toggle.yml yet, every player stays on the enabled default.
        if (toggleFile.exists()) {
            YamlConfiguration toggleConfig = YamlConfiguration.loadConfiguration(toggleFile);
            for (String uuidString : toggleConfig.getKeys(false)) {
                UUID uuid = UUID.fromString(uuidString);
                boolean isEnabled = toggleConfig.getBoolean(uuidString);
                toggleMap.put(uuid, isEnabled);
            }
        }
    }

    @EventHandler
    public void onCraftItem(CraftItemEvent event) {
        // The name is lowercased and then uppercased again before matching. DIAMOND_SWORD becomes
        // diamond_sword and then DIAMOND_SWORD, so matchMaterial gets the enum name back.
        String itemName = event.getRecipe().getResult().getType().name().toLowerCase();
        Material material = Material.matchMaterial(itemName.toUpperCase());
        if (material == null) {
            getLogger().warning("Invalid material name '" + itemName + "' in craft event");
            return;
        }
        // Unmapped results return silently here. Only a failed material lookup above is logged.
        Sound sound = soundMap.get(material);
        if (sound != null) {
            HumanEntity humanEntity = event.getWhoClicked();
            // Non-player crafters are ignored because the sound is played to the clicker only.
            if (humanEntity instanceof Player) {
                Player player = (Player) humanEntity;
                UUID playerUUID = player.getUniqueId();
                if (toggleMap.getOrDefault(playerUUID, true)) {
                    float volume = volumeMap.getOrDefault(sound, defaultVolume);
                    float pitch = pitchMap.getOrDefault(sound, defaultPitch);
                    if (consoleMessage) {
                        getLogger().info("Playing sound " + sound.name() + " for player " + player.getName() + " with volume " + volume + " and pitch " + pitch);
                    }
                    // The sound plays at the player's own location through the player-only
                    // playSound, so it is sent only to this player.
                    player.playSound(player.getLocation(), sound, volume, pitch);
                }
            }
        }
    }


    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (command.getName().equalsIgnoreCase("craftsoundreload")) {
            // Reload is limited to operators, with no permission node; console senders are treated
            // as operators.
            if (!sender.isOp()) {
                sender.sendMessage("You do not have permission to use this command.");
                return true;
            }
            // The config is reread from disk first, so loadSoundMap sees edited values rather than
            // the cached ones.
            reloadConfig();
            soundMap.clear();
            volumeMap.clear();
            pitchMap.clear();
            loadSoundMap();
            sender.sendMessage("CraftSound configuration reloaded.");
            return true;
        }
        if (command.getName().equalsIgnoreCase("craftsoundtoggle")) {
            if (!(sender instanceof Player)) {
                sender.sendMessage("Only players can use this command.");
                return true;
            }
            Player player = (Player) sender;
            // Toggling is gated by the craftsound.toggle permission, unlike reload.
            if (!player.hasPermission("craftsound.toggle")) {
                player.sendMessage(ChatColor.RED + "You do not have permission to use this command.");
                return true;
            }
            UUID playerUUID = player.getUniqueId();
            // Flips the current flag. A player never toggled before reads as true, so the first
            // use turns sounds off.
            boolean isEnabled = !toggleMap.getOrDefault(playerUUID, true);
            toggleMap.put(playerUUID, isEnabled);

            // Save the new toggle state to toggle.yml
            File toggleFile = new File(getDataFolder(), "toggle.yml");
            // The file is loaded before setting this player's key, so other players' saved flags
            // are written back unchanged.
            try {
                if (!toggleFile.exists()) {
                    toggleFile.createNewFile();
                }
                YamlConfiguration toggleConfig = YamlConfiguration.loadConfiguration(toggleFile);
                toggleConfig.set(playerUUID.toString(), isEnabled);
                toggleConfig.save(toggleFile);
            } catch (IOException e) {
                e.printStackTrace();
                // The in-memory flag has already changed, so toggling still takes effect for this
                // session and the message below still reports it.
                player.sendMessage(ChatColor.RED + "Could not save toggle.yml.");
            }
            player.sendMessage("CraftSound toggled " + (isEnabled ? "on" : "off"));
            return true;
        }
        // Commands with other names are passed to the JavaPlugin default handling.
        return super.onCommand(sender, command, label, args);
    }
}
