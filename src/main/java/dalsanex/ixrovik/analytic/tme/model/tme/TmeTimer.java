/*
 * Tick counter for a repeating timer whose scheduling is done by TmeTimerHelper. start records the
 * interval and start time, resets the tick count and registers the timer. Each onTimer call
 * updates the counters and then notifies the listener. A positive tick limit counts down to
 * automatic unregistration, and a negative limit runs until stop.
 */
package dalsanex.ixrovik.analytic.tme.model.tme;

import dalsanex.ixrovik.analytic.tme.helper.TmeTimerHelper;

public final class TmeTimer {
	public interface TmeTimerListener {
		void onTimer(TmeTimer timer);
	}

	private long mStartTime;
	/**
	 * -1, or any negative value, means no tick limit, since onTimer only counts down positive
	 * values.
	 */
	private int mRemainderTimes = -1;
	private int mTickTimes;
	public TmeTimerListener mTmeTimerListener;

	public int mInterval;
	public boolean mRunning;

	public TmeTimer(TmeTimerListener listener) {
		mTmeTimerListener = listener;
	}

	public int getRemainderTimes() {
		return mRemainderTimes;
	}

	public long getRunningTimeMilliseconds() {
		return System.currentTimeMillis() - mStartTime;
	}

	public int getTickTimes() {
		return mTickTimes;
	}

	public boolean isRunning() {
		return mRunning;
	}

	/**
	 * With start(interval, 3), the third call drops the limit to 0 and unregisters, yet that tick
	 * is still counted and the listener is still notified.
	 */
	public void onTimer() {
		if (mRemainderTimes > 0) {
			if (--mRemainderTimes == 0) {
				TmeTimerHelper.unregister(this);
			}
		}
		
		++mTickTimes;

		if (mTmeTimerListener != null) {
			mTmeTimerListener.onTimer(this);
		}
	}

	public void setListener(TmeTimerListener listener) {
		mTmeTimerListener = listener;
	}

	public void start(int interval) {
		start(interval, -1);
	}

	public void start(int interval, int remainderTimes) {
		if (mRunning)
			return;

		mInterval = interval;
		mStartTime = System.currentTimeMillis();
		mRemainderTimes = remainderTimes;
		mTickTimes = 0;

		TmeTimerHelper.register(this);
	}

	public void stop() {
		if (!mRunning)
			return;

		TmeTimerHelper.unregister(this);
	}
}
