package pss.core.tools;

import java.util.TimerTask;

/**
 * Collects what is no longer needed from the object it watches. run() makes one collection;
 * being a TimerTask, it runs at an interval through java.util.Timer.schedule(this, delay, period)
 * (or any ScheduledExecutorService) and stops with cancel().
 */
public abstract class JGarbageCollector extends TimerTask {

	private final Object collectableObject;

	public JGarbageCollector(Object collectableObject) {
		this.collectableObject = collectableObject;
	}

	public Object getCollectableObject() {
		return collectableObject;
	}

	/**
	 * Runs on the timer's thread, not on the thread that scheduled it.
	 */
	protected abstract void collect();

	@Override
	public void run() {
		// An exception thrown by collect() leaves run(); on a java.util.Timer that ends the
		// timer's thread and every task scheduled on it.
		collect();
	}
}
