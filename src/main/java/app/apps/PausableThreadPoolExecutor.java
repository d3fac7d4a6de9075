package app.apps;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

/**
 * ThreadPoolExecutor with pausing capabilities
 * 
 */
public class PausableThreadPoolExecutor extends ThreadPoolExecutor {

    /**
     * Read only under pauseLock; any code that changes it must hold the lock and signal
     * resumeCondition.
     */
    private boolean paused;
    private ReentrantLock pauseLock = new ReentrantLock();
    private Condition resumeCondition = pauseLock.newCondition();

    /**
     * @see ThreadPoolExecutor#ThreadPoolExecutor(int, int, long, TimeUnit,
     *      BlockingQueue)
     */
    public PausableThreadPoolExecutor(int corePoolSize, int maximumPoolSize,
            long keepAliveTime, TimeUnit unit,
            BlockingQueue<Runnable> workQueue) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue);
    }

    @Override
    protected void beforeExecute(Thread thread, Runnable runnable) {
        // Let current thread to be suspended before executing actual task
        super.beforeExecute(thread, runnable);

        // Acquire lock
        pauseLock.lock();
        try {
            // Wait for resume call
            while (paused) {
                // The loop rechecks the flag so that spurious wakeups do not start a task while
                // still paused.
                resumeCondition.await();
            }
        } catch (InterruptedException e) {
        	// Interrupt the thread if waiting was interrupted
            thread.interrupt();
        } finally {
            // Release lock
            pauseLock.unlock();
        }
    }

}
