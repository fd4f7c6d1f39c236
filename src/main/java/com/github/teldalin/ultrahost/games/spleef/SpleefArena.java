/*
 * Stores the Spleef arena's kit and its pre-spawn, position, two area corners, spectator and
 * center points in the plugin's arena configuration, under keys that begin with "Games.Spleef".
 * Each setter serializes its value through Utils, sets it and saves the arenas file straight away,
 * so every change is written on its own. Each getter reads the same key back and deserializes it.
 * setKit builds the kit from an editing inventory, and getKit puts it on a player.
 */
package com.github.teldalin.ultrahost.games.spleef;

import com.github.teldalin.ultrahost.ConfigHandler;
import com.github.teldalin.ultrahost.UltraHost;
import com.github.teldalin.ultrahost.utils.Utils;

import org.bukkit.Location;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

public class SpleefArena {

    /**
     * Reads the editing inventory by slot number. Slots 2, 3, 5 and 6 give the armor, and slots 18
     * to 53 give the 36 inventory entries in order, so slot 18 lands in index 0 and slot 53 in
     * index 35. Slots 0, 1, 4 and 7 to 17 are never saved. Because it reads up to slot 53, it
     * expects a 54-slot inventory.
     */
    public static void setKit(Inventory content){
        ItemStack[] armor = new ItemStack[4];
        ItemStack[] inventory = new ItemStack[36];
        // setArmorContents reads this array boots first, so slot 6 becomes the boots and slot 2
        // the helmet, as in the FFA and 1v1 kits.
        armor[3] = content.getItem(2);
        armor[2] = content.getItem(3);
        armor[1] = content.getItem(5);
        armor[0] = content.getItem(6);
        int index = 0;
        for (int i = 18;i < 54; i++){
            inventory[index] = content.getItem(i);
            index++;
        }
        // Both entries are set before the single save, so one file write holds the whole kit.
        UltraHost.getInstance().getArena().set("Games.Spleef.kit.inventory",Utils.serialize(inventory));
        UltraHost.getInstance().getArena().set("Games.Spleef.kit.armor",Utils.serialize(armor));
        ConfigHandler.Configs.ARENAS.saveConfig();
    }
    /**
     * The 36 stored entries fill the main inventory first, then the armor goes on, as newer
     * servers empty the armor slots in setContents. Empty slots saved by setKit come back as empty.
     */
    public static void getKit(PlayerInventory playerInventory){
        playerInventory.setContents(Utils.deserializeItemStack(UltraHost.getInstance().getArena().getString("Games.Spleef.kit.inventory")));
        playerInventory.setArmorContents(Utils.deserializeItemStack(UltraHost.getInstance().getArena().getString("Games.Spleef.kit.armor")));
    }

    public static void setPreSpawn(Location location){
        UltraHost.getInstance().getArena().set("Games.Spleef.PreSpawn", Utils.serialize(location));
        ConfigHandler.Configs.ARENAS.saveConfig();
    }
    public static void setPosition(Location location){
        UltraHost.getInstance().getArena().set("Games.Spleef.Position", Utils.serialize(location));
        ConfigHandler.Configs.ARENAS.saveConfig();
    }
    /**
     * The flag chooses the corner: true stores area.x and false stores area.z, and getArea takes
     * the same flag to read it back.
     */
    public static void setArea(Location location, boolean x){
        if (x)
        UltraHost.getInstance().getArena().set("Games.Spleef.area.x", Utils.serialize(location));
        else
        UltraHost.getInstance().getArena().set("Games.Spleef.area.z", Utils.serialize(location));
        ConfigHandler.Configs.ARENAS.saveConfig();
    }
    public static void setSpectator(Location location){
        UltraHost.getInstance().getArena().set("Games.Spleef.Spectator", Utils.serialize(location));
        ConfigHandler.Configs.ARENAS.saveConfig();
    }

    public static Location getPreSpawn(){
        return Utils.deserialize(UltraHost.getInstance().getArena().getString("Games.Spleef.PreSpawn"));
    }

    public static Location getPosition(){
        return Utils.deserialize(UltraHost.getInstance().getArena().getString("Games.Spleef.Position"));
    }

    public static Location getArea(boolean x){
        if (x) return Utils.deserialize(UltraHost.getInstance().getArena().getString("Games.Spleef.area.x"));
        else return Utils.deserialize(UltraHost.getInstance().getArena().getString("Games.Spleef.area.z"));
    }

    public static Location getSpectator(){
        return Utils.deserialize(UltraHost.getInstance().getArena().getString("Games.Spleef.Spectator"));
    }

    public static void setCenter(Location location){
        UltraHost.getInstance().getArena().set("Games.Spleef.Center", Utils.serialize(location));
        ConfigHandler.Configs.ARENAS.saveConfig();
    }
    public static Location getCenter(){
        return Utils.deserialize(UltraHost.getInstance().getArena().getString("Games.Spleef.Center"));
    }
}
