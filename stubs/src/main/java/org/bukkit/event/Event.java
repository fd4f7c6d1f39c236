// Stand-in for the Minecraft server API (Bukkit 1.8.8).
package org.bukkit.event;

public abstract class Event {
    /** The handler list shared by the server's own events; the plug-in's events bring their own. */
    private static final HandlerList HANDLERS = new HandlerList();
    private boolean cancelled;

    public static HandlerList getHandlerList() { return HANDLERS; }
    public HandlerList getHandlers() { return HANDLERS; }
    public boolean isCancelled() { return cancelled; }
    public void setCancelled(boolean cancel) { cancelled = cancel; }
}
