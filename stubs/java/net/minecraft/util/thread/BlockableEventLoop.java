// Stand-in for Minecraft's BlockableEventLoop (net.minecraft.util.thread.BlockableEventLoop): a plain replacement written from the mod's call sites.
package net.minecraft.util.thread;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * An executor owned by one thread (the one that constructed it): execute runs a task at once on
 * that thread and queues it from any other; the owner drains the queue with runAllTasks.
 */
public abstract class BlockableEventLoop<R extends Runnable> implements Executor {
    private static final Logger LOGGER = LogManager.getLogger();

    private final String name;
    private final Queue<R> pendingRunnables = new ConcurrentLinkedQueue<>();
    private final Thread owner = Thread.currentThread();

    protected BlockableEventLoop(String name) {
        this.name = name;
    }

    protected abstract R wrapRunnable(Runnable runnable);

    /** Whether a queued task may run now; all may by default. */
    protected boolean shouldRun(R task) {
        return true;
    }

    protected Thread getRunningThread() {
        return owner;
    }

    public boolean isSameThread() {
        return Thread.currentThread() == getRunningThread();
    }

    /** True when execute must queue rather than run at once. */
    protected boolean scheduleExecutables() {
        return !isSameThread();
    }

    @Override
    public void execute(Runnable task) {
        if (scheduleExecutables()) tell(wrapRunnable(task));
        else task.run();
    }

    /** Queues a task; callable from any thread. */
    public void tell(R task) {
        pendingRunnables.add(task);
    }

    /** Runs queued tasks, including ones they queue, until none is left or one may not run yet. */
    public void runAllTasks() {
        while (pollTask()) {
        }
    }

    public boolean pollTask() {
        R task = pendingRunnables.peek();
        if (task == null || !shouldRun(task)) return false;
        pendingRunnables.remove();
        doRunTask(task);
        return true;
    }

    protected void doRunTask(R task) {
        try {
            task.run();
        } catch (Exception e) {
            LOGGER.fatal("Error executing task on {}", name, e);
        }
    }
}
