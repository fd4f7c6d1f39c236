// Stand-in for the Minecraft server API (Bukkit 1.8.8).
package org.bukkit.projectiles;

public interface ProjectileSource {
}
