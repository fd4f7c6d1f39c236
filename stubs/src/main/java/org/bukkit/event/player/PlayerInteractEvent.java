// Stand-in for the Minecraft server API (Bukkit 1.8.8).
package org.bukkit.event.player;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.inventory.ItemStack;

/**
 * Cancelling sets one flag; Bukkit also denies block and item use.
 */
public class PlayerInteractEvent extends PlayerEvent {
    private final Action action;
    private final ItemStack item;
    private final Block clicked;

    public PlayerInteractEvent(Player player, Action action, ItemStack item, Block clicked) {
        super(player); this.action = action; this.item = item; this.clicked = clicked;
    }

    public Action getAction() { return action; }
    public ItemStack getItem() { return item; }
    public Block getClickedBlock() { return clicked; }
}
