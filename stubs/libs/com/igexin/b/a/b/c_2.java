// Stand-in for the Getui push SDK (com.igexin): c_2, the scheduler of the push stand-in's timer tasks (g) on one
// background thread; a task has at most one pending run.
package com.igexin.b.a.b;

import com.igexin.push.g.b.g;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class c_2 {

    private static final c_2 INSTANCE = new c_2();

    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor(runnable -> {
        Thread thread = new Thread(runnable, "igexin-timer");
        thread.setDaemon(true);
        return thread;
    });
    private final Map<g, ScheduledFuture<?>> pending = new HashMap<>();

    public static c_2 b() {
        return INSTANCE;
    }

    /** Runs task after its delay, in place of a run already pending. */
    public void a(g task) {
        a(task, false, true);
    }

    /** Runs task now or after its delay; replace says whether a run already pending gives way to this one. */
    public synchronized void a(g task, boolean now, boolean replace) {
        ScheduledFuture<?> old = pending.get(task);
        if (old != null) {
            if (!replace) {
                return;
            }
            old.cancel(false);
        }
        schedule(task, now ? 0 : task.delayMillis());
    }

    private void schedule(g task, long delay) {
        pending.put(task, executor.schedule(() -> run(task), Math.max(0, delay), TimeUnit.MILLISECONDS));
    }

    private void run(g task) {
        synchronized (this) {
            pending.remove(task);
        }
        try {
            task.a();
        } catch (Throwable t) {
            com.igexin.b.a.c.b_2.a("task " + task.b() + " failed: " + t);
        }
        synchronized (this) {
            if (task.o && !pending.containsKey(task)) {
                schedule(task, task.delayMillis());
            }
        }
    }
}
