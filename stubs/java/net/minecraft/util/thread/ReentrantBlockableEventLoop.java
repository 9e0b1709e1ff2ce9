// Stand-in for Minecraft's ReentrantBlockableEventLoop (net.minecraft.util.thread.ReentrantBlockableEventLoop): a plain replacement written from the mod's call sites.
package net.minecraft.util.thread;

/** An event loop whose queued tasks may themselves execute tasks: those are queued and run in the same drain. */
public abstract class ReentrantBlockableEventLoop<R extends Runnable> extends BlockableEventLoop<R> {
    private int reentrantCount;

    protected ReentrantBlockableEventLoop(String name) {
        super(name);
    }

    public boolean runningTask() {
        return reentrantCount != 0;
    }

    @Override
    protected boolean scheduleExecutables() {
        return runningTask() || super.scheduleExecutables();
    }

    @Override
    protected void doRunTask(R task) {
        reentrantCount++;
        try {
            super.doRunTask(task);
        } finally {
            reentrantCount--;
        }
    }
}
