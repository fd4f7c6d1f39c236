// Stand-in for the Minecraft server API (Bukkit 1.8.8).
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.projectiles.ProjectileSource;

public class Snowball extends Projectile {
    public Snowball(ProjectileSource shooter, Location location) { super(shooter, location); }
}
