// Stand-in for a Minecraft server: starts the plug-in that plugin.yml names and drives it by lines of text.
package org.bukkit;

import java.io.File;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.command.*;
import org.bukkit.entity.Player;
import org.bukkit.event.*;
import org.bukkit.event.inventory.CraftItemEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.*;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class StandInServer implements PluginManager {
    private final PrintStream out;
    private final Map<?, ?> commands;
    private final Map<?, ?> permissions;
    private final JavaPlugin plugin;
    private final List<Listener> listeners = new ArrayList<>();
    private final Set<String> operators = new HashSet<>(Set.of("console"));

    public StandInServer(File pluginsFolder, PrintStream out) throws Exception {
        this.out = out;
        Map<String, Object> description = new Yaml().load(getClass().getResourceAsStream("/plugin.yml"));
        commands = (Map<?, ?>) description.get("commands");
        permissions = (Map<?, ?>) description.get("permissions");
        String name = (String) description.get("name");
        plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
        give("dataFolder", new File(pluginsFolder, name));
        give("logger", new Logger(name, null) {
            public void log(LogRecord record) {
                out.println("[" + name + "] " + record.getLevel() + ": " + record.getMessage());
            }
        });
        Bukkit.pluginManager = this;
        plugin.onEnable();
    }

    public static void main(String[] args) throws Exception {
        StandInServer server = new StandInServer(new File(args.length > 0 ? args[0] : "plugins"), System.out);
        Scanner lines = new Scanner(System.in);
        while (lines.hasNextLine()) {
            server.handle(lines.nextLine());
        }
    }

    // "<player> craft <material>", "<player> op" or "<player or console> /<command> [args]"
    public void handle(String line) throws Exception {
        String[] words = line.trim().split(" +");
        Sender sender = words[0].equals("console") ? new Sender("console") : new StandInPlayer(words[0]);
        String label = words.length > 1 && words[1].startsWith("/") ? words[1].substring(1) : null;
        Material material = words.length == 3 && words[1].equals("craft") ? Material.matchMaterial(words[2]) : null;
        if (material != null && sender instanceof Player player) {
            CraftItemEvent event = new CraftItemEvent(() -> new ItemStack(material), player);
            for (Listener listener : listeners) {
                for (Method method : listener.getClass().getMethods()) {
                    // Unlike Bukkit, which sorts handlers by EventPriority, handlers run here in
                    // getMethods order with no priorities.
                    if (method.isAnnotationPresent(EventHandler.class) && method.getParameterTypes()[0].isInstance(event)) {
                        method.invoke(listener, event);
                    }
                }
            }
        } else if (words.length == 2 && words[1].equals("op")) {
            operators.add(words[0]);
        } else if (commands.containsKey(label)) {
            plugin.onCommand(sender, new Command(label) {}, label, Arrays.copyOfRange(words, 2, words.length));
        } else if (label != null) {
            sender.sendMessage("Unknown command.");
        } else {
            out.println("Not understood: " + line);
        }
    }

    /**
     * The plugin argument is ignored; Bukkit ties each listener to its plugin and throws if that
     * plugin is not enabled.
     */
    public void registerEvents(Listener listener, Plugin plugin) {
        listeners.add(listener);
    }

    private void give(String fieldName, Object value) throws ReflectiveOperationException {
        Field field = JavaPlugin.class.getDeclaredField(fieldName);
        field.setAccessible(true);
        field.set(plugin, value);
    }

    private class Sender implements CommandSender {
        final String name;

        Sender(String name) {
            this.name = name;
        }

        public boolean isOp() {
            return operators.contains(name);
        }

        public boolean hasPermission(String permission) {
            // Unlike Bukkit, ops pass every check, even for a permission whose default is false,
            // and a 'not op' default is never granted to non-ops.
            return isOp() || permissions.get(permission) instanceof Map<?, ?> node && Boolean.TRUE.equals(node.get("default"));
        }

        public void sendMessage(String message) {
            out.println("[to " + name + "] " + message);
        }
    }

    private class StandInPlayer extends Sender implements Player {
        StandInPlayer(String name) {
            super(name);
        }

        // An offline-mode server's id.
        public UUID getUniqueId() {
            return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        }

        public String getName() {
            return name;
        }

        public Location getLocation() {
            return new Location();
        }

        public void playSound(Location location, Sound sound, float volume, float pitch) {
            out.println(name + " hears " + sound + " at volume " + volume + " and pitch " + pitch);
        }
    }
}
