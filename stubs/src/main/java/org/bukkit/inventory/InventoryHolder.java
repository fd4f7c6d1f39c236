// Stand-in for the Minecraft server API (Bukkit 1.8.8).
package org.bukkit.inventory;

public interface InventoryHolder {
}
