// Stand-in for the Minecraft server API (Bukkit 1.8.8).
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Map;
import java.util.logging.Logger;
import org.bukkit.Bukkit;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;

public abstract class JavaPlugin implements Plugin {
    private String name;
    private File dataFolder;
    private Map<String, PluginCommand> commands;
    private FileConfiguration config;

    /** Called by the server before onEnable. */
    public final void init(String name, File dataFolder, Map<String, PluginCommand> commands) {
        this.name = name; this.dataFolder = dataFolder; this.commands = commands;
    }

    public void onEnable() { }
    public void onDisable() { }
    public String getName() { return name; }
    public File getDataFolder() { return dataFolder; }
    /**
     * Returns the server logger; Bukkit gives each plugin its own logger with the plugin's name as
     * prefix.
     */
    public Logger getLogger() { return Bukkit.getLogger(); }

    /**
     * Looks only under the bare name; Bukkit also tries the plugin-name:command form.
     */
    public PluginCommand getCommand(String name) {
        PluginCommand c = commands.get(name.toLowerCase());
        return c != null && c.getPlugin() == this ? c : null;
    }

    /**
     * Loads config.yml without defaults; Bukkit also sets the bundled config.yml as defaults.
     */
    public FileConfiguration getConfig() {
        if (config == null) config = YamlConfiguration.loadConfiguration(new File(dataFolder, "config.yml"));
        return config;
    }

    public InputStream getResource(String filename) {
        try {
            URL url = getClass().getClassLoader().getResource(filename);
            if (url == null) return null;
            URLConnection c = url.openConnection();
            c.setUseCaches(false);
            return c.getInputStream();
        } catch (IOException e) {
            return null;
        }
    }

    public void saveResource(String path, boolean replace) {
        path = path.replace('\\', '/');
        File out = new File(dataFolder, path);
        try (InputStream in = getResource(path)) {
            if (in == null) throw new IllegalArgumentException("The embedded resource '" + path + "' cannot be found");
            if (out.exists() && !replace) {
                getLogger().warning("Could not save " + out.getName() + " to " + out + " because " + out.getName() + " already exists.");
                return;
            }
            out.getParentFile().mkdirs();
            Files.copy(in, out.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            getLogger().severe("Could not save " + out.getName() + " to " + out + ": " + e);
        }
    }
}
