// Stand-in for the Minecraft server API (Bukkit 1.8.8).
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.inventory.ItemStack;

public class Item extends Entity {
    private final ItemStack stack;
    private final Location location;
    private boolean dead;

    public Item(ItemStack stack, Location location) { this.stack = stack; this.location = location; }

    public ItemStack getItemStack() { return stack; }
    public void remove() { dead = true; }
    public boolean isDead() { return dead; }

    @Override
    public Location getLocation() { return location.clone(); }
}
