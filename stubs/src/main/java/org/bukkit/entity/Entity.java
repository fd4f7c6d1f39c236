// Stand-in for the Minecraft server API (Bukkit 1.8.8).
package org.bukkit.entity;

import org.bukkit.Location;

public abstract class Entity {
    public abstract Location getLocation();
}
