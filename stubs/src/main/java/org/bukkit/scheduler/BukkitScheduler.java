// Stand-in for the Minecraft server API (Bukkit 1.8.8).
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

/** Runs tasks by ticks; the server calls heartbeat() once a tick. */
public class BukkitScheduler {
    private final List<BukkitTask> tasks = new ArrayList<>();
    private int ids;
    private long tick;

    /**
     * Any period below 1 becomes 1 here; in Bukkit a negative period means the task runs once.
     */
    public BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period) { return schedule(plugin, task, delay, Math.max(period, 1)); }
    public BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay) { return schedule(plugin, task, delay, 0); }

    private BukkitTask schedule(Plugin plugin, Runnable task, long delay, long period) {
        BukkitTask t = new BukkitTask(++ids, plugin, task, tick + Math.max(delay, 1), period);
        tasks.add(t);
        return t;
    }

    public void cancelTask(int id) { tasks.removeIf(t -> t.id == id); }
    public void cancelAllTasks() { tasks.clear(); }

    public void heartbeat() {
        tick++;
        for (BukkitTask t : new ArrayList<>(tasks)) {
            if (t.next > tick || !tasks.contains(t)) continue;
            if (t.period > 0) t.next += t.period;
            else tasks.remove(t);
            try {
                t.task.run();
            } catch (Throwable e) {
                Bukkit.getLogger().log(Level.WARNING, "Task #" + t.id + " for " + t.owner.getName() + " generated an exception", e);
            }
        }
    }
}
