/*
 * Checks that UpdateManager reports state 2 through its state-change callback when the version
 * document served by the test API server cannot be parsed.
 */
package com.pelvirel.utils.app;

import static org.junit.Assert.assertEquals;

import com.welneria.Wait;
import com.welneria.utils.Properties;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicInteger;

import stubs.host.StandInRunner;
import stubs.server.ApiServer;

/** The error state, which the welcome screen answers by ending the app (so it is checked here). */
@RunWith(StandInRunner.class)
public class UpdateManagerTest {
	@Test
	public void unreadableDocumentIsTheErrorState() {
		// -1 means no state yet, so the wait below ends at the first callback, whatever state that
		// callback brings.
		final AtomicInteger state = new AtomicInteger(-1);
		// A malformed document, which the version check cannot read.
		ApiServer.setVersionDocument("not a version document<");
		UpdateManager updator = UpdateManager.getUpdateManager();
		updator.SetVersionUrl(Properties.VersionCheckURL);
		updator.setStateChangeCallback(new UpdateManager.StateChangeCallback() {
			public void change(int newState) {
				state.set(newState);
			}
		});
		updator.checkAppUpdate(RuntimeEnvironment.getApplication(), false);
		Wait.until("a state", new Wait.Condition() {
			public boolean holds() {
				return state.get() != -1;
			}
		});
		assertEquals(2, state.get());
	}
}
