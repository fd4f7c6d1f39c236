package com.github.teldalin.ultrahost;

import java.io.File;
import java.io.IOException;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

/**
 * Loads the plugin's yml files from its data folder. Each file is copied from the jar the first
 * time it is missing.
 */
public class ConfigHandler {

    private static UltraHost plugin;

    public ConfigHandler(UltraHost plugin) {
        ConfigHandler.plugin = plugin;
        for (Configs config : Configs.values()) config.reloadConfig();
    }

    public enum Configs {
        CONFIG("config.yml"), ARENAS("arenas.yml"), ITEMS("items.yml"), MESSAGES("messages.yml");

        private final String fileName;
        private FileConfiguration config;

        Configs(String fileName) {
            this.fileName = fileName;
        }

        public FileConfiguration getConfig() {
            return config;
        }

        /**
         * Re-reads the file, writing the jar's copy first if the file was deleted.
         */
        public void reloadConfig() {
            File file = new File(plugin.getDataFolder(), fileName);
            if (!file.exists()) plugin.saveResource(fileName, false);
            config = YamlConfiguration.loadConfiguration(file);
        }

        public void saveConfig() {
            try {
                config.save(new File(plugin.getDataFolder(), fileName));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
