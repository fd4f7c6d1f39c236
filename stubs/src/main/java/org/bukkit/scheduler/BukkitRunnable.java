// Stand-in for the Minecraft server API (Bukkit 1.8.8).
package org.bukkit.scheduler;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

public abstract class BukkitRunnable implements Runnable {
    private BukkitTask task;

    public BukkitTask runTaskTimer(Plugin plugin, long delay, long period) {
        if (task != null) throw new IllegalStateException("Already scheduled as " + task.getTaskId());
        return task = Bukkit.getScheduler().runTaskTimer(plugin, this, delay, period);
    }

    public int getTaskId() {
        if (task == null) throw new IllegalStateException("Not scheduled yet");
        return task.getTaskId();
    }

    public void cancel() { Bukkit.getScheduler().cancelTask(getTaskId()); }
}
