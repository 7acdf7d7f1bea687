package com.zenmenix.investor.KLinePart;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A shared pool for background HTTP work such as HttpRequestPost.
 */
public class ThreadPoolUtilsTxt {
	private static final ExecutorService POOL = Executors.newFixedThreadPool(5);

	public static void execute(Runnable runnable) {
		POOL.execute(runnable);
	}
}
