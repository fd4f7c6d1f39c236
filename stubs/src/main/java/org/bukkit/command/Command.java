// Stand-in for the Minecraft server API (Bukkit 1.8.8).
package org.bukkit.command;

public abstract class Command {
    private final String name;
    protected final String usage;

    protected Command(String name, String usage) { this.name = name; this.usage = usage == null ? "/" + name : usage; }

    public String getName() { return name; }

    public abstract boolean execute(CommandSender sender, String label, String[] args);
}
