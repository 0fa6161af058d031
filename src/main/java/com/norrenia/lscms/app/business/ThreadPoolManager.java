/*
 * Shares one fixed-size thread pool across the app through an eagerly created instance. It runs
 * fire-and-forget Runnables, or Boolean Callables wrapped in a FutureTask the caller can wait on.
 */
package com.norrenia.lscms.app.business;

import android.util.Log;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;

public class ThreadPoolManager {

	private static final String LOG_TAG = "ThreadPoolManager";
	private static final ThreadPoolManager instance = new ThreadPoolManager();
	private ExecutorService threadPool = null;

	public static ThreadPoolManager getInstance() {
		return instance;
	}

	public ThreadPoolManager() {
		// At most 100 tasks run at once; further tasks wait in the pool's queue.
		threadPool = Executors.newFixedThreadPool(100);
	}

	public void addTask(Runnable task) {

		try {
			if (task != null) {
				threadPool.execute(task);
			}
		} catch (Exception e) {
			// Exceptions thrown by execute are logged rather than passed to the caller.
			Log.e(LOG_TAG, "", e);
		}
	}

	public FutureTask addTaskCallback(Callable<Boolean> task) {

		FutureTask ft = null;
		if (task != null) {
			ft = new FutureTask(task);
			threadPool.submit(ft);
		}
		// Returns null for a null task, so callers must check before calling get.
		return ft;
	}
}
