/*
 * Keeps the Sumo arena's pre-spawn point, the two fighters' start positions, the spectator point
 * and the center in the arena configuration, under keys that begin with "Games.Sumo". Every setter
 * serializes the location through Utils, stores it and saves the arenas file at once. Every getter
 * reads the same key and deserializes it, so a getter returns what its matching setter last
 * stored.
 */
package com.github.teldalin.ultrahost.games.sumo;

import com.github.teldalin.ultrahost.ConfigHandler;
import com.github.teldalin.ultrahost.UltraHost;
import com.github.teldalin.ultrahost.utils.Utils;

import org.bukkit.Location;

public class SumoArena {
    public static void setPreSpawn(Location location){
        UltraHost.getInstance().getArena().set("Games.Sumo.PreSpawn", Utils.serialize(location));
        ConfigHandler.Configs.ARENAS.saveConfig();
    }
    /**
     * The two positions live under separate keys, so setting one leaves the other as it was.
     */
    public static void setPositionOne(Location location){
        UltraHost.getInstance().getArena().set("Games.Sumo.PositionOne", Utils.serialize(location));
        ConfigHandler.Configs.ARENAS.saveConfig();
    }
    public static void setPositionTwo(Location location){
        UltraHost.getInstance().getArena().set("Games.Sumo.PositionTwo", Utils.serialize(location));
        ConfigHandler.Configs.ARENAS.saveConfig();
    }
    public static void setSpectator(Location location){
        UltraHost.getInstance().getArena().set("Games.Sumo.Spectator", Utils.serialize(location));
        ConfigHandler.Configs.ARENAS.saveConfig();
    }

    public static Location getPreSpawn(){
        return Utils.deserialize(UltraHost.getInstance().getArena().getString("Games.Sumo.PreSpawn"));
    }

    public static Location getPositionOne(){
        return Utils.deserialize(UltraHost.getInstance().getArena().getString("Games.Sumo.PositionOne"));
    }
    public static Location getPositionTwo(){
        return Utils.deserialize(UltraHost.getInstance().getArena().getString("Games.Sumo.PositionTwo"));
    }
     public static Location getSpectator(){
        return Utils.deserialize(UltraHost.getInstance().getArena().getString("Games.Sumo.Spectator"));
    }

    public static void setCenter(Location location){
        UltraHost.getInstance().getArena().set("Games.Sumo.Center", Utils.serialize(location));
        ConfigHandler.Configs.ARENAS.saveConfig();
    }
    public static Location getCenter(){
        return Utils.deserialize(UltraHost.getInstance().getArena().getString("Games.Sumo.Center"));
    }
}
