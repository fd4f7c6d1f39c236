// Stand-in for the Minecraft server API (Bukkit 1.8.8).
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.*;
import java.util.logging.Level;
import org.bukkit.Bukkit;
import org.bukkit.event.*;

public class PluginManager {
    /** Enabled plug-ins by name. */
    public final Map<String, Plugin> plugins = new LinkedHashMap<>();

    public boolean isPluginEnabled(String name) { return plugins.containsKey(name); }

    /**
     * Unlike Bukkit, this neither checks that the plugin is enabled nor skips handlers whose
     * parameter is not an event.
     */
    public void registerEvents(Listener listener, Plugin plugin) {
        Set<Method> methods = new LinkedHashSet<>(Arrays.asList(listener.getClass().getMethods()));
        methods.addAll(Arrays.asList(listener.getClass().getDeclaredMethods()));
        for (Method m : methods)
            if (m.isAnnotationPresent(EventHandler.class) && m.getParameterCount() == 1) {
                m.setAccessible(true);
                List<Object[]> handlers = handlerList(m.getParameterTypes()[0]).handlers;
                int at = handlers.size();
                while (at > 0 && priority((Method) handlers.get(at - 1)[1]).compareTo(priority(m)) > 0) at--;
                handlers.add(at, new Object[] {listener, m, plugin});
            }
    }

    private static EventPriority priority(Method m) {
        return m.getAnnotation(EventHandler.class).priority();
    }

    private static HandlerList handlerList(Class<?> type) {
        for (Class<?> c = type; c != null; c = c.getSuperclass())
            try {
                Method m = c.getDeclaredMethod("getHandlerList");
                m.setAccessible(true);
                return (HandlerList) m.invoke(null);
            } catch (NoSuchMethodException e) {
                // look further up
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        throw new IllegalStateException("Unable to find handler list for event " + type.getName() + ". Static getHandlerList method required!");
    }

    /**
     * Runs every matching handler even when the event is cancelled; Bukkit's handlers may ask, via
     * ignoreCancelled, to skip cancelled events.
     */
    public void callEvent(Event event) {
        for (Object[] h : new ArrayList<>(event.getHandlers().handlers)) {
            Method m = (Method) h[1];
            if (m.getParameterTypes()[0].isInstance(event))
                try {
                    m.invoke(h[0], event);
                } catch (InvocationTargetException e) {
                    Bukkit.getLogger().log(Level.SEVERE, "Could not pass event " + event.getClass().getSimpleName() + " to " + ((Plugin) h[2]).getName(), e.getCause());
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
        }
    }
}
