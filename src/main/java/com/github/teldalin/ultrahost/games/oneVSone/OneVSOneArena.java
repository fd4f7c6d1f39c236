/*
 * Holds the 1v1 arena setup in the arena config under Games.1v1: a pot and a gapple kit, a
 * pre-spawn point, one spawn for each fighter, a spectator point and a center. Setters serialize
 * their value with Utils, overwrite the key and then save the ARENAS config. Getters read the
 * string back and deserialize it. The kit that setKit saves from the editor inventory is the one
 * getKit later loads onto a player for the same type.
 */
package com.github.teldalin.ultrahost.games.oneVSone;

import com.github.teldalin.ultrahost.ConfigHandler;
import com.github.teldalin.ultrahost.UltraHost;
import com.github.teldalin.ultrahost.utils.Utils;

import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

public class OneVSOneArena {

    /**
     * The type is compared ignoring case, so "POT" and "pot" write the same keys, and a null type
     * throws NullPointerException. Any other type logs a warning and still saves the config
     * unchanged.
     */
    public static void setKit(Inventory inventory, String type){
        if(type.equalsIgnoreCase("pot")){
            ItemStack[] armors = new ItemStack[4];
            ItemStack[] inventories = new ItemStack[36];

            // Armor comes from the editor's top row: slot 2 goes to index 3, slot 3 to index 2,
            // slot 5 to index 1 and slot 6 to index 0. Slot 4 is not read.
            armors[3] = inventory.getItem(2); // Helmet
            armors[2] = inventory.getItem(3); // Chestplate
            armors[1] = inventory.getItem(5); // Legs
            armors[0] = inventory.getItem(6); // Boots

            int currentIndex = 0;
            // The 36 slots from 18 to 53 fill the stored inventory in order. currentIndex is
            // always i minus 18, so slot 45 lands at index 27.
            for(int i = 18; i < 54; i++) {
                inventories[currentIndex] = inventory.getItem(i);
                currentIndex++;
            }


            UltraHost.getInstance().getArena().set("Games.1v1.type.pot.kit.inventory", Utils.serialize(inventories));
            UltraHost.getInstance().getArena().set("Games.1v1.type.pot.kit.armor", Utils.serialize(armors));
        }else if(type.equalsIgnoreCase("gapple")){
            ItemStack[] armors = new ItemStack[4];
            ItemStack[] inventories = new ItemStack[36];

            armors[3] = inventory.getItem(2); // Helmet
            armors[2] = inventory.getItem(3); // Chestplate
            armors[1] = inventory.getItem(5); // Legs
            armors[0] = inventory.getItem(6); // Boots

            int currentIndex = 0;
            for(int i = 18; i < 54; i++) {
                inventories[currentIndex] = inventory.getItem(i);
                currentIndex++;
            }

            // Uses the same capture as the pot branch, stored under the gapple keys instead.
            UltraHost.getInstance().getArena().set("Games.1v1.type.gapple.kit.inventory", Utils.serialize(inventories));
            UltraHost.getInstance().getArena().set("Games.1v1.type.gapple.kit.armor", Utils.serialize(armors));
        }else{
            Bukkit.getLogger().log(Level.WARNING, "Kit not saved! incorrect type");
        }
        ConfigHandler.Configs.ARENAS.saveConfig();
    }

    /**
     * Applies the chosen kit, contents first and then armor, as newer servers empty the armor slots
     * in setContents. Any type other than "pot" or "gapple" does nothing.
     */
    public static void getKit(PlayerInventory inventory, String type){
        if(type.equalsIgnoreCase("pot")){
            inventory.setContents(Utils.deserializeItemStack(UltraHost.getInstance().getArena().getString("Games.1v1.type.pot.kit.inventory")));
            inventory.setArmorContents(Utils.deserializeItemStack(UltraHost.getInstance().getArena().getString("Games.1v1.type.pot.kit.armor")));
        }else if(type.equalsIgnoreCase("gapple")){
            inventory.setContents(Utils.deserializeItemStack(UltraHost.getInstance().getArena().getString("Games.1v1.type.gapple.kit.inventory")));
            inventory.setArmorContents(Utils.deserializeItemStack(UltraHost.getInstance().getArena().getString("Games.1v1.type.gapple.kit.armor")));
        }
    }

    public static void setPreSpawn(Location location){
        UltraHost.getInstance().getArena().set("Games.1v1.PreSpawn", Utils.serialize(location));
        ConfigHandler.Configs.ARENAS.saveConfig();
    }

    public static void setPositionOne(Location location){
        // This is the first fighter's spawn. setPositionTwo stores the second under its own key,
        // and each is read back separately.
        UltraHost.getInstance().getArena().set("Games.1v1.PositionOne", Utils.serialize(location));
        ConfigHandler.Configs.ARENAS.saveConfig();
    }

    public static void setPositionTwo(Location location){
        UltraHost.getInstance().getArena().set("Games.1v1.PositionTwo", Utils.serialize(location));
        ConfigHandler.Configs.ARENAS.saveConfig();
    }

    public static void setSpectator(Location location){
        UltraHost.getInstance().getArena().set("Games.1v1.Spectator", Utils.serialize(location));
        ConfigHandler.Configs.ARENAS.saveConfig();
    }

    public static Location getPreSpawn(){
        // Reads the key written by setPreSpawn. If it was never set, getString returns null and
        // that null is passed to Utils.deserialize.
        return Utils.deserialize(UltraHost.getInstance().getArena().getString("Games.1v1.PreSpawn"));
    }

    public static Location getPositionOne(){
        return Utils.deserialize(UltraHost.getInstance().getArena().getString("Games.1v1.PositionOne"));
    }

    public static Location getPositionTwo(){
        return Utils.deserialize(UltraHost.getInstance().getArena().getString("Games.1v1.PositionTwo"));
    }

    public static Location getSpectator(){
        return Utils.deserialize(UltraHost.getInstance().getArena().getString("Games.1v1.Spectator"));
    }

    public static void setCenter(Location location){
        UltraHost.getInstance().getArena().set("Games.1v1.Center", Utils.serialize(location));
        ConfigHandler.Configs.ARENAS.saveConfig();
    }

    public static Location getCenter(){
        return Utils.deserialize(UltraHost.getInstance().getArena().getString("Games.1v1.Center"));
    }
}
