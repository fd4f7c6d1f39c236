// Stand-in for the Minecraft server API (Bukkit 1.8.8).
package org.bukkit.event.player;

import org.bukkit.entity.Player;

public class PlayerCommandPreprocessEvent extends PlayerEvent {
    /**
     * Fixed here; Bukkit offers setMessage.
     */
    private final String message;

    public PlayerCommandPreprocessEvent(Player player, String message) { super(player); this.message = message; }

    public String getMessage() { return message; }
}
