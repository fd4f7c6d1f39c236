/*
 * Saves and loads the four parkour locations (pre-spawn, course position, spectator point and
 * center) as serialized strings under Games.Parkour in the arena configuration. Each setter writes
 * its key and saves the arenas file at once; each getter deserializes on every call, which Parkour
 * relies on for teleports, the spectator point and the center's fall height.
 */
package com.github.teldalin.ultrahost.games.parkour;

import com.github.teldalin.ultrahost.ConfigHandler;
import com.github.teldalin.ultrahost.UltraHost;
import com.github.teldalin.ultrahost.utils.Utils;

import org.bukkit.Location;

public class ParkourArena {

    /**
     * Setter keys match the getter keys below, which is what lets a saved location be read back.
     */
    public static void setPreSpawn(final Location loc){
        UltraHost.getInstance().getArena().set("Games.Parkour.PreSpawn", Utils.serialize(loc));
        ConfigHandler.Configs.ARENAS.saveConfig();
    }

    public static void setPosition(final Location loc){
        UltraHost.getInstance().getArena().set("Games.Parkour.Position", Utils.serialize(loc));
        ConfigHandler.Configs.ARENAS.saveConfig();
    }

    public static void setSpectator(final Location loc){
        UltraHost.getInstance().getArena().set("Games.Parkour.Spectator", Utils.serialize(loc));
        ConfigHandler.Configs.ARENAS.saveConfig();
    }

    public static void setCenter(final Location loc){
        UltraHost.getInstance().getArena().set("Games.Parkour.Center", Utils.serialize(loc));
        ConfigHandler.Configs.ARENAS.saveConfig();
    }

    /**
     * An unset key makes getString return null, which is handed to Utils.deserialize unchanged.
     */
    public static Location getPreSpawn(){
        return Utils.deserialize(UltraHost.getInstance().getArena().getString("Games.Parkour.PreSpawn"));
    }

    public static Location getPosition(){
        return Utils.deserialize(UltraHost.getInstance().getArena().getString("Games.Parkour.Position"));
    }

    public static Location getSpectator(){
        return Utils.deserialize(UltraHost.getInstance().getArena().getString("Games.Parkour.Spectator"));
    }

    public static Location getCenter(){
        return Utils.deserialize(UltraHost.getInstance().getArena().getString("Games.Parkour.Center"));
    }

}
