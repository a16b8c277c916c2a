// Stand-in for Bukkit's org.bukkit.scheduler.BukkitTask, the handle the scheduler returns.
package org.bukkit.scheduler;

public interface BukkitTask {
    int getTaskId();

    void cancel();
}
