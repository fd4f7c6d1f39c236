// Stand-in for the Minecraft server API (Bukkit 1.8.8).
package org.bukkit.scheduler;

import org.bukkit.plugin.Plugin;

/**
 * Only getTaskId exists here, while Bukkit's BukkitTask interface also offers cancel, getOwner and
 * isSync.
 */
public class BukkitTask {
    final int id;
    final Plugin owner;
    final Runnable task;
    final long period;
    long next;

    BukkitTask(int id, Plugin owner, Runnable task, long next, long period) { this.id = id; this.owner = owner; this.task = task; this.next = next; this.period = period; }

    public int getTaskId() { return id; }
}
