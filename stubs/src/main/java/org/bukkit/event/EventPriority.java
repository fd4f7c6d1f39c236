// Stand-in for the Minecraft server API (Bukkit 1.8.8).
package org.bukkit.event;

/** Handlers run from LOWEST to MONITOR; within one priority, in registration order. */
public enum EventPriority {
    LOWEST, LOW, NORMAL, HIGH, HIGHEST, MONITOR
}
