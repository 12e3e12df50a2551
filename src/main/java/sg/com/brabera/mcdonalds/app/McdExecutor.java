package sg.com.brabera.mcdonalds.app;

import android.os.AsyncTask;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import sg.com.brabera.mcdonalds.tasks.AbstractAsyncTask;

public class McdExecutor {
	
	/**
	 * One counter serves both pools, so thread numbers start at 1 and are unique across them.
	 */
	private static final ThreadFactory sThreadFactory = new ThreadFactory() {
        private final AtomicInteger mCount = new AtomicInteger(1);

        public Thread newThread(Runnable r) {
            return new Thread(r, "AsyncTask #" + mCount.getAndIncrement());
        }
    };

	/**
	 * A fixed 6 threads with at most 10 queued tasks; a 17th concurrent task is rejected with
	 * RejectedExecutionException. The 1-second keep-alive has no effect because core threads do
	 * not time out.
	 */
	public static final ExecutorService HTTP_THREAD_POOL_EXECUTOR = new ThreadPoolExecutor(
			6, // Initial pool size
			6, // Max pool size
			1, TimeUnit.SECONDS,
			new LinkedBlockingQueue<Runnable>(10),
			sThreadFactory);
	
	/**
	 * Same queue limit with 4 threads, so the limit is 14 concurrent tasks when not on Wi-Fi.
	 */
	public static final ExecutorService HTTP_THREAD_POOL_EXECUTOR_3G = new ThreadPoolExecutor(
			4, // Initial pool size
			4, // Max pool size
			1, TimeUnit.SECONDS,
			new LinkedBlockingQueue<Runnable>(10),
			sThreadFactory);
	
	/**
	 * One entry per class name; a newer task of the same class replaces the older one. Entries
	 * stay after finishing until cancel removes them.
	 */
	public static Map<String, AsyncTask<?, ?, ?>> sLatestAsyncTasks = new HashMap<String, AsyncTask<?,?,?>>();

	/**
	 * Execute an AsyncTask using the AsyncTask.THREAD_POOL_EXECUTOR.
	 */
	public static <Params> void execute(AsyncTask<Params, ?, ?> task, Params... params) {
		execute(AsyncTask.THREAD_POOL_EXECUTOR, task, params);
	}
	
	/**
	 * Execute an AsyncTask using either the HTTP_THREAD_POOL_EXECUTOR or the HTTP_THREAD_POOL_EXECUTOR_3G,
	 * depending of the network connectivity.
	 * Used if the AsyncTask is loading an image through HTTP.
	 */
	public static <Params> void executeLoadImg(AsyncTask<Params, ?, ?> task, Params... params) {
		if (McDApplication.isConnectedToWifi()) {
			execute(HTTP_THREAD_POOL_EXECUTOR, task, params);
		} else {
			execute(HTTP_THREAD_POOL_EXECUTOR_3G, task, params);
		}
	}
	
	/**
	 * Execute an AsyncTask using either the HTTP_THREAD_POOL_EXECUTOR or the HTTP_THREAD_POOL_EXECUTOR_3G,
	 * depending of the network connectivity.
	 * Used if the AsyncTask is loading data through HTTP.
	 */
	public static <Params> void executeHttp(AsyncTask<Params, ?, ?> task, Params... params) {
		if (McDApplication.isConnectedToWifi()) {
			execute(HTTP_THREAD_POOL_EXECUTOR, task, params);
		} else {
			execute(HTTP_THREAD_POOL_EXECUTOR_3G, task, params);
		}
	}
	
	/**
	 * Execute an AsyncTask using a given executor.
	 * Background tasks are remembered by class name so they can be looked up or cancelled later.
	 */
	public static <Params> void execute(Executor executor, AsyncTask<Params, ?, ?> task, Params... params) {
		if (task instanceof AbstractAsyncTask) {
			if (((AbstractAsyncTask)task).isBackground()) {
				// Registered before starting, so getLatestAsyncTask finds it right after execute
				// returns.
				sLatestAsyncTasks.put(task.getClass().getName(), task);
			}
		}
		task.executeOnExecutor(executor, params);
	}

	public static <Async extends AsyncTask<?, ?, ?>> void cancel(Class<Async> asyncTaskClass) {
		// The entry is removed even if the task has already finished; only unfinished tasks are
		// cancelled, with interruption.
		AsyncTask<?,?,?> asyncTask = sLatestAsyncTasks.remove(asyncTaskClass.getName());
		if (asyncTask != null && asyncTask.getStatus() != AsyncTask.Status.FINISHED) {
			asyncTask.cancel(true);
		}
	}

	public static <Async> Async getLatestAsyncTask(Class<Async> asyncTaskClass) {
		// Returns null if no background task of that class has run, and may return one that has
		// finished.
		return (Async) sLatestAsyncTasks.get(asyncTaskClass.getName());
	}
}
