// Stand-in for the Minecraft server API (Bukkit 1.8.8).
package org.bukkit.event.inventory;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

/**
 * Bukkit's event also carries the slot and click type.
 */
public class InventoryClickEvent extends Event {
    private final Player who;
    private final Inventory inventory;
    private final ItemStack current;

    public InventoryClickEvent(Player who, Inventory inventory, ItemStack current) { this.who = who; this.inventory = inventory; this.current = current; }

    public Player getWhoClicked() { return who; }
    public Inventory getInventory() { return inventory; }
    public ItemStack getCurrentItem() { return current; }
}
