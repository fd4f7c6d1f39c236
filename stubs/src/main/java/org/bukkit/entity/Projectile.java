// Stand-in for the Minecraft server API (Bukkit 1.8.8).
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.projectiles.ProjectileSource;

/**
 * Bukkit's Projectile is an interface; here shooter and location are fixed.
 */
public abstract class Projectile extends Entity {
    private final ProjectileSource shooter;
    private final Location location;

    protected Projectile(ProjectileSource shooter, Location location) { this.shooter = shooter; this.location = location; }

    public ProjectileSource getShooter() { return shooter; }

    @Override
    public Location getLocation() { return location.clone(); }
}
