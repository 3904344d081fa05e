/*
 * Sleeps that swallow any exception, so an interrupt ends the wait early without being passed on.
 * sleepRandom waits a uniform time in [0, maxMillis).
 */
package com.dortenia.mediacenter.core.util;

public final class ThreadUtils {
	public final static void sleep(int millis) {
		try {
			Thread.sleep(millis);
		} catch (Exception e) {
		}
	}
	
	public final static void sleepRandom(int maxMillis) {
		int millis = (int) (Math.random() * maxMillis);
		try {
			Thread.sleep(millis);
		} catch (Exception e) {
		}
	}
}
