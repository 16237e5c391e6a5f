/*
 * Runs doing() as a FutureTask on AsyncTask's shared thread pool, then posts the result or the
 * exception to the main looper, where the cancelled flag decides whether any callback runs.
 */
package com.selvedor.kanqiula.task;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

/**
 * 后台任务（类似AsyncTask）：execute()在主线程调用onPreExecute()，再在后台线程执行doing()，
 * 结果回到主线程：
 * <ul>
 * <li>成功：onSuccess(result)，然后onFinish(result)；</li>
 * <li>doing()抛出异常：onException(ex)，然后onFinish(null)。</li>
 * </ul>
 * onFinish总会被调用（收尾，如关闭等待框），失败时result为null。cancel()之后不再回调。
 */
public abstract class AsyncJob<Params, Progress, Result> {

	/**
	 * volatile, so a cancel() from another thread is seen by the main-thread check in deliver().
	 */
	private volatile boolean cancelled = false;

	/**
	 * Null until execute() submits, so a cancel() before that only sets the flag.
	 */
	private Future<?> future;

	protected void onPreExecute() {
	}

	protected abstract Result doing(Params... params);

	protected void onSuccess(Result result) {
	}

	protected void onFinish(Result result) {
	}

	protected void onException(Throwable ex) {
	}

	public final boolean isCancelled() {
		return cancelled;
	}

	public final boolean cancel(boolean mayInterruptIfRunning) {
		boolean wasCancelled = cancelled;
		cancelled = true;
		if (future != null) {
			future.cancel(mayInterruptIfRunning);
		}
		// Returns true only on the first call; later calls still cancel the future but return
		// false.
		return !wasCancelled;
	}

	@SafeVarargs
	public final AsyncJob<Params, Progress, Result> execute(final Params... params) {
		onPreExecute();
		// onPreExecute() may cancel the job, and then nothing is submitted and no callback
		// follows.
		if (cancelled) {
			return this;
		}
		future = submit(new Runnable() {
			@Override
			public void run() {
				Result result = null;
				Throwable error = null;
				try {
					result = doing(params);
				} catch (Throwable t) {
					error = t;
				}
				deliver(result, error);
			}
		});
		return this;
	}

	private static Future<?> submit(Runnable job) {
		FutureTask<Void> task = new FutureTask<Void>(job, null);
		AsyncTask.THREAD_POOL_EXECUTOR.execute(task);
		return task;
	}

	private void deliver(final Result result, final Throwable error) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				// Checked when the result arrives, so a cancel() made after doing() finished still
				// stops onSuccess, onException and onFinish.
				if (cancelled) {
					return;
				}
				if (error != null) {
					onException(error);
					onFinish(null);
				} else {
					onSuccess(result);
					onFinish(result);
				}
			}
		});
	}
}
