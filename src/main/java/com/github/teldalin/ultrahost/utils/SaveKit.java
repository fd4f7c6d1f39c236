/*
 * Builds a 54-slot chest menu in which a player lays out a kit for one named game and saves it
 * with a button. The constructor registers the instance as a Bukkit listener and fills the top two
 * rows with filler panels around a save button at slot 4. Slots 2, 3, 5, 6 and 18 to 53 stay empty
 * for kit items. A click on the save button hands the whole inventory to the matching arena's
 * setKit. Either saving or closing the menu unregisters the listener, after which this instance
 * handles no more events.
 */
package com.github.teldalin.ultrahost.utils;

import com.github.teldalin.ultrahost.UltraHost;
import com.github.teldalin.ultrahost.games.ffa.FFAArena;
import com.github.teldalin.ultrahost.games.oitc.OITCArena;
import com.github.teldalin.ultrahost.games.oneVSone.OneVSOneArena;
import com.github.teldalin.ultrahost.games.spleef.SpleefArena;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;

public class SaveKit implements Listener {

    /**
     * One inventory per instance. The handlers compare against it, so several open SaveKit menus
     * do not react to each other's events.
     */
    private final Inventory saveKit;
    /**
     * Game label shown in the title and matched case-insensitively on save. Only FFA-Pot,
     * FFA-Gapple, 1v1-Pot, 1v1-Gapple, OITC and Spleef lead to anything being stored.
     */
    private final String game;
    
    public SaveKit(String game) {
        this.game = game;
    	// Registering in the constructor means the instance listens from creation until its save
    	// or close handler unregisters it.
    	Bukkit.getPluginManager().registerEvents(this, UltraHost.getInstance());
        saveKit = Bukkit.createInventory(null, 54, Utils.translate("&fSave Kit of &c" + game));

        saveKit.setItem(0, new CreateItem(Utils.materialByVersion("PANEL"), 1, 0).create());
        saveKit.setItem(1, new CreateItem(Utils.materialByVersion("PANEL"), 1, 0).create());
        // The click handler recognises the save button by durability 14, while fillers use 0, so
        // this third argument and that check must stay in step.
        saveKit.setItem(4, new CreateItem(Utils.materialByVersion("PANEL"), 1, 14).setName("&cSave").addLore("&7Right Click to save Kit").create());
        saveKit.setItem(7, new CreateItem(Utils.materialByVersion("PANEL"), 1, 0).create());
        saveKit.setItem(8, new CreateItem(Utils.materialByVersion("PANEL"), 1, 0).create());

        saveKit.setItem(9, new CreateItem(Utils.materialByVersion("PANEL"), 1, 0).create());
        saveKit.setItem(10, new CreateItem(Utils.materialByVersion("PANEL"), 1, 0).create());
        saveKit.setItem(11, new CreateItem(Utils.materialByVersion("PANEL"), 1, 0).create());
        saveKit.setItem(12, new CreateItem(Utils.materialByVersion("PANEL"), 1, 0).create());
        saveKit.setItem(13, new CreateItem(Utils.materialByVersion("PANEL"), 1, 0).create());
        saveKit.setItem(14, new CreateItem(Utils.materialByVersion("PANEL"), 1, 0).create());
        saveKit.setItem(15, new CreateItem(Utils.materialByVersion("PANEL"), 1, 0).create());
        saveKit.setItem(16, new CreateItem(Utils.materialByVersion("PANEL"), 1, 0).create());
        saveKit.setItem(17, new CreateItem(Utils.materialByVersion("PANEL"), 1, 0).create());
    }

    public void open(Player player) {
        player.openInventory(saveKit);
    }

    @EventHandler
    public void onInventoryClick(InventoryClickEvent event) {
        if (event.getInventory().equals(saveKit)) {
            // Clicks on empty slots pass through uncancelled. So do clicks on any item that is not
            // the panel material, which lets the player place and move kit items freely.
            if (event.getCurrentItem() == null || event.getCurrentItem().getType() == Material.AIR)
                return;
            else if (event.getCurrentItem().getType().equals(Utils.materialByVersion("PANEL")) && event.getCurrentItem().getDurability() != 14)
                event.setCancelled(true);
            else if (event.getCurrentItem().getType().equals(Utils.materialByVersion("PANEL")) && event.getCurrentItem().getDurability() == 14) {
                event.setCancelled(true);
                // Closing leaves the contents of saveKit in place, so the setKit calls below still
                // receive the items.
                event.getWhoClicked().closeInventory();
                // The whole inventory is passed on, filler panels and save button included. An
                // unmatched game name stores nothing and sends no message, but the listener is
                // still unregistered.
                if (game.equalsIgnoreCase("FFA-Pot")) {
                    FFAArena.setKit(saveKit, "pot");
                    event.getWhoClicked().sendMessage(Utils.translate("&fKit Saved!"));
                } else if (game.equalsIgnoreCase("FFA-Gapple")) {
                	FFAArena.setKit(saveKit, "gapple");
                    event.getWhoClicked().sendMessage(Utils.translate("&fKit Saved!"));
                } else if (game.equalsIgnoreCase("1v1-Pot")) {
                	OneVSOneArena.setKit(saveKit, "pot");
                    event.getWhoClicked().sendMessage(Utils.translate("&fKit Saved!"));
                } else if (game.equalsIgnoreCase("1v1-Gapple")) {
                	OneVSOneArena.setKit(saveKit, "gapple");
                    event.getWhoClicked().sendMessage(Utils.translate("&fKit Saved!"));
                } else if (game.equalsIgnoreCase("OITC")) {
                    OITCArena.setKit(saveKit);
                    event.getWhoClicked().sendMessage(Utils.translate("&fKit Saved!"));
                } else if (game.equalsIgnoreCase("Spleef")) {
                    SpleefArena.setKit(saveKit);
                    event.getWhoClicked().sendMessage(Utils.translate("&fKit Saved!"));
                }
                HandlerList.unregisterAll(this);
            }
        }
    }

    @EventHandler
    public void onInventoryClose(InventoryCloseEvent event) {
        // Closing without saving discards the layout: the listener is removed and nothing is
        // stored.
        if (event.getInventory().equals(saveKit))
            HandlerList.unregisterAll(this);
    }
}
