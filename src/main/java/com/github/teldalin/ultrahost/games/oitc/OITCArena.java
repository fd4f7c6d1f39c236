/*
 * Keeps the OITC arena setup in the arena config: one kit, a pre-spawn, spectator and center
 * location, and an ordered list of spawn positions. Kit and location setters serialize through
 * Utils, write under a Games.OITC key and save the ARENAS config, and getters read the value back
 * and deserialize it. Positions behave as a stack of serialized strings: addPosition appends,
 * removePosition drops the newest, and getPositions hands back the raw strings for callers to
 * deserialize.
 */
package com.github.teldalin.ultrahost.games.oitc;

import com.github.teldalin.ultrahost.ConfigHandler;
import com.github.teldalin.ultrahost.UltraHost;
import com.github.teldalin.ultrahost.utils.Utils;

import java.util.List;

import org.bukkit.Location;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

public class OITCArena {

    /**
     * Uses the same editor layout as FFA. Slots 2, 3, 5 and 6 go to armor indexes 3 to 0 in that
     * order, and getKit passes this array to setArmorContents unchanged.
     */
    public static void setKit(Inventory inventory){
        ItemStack[] armors = new ItemStack[4];
        ItemStack[] inventories = new ItemStack[36];

        armors[3] = inventory.getItem(2);
        armors[2] = inventory.getItem(3);
        armors[1] = inventory.getItem(5);
        armors[0] = inventory.getItem(6);

        int currentIndex = 0;
        // Slots 18 to 53 become indexes 0 to 35 of the stored main inventory; for example, slot 30
        // goes to index 12.
        for(int i = 18; i < 54; i++) {
            inventories[currentIndex] = inventory.getItem(i);
            currentIndex++;
        }

        UltraHost.getInstance().getArena().set("Games.OITC.kit.inventory", Utils.serialize(inventories));
        UltraHost.getInstance().getArena().set("Games.OITC.kit.armor", Utils.serialize(armors));
        ConfigHandler.Configs.ARENAS.saveConfig();
    }

    public static void getKit(PlayerInventory inventory){
        // There is no type argument here: OITC keeps a single kit under Games.OITC.kit.
        inventory.setContents(Utils.deserializeItemStack(UltraHost.getInstance().getArena().getString("Games.OITC.kit.inventory")));
        inventory.setArmorContents(Utils.deserializeItemStack(UltraHost.getInstance().getArena().getString("Games.OITC.kit.armor")));
    }

    public static void setPreSpawn(Location location){
        UltraHost.getInstance().getArena().set("Games.OITC.PreSpawn", Utils.serialize(location));
        ConfigHandler.Configs.ARENAS.saveConfig();
    }

    public static void addPosition(Location location){
        // The list is read, extended with the serialized location and set back whole, so with
        // three positions stored the new one becomes the fourth.
        List<String> positions = UltraHost.getInstance().getArena().getStringList("Games.OITC.Positions");
        positions.add(Utils.serialize(location));
        UltraHost.getInstance().getArena().set("Games.OITC.Positions", positions);
        ConfigHandler.Configs.ARENAS.saveConfig();
    }

    public static void removePosition(){
        List<String> positions = UltraHost.getInstance().getArena().getStringList("Games.OITC.Positions");
        // An empty or missing list returns early without saving. Otherwise the last-added
        // position, at index size minus one, is removed.
        if(positions.size() < 1){
            return;
        }
        positions.remove(positions.size() - 1);
        UltraHost.getInstance().getArena().set("Games.OITC.Positions", positions);
        ConfigHandler.Configs.ARENAS.saveConfig();
    }



    public static void setSpectator(Location location){
        UltraHost.getInstance().getArena().set("Games.OITC.Spectator", Utils.serialize(location));
        ConfigHandler.Configs.ARENAS.saveConfig();
    }

    public static Location getPreSpawn(){
        return Utils.deserialize(UltraHost.getInstance().getArena().getString("Games.OITC.PreSpawn"));
    }

    public static List<String> getPositions(){
        // Entries are still serialized strings, kept in the order they were added.
        return UltraHost.getInstance().getArena().getStringList("Games.OITC.Positions");
    }

    public static Location getSpectator(){
        return Utils.deserialize(UltraHost.getInstance().getArena().getString("Games.OITC.Spectator"));
    }

    public static void setCenter(Location location){
        UltraHost.getInstance().getArena().set("Games.OITC.Center", Utils.serialize(location));
        ConfigHandler.Configs.ARENAS.saveConfig();
    }

    public static Location getCenter(){
        return Utils.deserialize(UltraHost.getInstance().getArena().getString("Games.OITC.Center"));
    }
}
