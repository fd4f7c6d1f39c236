// Stand-in for the Minecraft server API (Bukkit 1.8.8).
package org.bukkit;

import org.bukkit.command.CommandSender;

public interface Server {
    boolean dispatchCommand(CommandSender sender, String line);
}
