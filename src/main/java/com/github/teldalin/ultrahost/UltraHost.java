/*
 * Bukkit plugin entry point that wires the host-event system together when the server enables it.
 * onEnable stores the static instance and creates ConfigHandler. It then registers the /host
 * executor, builds the GameManager and ConfigureItems, registers three event listeners and, when
 * available, the PlaceholderAPI expansion. Last, it logs which server version Utils detected.
 * Other classes reach the shared GameManager and config through getInstance, which holds the
 * plugin only between onEnable and onDisable.
 */
package com.github.teldalin.ultrahost;

import com.github.teldalin.ultrahost.commands.HostCommand;
import com.github.teldalin.ultrahost.games.GameManager;
import com.github.teldalin.ultrahost.listeners.EventsListener;
import com.github.teldalin.ultrahost.listeners.HostConfigureListener;
import com.github.teldalin.ultrahost.listeners.HostSelectorListener;
import com.github.teldalin.ultrahost.placeholderAPI.HostsExpansion;
import com.github.teldalin.ultrahost.utils.ConfigureItems;
import com.github.teldalin.ultrahost.utils.Utils;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

public class UltraHost extends JavaPlugin {


    private static UltraHost instance;
    private GameManager gameManager;
    private ConfigureItems configureItems;

    public void onEnable() {
        // Set first, so anything the steps below run can already reach the plugin through
        // getInstance.
        UltraHost.instance = this;

        //Initialize Config Utils
        new ConfigHandler(this);

        registerCommands();
        registerManager();
        registerListeners();
        registerPlaceholderAPI();

        // The checks run in order and the first true one picks the message; a server matching none
        // of them falls to the last branch.
        if (Utils.isOldVersion()) {
            Bukkit.getConsoleSender().sendMessage(Utils.translate("&7[&cUltraHost&7] &fDetected Server Version &c1.8/1.7"));
        } else if (Utils.is12()) {
            Bukkit.getConsoleSender().sendMessage(Utils.translate("&7[&cUltraHost&7] &fDetected Server Version &c1.12"));
        } else if(Utils.is115()){
            Bukkit.getConsoleSender().sendMessage(Utils.translate("&7[&cUltraHost&7] &fDetected Server Version &c1.15"));
        } else {
            Bukkit.getConsoleSender().sendMessage(Utils.translate("&7[&cUltraHost&7] &fDetected Server Version &c1.12+/1.15-"));
        }
    }

    private void registerPlaceholderAPI() {
        // The expansion is only registered when a plugin named "PlaceholderAPI" is enabled, so
        // running without it is not an error.
        if(Bukkit.getPluginManager().isPluginEnabled("PlaceholderAPI")) {
            new HostsExpansion().register();
            Bukkit.getConsoleSender().sendMessage(Utils.translate("&7[&cUltraHost&7] &fPlaceholder API hooked!"));
        }
    }

    private void registerListeners(){
        Bukkit.getPluginManager().registerEvents(new HostSelectorListener(), this);
        Bukkit.getPluginManager().registerEvents(new HostConfigureListener(), this);
        Bukkit.getPluginManager().registerEvents(new EventsListener(), this);
    }

    /**
     * Both objects are kept in fields and served by getGameManager and getConfigureItems; the
     * GameManager starts with no current game.
     */
    private void registerManager() {
        this.gameManager = new GameManager();
        this.configureItems = new ConfigureItems(this);
    }

    private void registerCommands() {
        getCommand("host").setExecutor(new HostCommand());
    }

    /**
     * Overrides JavaPlugin.getConfig, so every caller gets the CONFIG file held by ConfigHandler
     * rather than the plugin's default configuration.
     */
    public FileConfiguration getConfig() {
        return ConfigHandler.Configs.CONFIG.getConfig();
    }

    public FileConfiguration getArena() {
        return ConfigHandler.Configs.ARENAS.getConfig();
    }


    public void onDisable() {
        // After disable getInstance returns null, so any getInstance().something call made then
        // throws NullPointerException.
        UltraHost.instance = null;
    }

    public static UltraHost getInstance(){
        return instance;
    }

    public GameManager getGameManager() {
        return gameManager;
    }

    public ConfigureItems getConfigureItems() {
        return configureItems;
    }

}
