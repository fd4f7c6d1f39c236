// Stand-in for the Minecraft server API (Bukkit 1.8.8).
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.projectiles.ProjectileSource;

public class Arrow extends Projectile {
    public Arrow(ProjectileSource shooter, Location location) { super(shooter, location); }
}
