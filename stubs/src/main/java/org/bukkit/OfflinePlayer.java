// Stand-in for the Minecraft server API (Bukkit 1.8.8).
package org.bukkit;

import java.util.UUID;

public interface OfflinePlayer {
    String getName();
    UUID getUniqueId();
}
