// Stand-in for the Minecraft server API (Bukkit 1.8.8).
package org.bukkit.event;

import java.util.*;

public class HandlerList {
    private static final Set<HandlerList> ALL = Collections.newSetFromMap(new WeakHashMap<>());
    /** Registered handlers in registration order: {Listener, Method, Plugin}. */
    public final List<Object[]> handlers = new ArrayList<>();

    public HandlerList() { ALL.add(this); }

    public static void unregisterAll() { for (HandlerList h : ALL) h.handlers.clear(); }

    public static void unregisterAll(Listener listener) { for (HandlerList h : ALL) h.handlers.removeIf(r -> r[0] == listener); }
}
