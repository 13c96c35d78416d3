/*
 * Runs beacon requests on one process-wide fixed thread pool. shared() lazily creates the single
 * BeaconPool, and submit() hands each BeaconRequest to its executor without keeping the returned
 * future, so response codes are not collected here.
 */
package com.brarevio.internal.beacon;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BeaconPool {

	private static final String logTag = "b";

	private final ExecutorService executor;
	private static volatile BeaconPool instance = null;

	private BeaconPool() {
		if (instance != null) {
			throw new RuntimeException("Use shared() method to get the single instance of BeaconPool");
		}
		this.executor = Executors.newFixedThreadPool(threadCount());
	}

	public static synchronized BeaconPool shared() {
		if (instance == null) {
			synchronized (BeaconPool.class) {
				if (instance == null) {
					instance = new BeaconPool();
				}
			}
		}
		return instance;
	}

	/**
	 * Determine number of threads to process pool.
	 */
	private int threadCount() {
		// Two threads per core plus one, e.g. 4 cores give 9 threads.
		return Runtime.getRuntime().availableProcessors() * 2 + 1;
	}

	public void submit(BeaconRequest request) {
		executor.submit(request);
	}
}
