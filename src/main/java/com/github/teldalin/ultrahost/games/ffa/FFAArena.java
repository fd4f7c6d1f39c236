/*
 * Stores and loads the FFA arena setup in the arena config: two kits, pot and gapple, plus
 * pre-spawn, fight, spectator and center locations. Setters serialize their value with Utils,
 * write it under a Games.FFA key and then save the ARENAS config. Getters read the string back and
 * deserialize it. setKit captures a kit from a 54-slot editor inventory and getKit later applies
 * it to a player, so both calls must use the same type name.
 */
package com.github.teldalin.ultrahost.games.ffa;

import com.github.teldalin.ultrahost.ConfigHandler;
import com.github.teldalin.ultrahost.UltraHost;
import com.github.teldalin.ultrahost.utils.Utils;

import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

public class FFAArena {

    /**
     * The type is matched ignoring case, and a null type throws from equalsIgnoreCase. An unknown
     * type only logs a warning, yet the config is still saved with nothing changed.
     */
    public static void setKit(Inventory inventory, String type){
        if(type.equalsIgnoreCase("pot")){
            ItemStack[] armors = new ItemStack[4];
            ItemStack[] inventories = new ItemStack[36];

            // The editor's top row holds the armor: slots 2, 3, 5 and 6 fill armor indexes 3 down
            // to 0, the boots-first order that setArmorContents takes in getKit.
            armors[3] = inventory.getItem(2); // Helmet
            armors[2] = inventory.getItem(3); // Chestplate
            armors[1] = inventory.getItem(5); // Legs
            armors[0] = inventory.getItem(6); // Boots

            int currentIndex = 0;
            // Slots 18 to 53 copy into indexes 0 to 35, so slot 18 becomes index 0 and slot 53
            // becomes index 35.
            for(int i = 18; i < 54; i++) {
                inventories[currentIndex] = inventory.getItem(i);
                currentIndex++;
            }

            // The two kit types differ only in this key segment, pot or gapple.
            UltraHost.getInstance().getArena().set("Games.FFA.type.pot.kit.inventory", Utils.serialize(inventories));
            UltraHost.getInstance().getArena().set("Games.FFA.type.pot.kit.armor", Utils.serialize(armors));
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

            UltraHost.getInstance().getArena().set("Games.FFA.type.gapple.kit.inventory", Utils.serialize(inventories));
            UltraHost.getInstance().getArena().set("Games.FFA.type.gapple.kit.armor", Utils.serialize(armors));
        }else{
            Bukkit.getLogger().log(Level.WARNING, "Kit not saved! incorrect type");
        }
        ConfigHandler.Configs.ARENAS.saveConfig();
    }

    /**
     * Reads back what setKit stored for the same type and applies contents before armor. Any other
     * type leaves the inventory untouched.
     */
    public static void getKit(PlayerInventory inventory, String type){
        if(type.equalsIgnoreCase("pot")){
            inventory.setContents(Utils.deserializeItemStack(UltraHost.getInstance().getArena().getString("Games.FFA.type.pot.kit.inventory")));
            inventory.setArmorContents(Utils.deserializeItemStack(UltraHost.getInstance().getArena().getString("Games.FFA.type.pot.kit.armor")));
        }else if(type.equalsIgnoreCase("gapple")){
            inventory.setContents(Utils.deserializeItemStack(UltraHost.getInstance().getArena().getString("Games.FFA.type.gapple.kit.inventory")));
            inventory.setArmorContents(Utils.deserializeItemStack(UltraHost.getInstance().getArena().getString("Games.FFA.type.gapple.kit.armor")));
        }
    }

    public static void setPreSpawn(Location location){
        // Overwrites any earlier value at this key, and the file is saved straight away, as in
        // every location setter here.
        UltraHost.getInstance().getArena().set("Games.FFA.PreSpawn", Utils.serialize(location));
        ConfigHandler.Configs.ARENAS.saveConfig();
    }

    public static void setPosition(Location location){
        UltraHost.getInstance().getArena().set("Games.FFA.Position", Utils.serialize(location));
        ConfigHandler.Configs.ARENAS.saveConfig();
    }

    public static void setSpectator(Location location){
        UltraHost.getInstance().getArena().set("Games.FFA.Spectator", Utils.serialize(location));
        ConfigHandler.Configs.ARENAS.saveConfig();
    }

    public static Location getPreSpawn(){
        // Returns whatever Utils.deserialize makes of the stored string; getString gives null when
        // the key was never set.
        return Utils.deserialize(UltraHost.getInstance().getArena().getString("Games.FFA.PreSpawn"));
    }

    public static Location getPosition(){
        return Utils.deserialize(UltraHost.getInstance().getArena().getString("Games.FFA.Position"));
    }

    public static Location getSpectator(){
        return Utils.deserialize(UltraHost.getInstance().getArena().getString("Games.FFA.Spectator"));
    }

    public static void setCenter(Location location){
        UltraHost.getInstance().getArena().set("Games.FFA.Center", Utils.serialize(location));
        ConfigHandler.Configs.ARENAS.saveConfig();
    }

    public static Location getCenter(){
        return Utils.deserialize(UltraHost.getInstance().getArena().getString("Games.FFA.Center"));
    }
}
