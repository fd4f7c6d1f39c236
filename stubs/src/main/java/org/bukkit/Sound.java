// Stand-in for the Minecraft server API (Bukkit 1.8.8).
package org.bukkit;

public enum Sound { ITEM_BREAK, EXPLODE, SUCCESSFUL_HIT }
