// Stand-in for the Minecraft server API (Bukkit 1.8.8).
package org.bukkit.command;

import org.bukkit.plugin.Plugin;

public class PluginCommand extends Command {
    private final Plugin owner;
    private CommandExecutor executor;

    public PluginCommand(String name, String usage, Plugin owner) { super(name, usage); this.owner = owner; }

    public Plugin getPlugin() { return owner; }
    public void setExecutor(CommandExecutor executor) { this.executor = executor; }

    @Override
    public boolean execute(CommandSender sender, String label, String[] args) {
        // Always true, where Bukkit returns the executor's result and checks permission first.
        if (executor != null && !executor.onCommand(sender, this, label, args) && !usage.isEmpty())
            for (String line : usage.replace("<command>", label).split("\n")) sender.sendMessage(line);
        return true;
    }
}
