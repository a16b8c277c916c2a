// Stand-in server: a scheduler counted in ticks (sync tasks run on the server thread as ticks pass; async ones on their own threads). Not Bukkit's code.
package standin;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;

/**
 * Sync tasks run only when tick() is called, and on the calling thread, whereas Bukkit runs them
 * on its main thread as ticks pass every 50 ms.
 */
public class StandInScheduler implements BukkitScheduler {
    private final StandInServer server;
    private final List<Task> pending = new ArrayList<>();
    private final ExecutorService async = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "Stand-in async task");
        t.setDaemon(true);
        return t;
    });
    private long tick;
    private int lastId;

    StandInScheduler(StandInServer server) {
        this.server = server;
    }

    final class Task implements BukkitTask {
        private final int id;
        final Plugin plugin;
        private final Runnable runnable;
        final long due;
        volatile boolean cancelled;
        Future<?> future;

        Task(Plugin plugin, Runnable runnable, long due) {
            if (!plugin.isEnabled()) {
                // Bukkit throws IllegalPluginAccessException here, not IllegalStateException.
                throw new IllegalStateException("Plugin attempted to register task while disabled");
            }
            synchronized (StandInScheduler.this) {
                this.id = ++lastId;
            }
            this.plugin = plugin;
            this.runnable = runnable;
            this.due = due;
        }

        @Override
        public int getTaskId() {
            return id;
        }

        @Override
        public void cancel() {
            cancelled = true;
            if (future != null) {
                future.cancel(false);
            }
        }

        void run() {
            try {
                runnable.run();
            } catch (Throwable e) {
                server.report(plugin.getName() + " generated an exception while executing task " + id, e);
            }
        }
    }

    @Override
    public BukkitTask runTask(Plugin plugin, Runnable task) {
        return runTaskLater(plugin, task, 1);
    }

    @Override
    public synchronized BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay) {
        Task t = new Task(plugin, task, tick + Math.max(1, delay));
        pending.add(t);
        return t;
    }

    @Override
    public BukkitTask runTaskAsynchronously(Plugin plugin, Runnable task) {
        Task t = new Task(plugin, task, 0);
        t.future = async.submit(t::run);
        return t;
    }

    // One tick: the tasks now due run in the order they were due and made.
    void tick() {
        List<Task> due = new ArrayList<>();
        synchronized (this) {
            tick++;
            pending.removeIf(t -> t.cancelled || (t.due <= tick && due.add(t)));
        }
        due.sort(Comparator.comparingLong((Task t) -> t.due).thenComparingInt(Task::getTaskId));
        for (Task t : due) {
            if (!t.cancelled) {
                t.run();
            }
        }
    }

    synchronized void cancelTasks(Plugin plugin) {
        // Only pending sync tasks are dropped, and the plugin's async tasks keep running, whereas
        // Bukkit's cancelTasks stops those too.
        pending.removeIf(t -> t.plugin == plugin);
    }

    void shutdown() {
        synchronized (this) {
            pending.clear();
        }
        async.shutdownNow();
        try {
            async.awaitTermination(5, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
