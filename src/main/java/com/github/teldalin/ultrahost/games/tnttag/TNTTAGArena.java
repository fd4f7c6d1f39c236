/*
 * Keeps the TNTTAG arena's pre-spawn point, its single play position, its spectator point and its
 * center in the arena configuration, under keys that begin with "Games.TNTTAG". Each setter
 * serializes the location through Utils, stores it and saves the arenas file immediately. Each
 * getter deserializes the string stored under the same key.
 */
package com.github.teldalin.ultrahost.games.tnttag;

import com.github.teldalin.ultrahost.ConfigHandler;
import com.github.teldalin.ultrahost.UltraHost;
import com.github.teldalin.ultrahost.utils.Utils;

import org.bukkit.Location;

public class TNTTAGArena {
    public static void setPreSpawn(Location location){
        UltraHost.getInstance().getArena().set("Games.TNTTAG.PreSpawn", Utils.serialize(location));
        ConfigHandler.Configs.ARENAS.saveConfig();
    }
    /**
     * Only one start position is stored here, where Sumo keeps two.
     */
    public static void setPosition(Location location){
        UltraHost.getInstance().getArena().set("Games.TNTTAG.Position", Utils.serialize(location));
        ConfigHandler.Configs.ARENAS.saveConfig();
    }
    public static void setSpectator(Location location){
        UltraHost.getInstance().getArena().set("Games.TNTTAG.Spectator", Utils.serialize(location));
        ConfigHandler.Configs.ARENAS.saveConfig();
    }

    public static Location getPreSpawn(){
        return Utils.deserialize(UltraHost.getInstance().getArena().getString("Games.TNTTAG.PreSpawn"));
    }

    public static Location getPosition(){
        return Utils.deserialize(UltraHost.getInstance().getArena().getString("Games.TNTTAG.Position"));
    }

    public static Location getSpectator(){
        return Utils.deserialize(UltraHost.getInstance().getArena().getString("Games.TNTTAG.Spectator"));
    }

    public static void setCenter(Location location){
        UltraHost.getInstance().getArena().set("Games.TNTTAG.Center", Utils.serialize(location));
        ConfigHandler.Configs.ARENAS.saveConfig();
    }
    public static Location getCenter(){
        return Utils.deserialize(UltraHost.getInstance().getArena().getString("Games.TNTTAG.Center"));
    }
}
