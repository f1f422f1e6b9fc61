/*
 * Countdown timer driven by a Handler that reschedules itself with delayed messages. start sets an
 * absolute deadline on the elapsedRealtime clock and sends the first tick at once. Each tick
 * computes the time left, calls onTick and schedules the next tick, until the deadline passes and
 * onFinish runs. cancel sets a flag and removes pending ticks, and both sides synchronize on the
 * timer, so a tick never interleaves with start or cancel.
 */
package com.soldevo.soldevo_privace_z_space.common.utils;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

public abstract class TickTimer {
	/**
	 * 计时终止时间
	 */
	private long stopTimeInMillis;

    /**
     * 毫秒数
     */
    private final long millisInFuture;

    /**
     * 回调时间间隔
     */
    private final long countDownInterval;

    private static final int MSG_TICK = 1;

    private boolean cancelled = false;

    /**
     * Created without a Looper, so the Handler binds to the looper of the thread that constructs
     * the timer, and the callbacks run on that thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            synchronized (TickTimer.this) {
                if (cancelled) {
                    return;
                }

                final long millisLeft = stopTimeInMillis - SystemClock.elapsedRealtime();

                //  已经结束
                if (millisLeft <= 0) {
                	stopTimeInMillis = 0;
                    onFinish();
                } else {
                    long lastTickStart = SystemClock.elapsedRealtime();
                    onTick(millisLeft);

                    //  扣除本次回调所耗的时间
                    long lastTickDuration = SystemClock.elapsedRealtime() - lastTickStart;
                    long delay;

                    // In the final partial interval, the delay is just the remaining time, so
                    // onFinish fires close to the deadline. For example, 300 ms left with a 1000
                    // ms interval and a 20 ms onTick gives a delay of 280 ms.
                    if (millisLeft < countDownInterval) {
                        delay = millisLeft - lastTickDuration;
                        if (delay < 0) {
                            delay = 0;
                        }
                    } else {
                        delay = countDownInterval - lastTickDuration;

                        // special case: user's onTick took more than interval to
                        // complete, skip to next interval
                        while (delay < 0) {
                            delay += countDownInterval;
                        }
                    }
                    sendMessageDelayed(obtainMessage(MSG_TICK), delay);
                }
            }
        }
    };

    /**
	 * 回调时间间隔
	 */
	public TickTimer(long millisInFuture, long countDownInterval) {
		this.millisInFuture = millisInFuture;
		this.countDownInterval = countDownInterval;
	}

    /**
     * 停止
     */
    public final synchronized void cancel() {
        cancelled = true;
        handler.removeMessages(MSG_TICK);
    }

    /**
	 * 开始，时间精度不会很高
	 */
	public final synchronized TickTimer start() {
		cancelled = false;
		// A non-positive duration calls onFinish synchronously, on the caller's thread.
		if (millisInFuture <= 0) {
			onFinish();
			return this;
		}
		// A deadline left over from a cancelled run is kept, so calling start after cancel resumes
		// the original countdown instead of restarting it. The deadline is reset only when the
		// handler reaches it and calls onFinish.
		if (stopTimeInMillis <= 0) {
			stopTimeInMillis = SystemClock.elapsedRealtime() + millisInFuture;
		}
		if (handler.hasMessages(MSG_TICK)) {
			handler.removeMessages(MSG_TICK);
		}
		handler.sendMessage(handler.obtainMessage(MSG_TICK));
		return this;
	}

    /**
     * 时间回调
     */
    public abstract void onTick(long millisUntilFinished);

	/**
	 * 时间结束
	 */
	public abstract void onFinish();
}
