/*
 * Drives the plug-in end to end through StandInServer: each test sets config.yml in a temporary
 * plugins folder, starts servers over it, feeds them text lines and compares everything printed to
 * the shared out buffer, which run empties after each batch. A second start over the same folder
 * sees earlier state only through the files there.
 */
package me.jalveza.craftsound;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.bukkit.StandInServer;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CraftSoundTest {
    @Rule
    public TemporaryFolder plugins = new TemporaryFolder();
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();

    private StandInServer start() throws Exception {
        return new StandInServer(plugins.getRoot(), new PrintStream(out, true));
    }

    private Path configFile() throws Exception {
        // createDirectories lets a test write config.yml before start; the folder name must equal
        // the name in plugin.yml, since the server uses that name as the data folder.
        return Files.createDirectories(plugins.getRoot().toPath().resolve("CraftSound")).resolve("config.yml");
    }

    // Gives what the server printed for these lines.
    private String run(StandInServer server, String... lines) throws Exception {
        for (String line : lines) {
            server.handle(line);
        }
        // Also holds whatever start printed since the last reset, not only the output of these
        // lines.
        String printed = out.toString();
        out.reset();
        return printed;
    }

    @Test
    public void startCopiesDefaultConfig() throws Exception {
        start();
        assertArrayEquals(getClass().getResourceAsStream("/config.yml").readAllBytes(), Files.readAllBytes(configFile()));
    }

    @Test
    public void craftPlaysMappedSoundAndLogsIt() throws Exception {
        Files.writeString(configFile(), "console-message: true\nsound-mappings:\n"
                + "  torch: {sound: BLOCK_ANVIL_USE, volume: {BLOCK_ANVIL_USE: 0.5}, pitch: {block_anvil_use: 2}}");
        // torch takes volume 0.5 from its BLOCK_ANVIL_USE key and pitch 2 from the lower-case key,
        // printed as the float 2.0; stick has no mapping and prints nothing.
        assertEquals("[CraftSound] INFO: Playing sound BLOCK_ANVIL_USE for player ann with volume 0.5 and pitch 2.0\n"
                + "ann hears BLOCK_ANVIL_USE at volume 0.5 and pitch 2.0\n", run(start(), "ann craft torch", "ann craft stick"));
    }

    @Test
    public void toggleIsKeptAcrossRestartAndRefusedToConsole() throws Exception {
        assertEquals("[to ann] CraftSound toggled off\n[to console] Only players can use this command.\n",
                run(start(), "ann /craftsoundtoggle", "ann craft crafting_table", "console /craftsoundtoggle"));
        // The new server reads the same folder, so ann is still toggled off and the first craft is
        // silent.
        assertEquals("[to ann] CraftSound toggled on\nann hears BLOCK_ANVIL_USE at volume 1.0 and pitch 1.0\n",
                run(start(), "ann craft crafting_table", "ann /craftsoundtoggle", "ann craft crafting_table"));
    }

    @Test
    public void reloadIsForOperatorsOnly() throws Exception {
        StandInServer server = start();
        // Written after start, so only a reload picks it up; stick then gets default-volume 0.5.
        Files.writeString(configFile(), "default-volume: 0.5\nsound-mappings: {stick: {sound: BLOCK_ANVIL_USE}}");
        assertEquals("[to bob] You do not have permission to use this command.\n", run(server, "bob /craftsoundreload", "bob craft stick"));
        // op adds bob to the operators set that isOp checks, so the reload now passes.
        assertEquals("[to bob] CraftSound configuration reloaded.\nbob hears BLOCK_ANVIL_USE at volume 0.5 and pitch 1.0\n",
                run(server, "bob op", "bob /craftsoundreload", "bob craft stick"));
    }

    @Test
    public void badNamesAreWarnedAndSkipped() throws Exception {
        Files.writeString(configFile(), "sound-mappings: {dirt: {sound: BLOCK_ANVIL_USE}, stick: {sound: NO_SUCH_SOUND},"
                + " crafting_table: {volume: {BLOCK_ANVIL_USE: 0.4}}, torch: {sound: BLOCK_ANVIL_USE, pitch: {no_such_sound: 2}}}");
        // Warnings follow the YAML key order; only torch is heard, with crafting_table's
        // BLOCK_ANVIL_USE volume of 0.4 and, because its pitch key is invalid, pitch 1.0.
        assertEquals("[CraftSound] WARNING: Invalid material name 'dirt' in config.yml\n"
                + "[CraftSound] WARNING: Invalid sound name 'NO_SUCH_SOUND' for material 'stick' in config.yml\n"
                + "[CraftSound] WARNING: Invalid sound name 'null' for material 'crafting_table' in config.yml\n"
                + "[CraftSound] WARNING: Invalid sound name 'no_such_sound' for material 'torch' in config.yml\n"
                + "ann hears BLOCK_ANVIL_USE at volume 0.4 and pitch 1.0\n", run(start(), "ann craft stick", "ann craft torch"));
    }
}
