// Stand-in for the Minecraft server API (Bukkit 1.8.8).
package org.bukkit.command;

public interface CommandSender {
    void sendMessage(String message);
    boolean hasPermission(String name);
}
