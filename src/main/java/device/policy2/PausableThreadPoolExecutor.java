/*
 * A thread pool whose workers check a pause flag before each task and block on a lock condition
 * while the flag is set.
 */
package device.policy2;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

public class PausableThreadPoolExecutor extends ThreadPoolExecutor  {

	private boolean paused;
	private ReentrantLock lock = new ReentrantLock();
	private Condition pauseCondition = lock.newCondition();


	public PausableThreadPoolExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime,
			TimeUnit unit, BlockingQueue<Runnable> workQueue) {
		super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue);
	}

	// overriding hook method
	@Override
	protected void beforeExecute(Thread t, Runnable r) {
		super.beforeExecute(t, r);
		// The flag is read under the lock, and the loop checks it again after each wake-up, so a
		// spurious wake-up does not start a task while paused.
		lock.lock();
		try {
			while (paused)
				pauseCondition.await();
		} catch (InterruptedException ie) {
			// An interrupt during the wait is restored on the worker thread, and the task then
			// runs.
			t.interrupt();
		} finally {
			lock.unlock();
		}
	}
}
