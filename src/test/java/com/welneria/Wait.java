package com.welneria;

import static org.junit.Assert.fail;

import org.robolectric.shadows.ShadowLooper;

/** Runs the main looper until a condition holds; background threads meanwhile do real work. */
public final class Wait {
	public interface Condition {
		boolean holds();
	}

	public static void until(String what, Condition condition) {
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end) {
			ShadowLooper.idleMainLooper();
			if (condition.holds()) {
				return;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		fail("timed out waiting for " + what);
	}
}
