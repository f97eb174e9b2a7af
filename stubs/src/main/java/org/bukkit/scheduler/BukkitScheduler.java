// Stands in for the Bukkit API: tasks run on the next tick.
package org.bukkit.scheduler;

import java.util.*;
import org.bukkit.plugin.*;

public final class BukkitScheduler {
    private final List<Runnable> tasks = new ArrayList<>();

    public void runTask(Plugin plugin, Runnable task) { tasks.add(task); }

    /** One server tick: runs the tasks queued before it. */
    public void tick() {
        List<Runnable> due = List.copyOf(tasks);
        tasks.clear();
        due.forEach(Runnable::run);
    }
}
