// Stand-in for the Minecraft server API (Bukkit 1.8.8).
package org.bukkit.event.player;

import org.bukkit.entity.Player;

public class AsyncPlayerChatEvent extends PlayerEvent {
    /**
     * Fixed here; Bukkit lets handlers change the message.
     */
    private final String message;
    private String format = "<%1$s> %2$s";

    public AsyncPlayerChatEvent(Player player, String message) { super(player); this.message = message; }

    public String getMessage() { return message; }
    public String getFormat() { return format; }
    public void setFormat(String format) { this.format = format; }
}
