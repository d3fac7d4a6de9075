/*
 * Thread pool that can be paused. pause sets a flag under a lock. Each worker checks the flag in
 * beforeExecute and waits until resume clears it and wakes every waiter. Running tasks keep going;
 * only tasks that have not yet started are held.
 */
package app.ping;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

public class PausableThreadPoolExecutor extends ThreadPoolExecutor {

    /**
     * Read and written only while lock is held.
     */
    private boolean paused;

    private ReentrantLock lock = new ReentrantLock();

    private Condition resumed = lock.newCondition();

    public PausableThreadPoolExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit, BlockingQueue workQueue) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue);
    }

    public void pause() {
        lock.lock();
        try {
            paused = true;
        } finally {
            lock.unlock();
        }
    }

    public void resume() {
        lock.lock();
        try {
            paused = false;
            resumed.signalAll();
        } finally {
            lock.unlock();
        }
    }

    @Override
    protected void beforeExecute(Thread thread, Runnable runnable) {
        super.beforeExecute(thread, runnable);
        lock.lock();
        // The loop makes a woken worker check the flag again, so it goes back to waiting if pause
        // was called again first.
        try {
            while (paused) resumed.await();
        } catch (InterruptedException ignored) {
            // Restores the interrupt status, then lets the task run.
            thread.interrupt();
        } finally {
            lock.unlock();
        }
    }
}
