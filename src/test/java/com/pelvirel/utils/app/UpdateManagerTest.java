package com.pelvirel.utils.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.welneria.Wait;
import com.welneria.utils.Properties;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.atomic.AtomicInteger;

import stubs.host.StandInRunner;
import stubs.server.ApiServer;

@RunWith(StandInRunner.class)
public class UpdateManagerTest {
	private final AtomicInteger state = new AtomicInteger(-1);

	@After
	public void restoreVersionDocument() {
		ApiServer.setVersionCode(1);
		ApiServer.setVersionDocument(null);
	}

	private void check() {
		UpdateManager updator = UpdateManager.getUpdateManager();
		updator.SetVersionUrl(Properties.VersionCheckURL);
		updator.SetAppName("Ejt");
		updator.setStateChangeCallback(new UpdateManager.StateChangeCallback() {
			public void change(int newState) {
				state.set(newState);
			}
		});
		updator.checkAppUpdate(RuntimeEnvironment.getApplication(), false);
	}

	@Test
	public void sameVersionGoesOn() {
		check();
		Wait.until("a state", new Wait.Condition() {
			public boolean holds() {
				return state.get() != -1;
			}
		});
		assertEquals(0, state.get());
	}

	@Test
	public void newerVersionPromptsAndLaterGoesOn() {
		ApiServer.setVersionCode(2);
		check();
		Wait.until("the prompt", new Wait.Condition() {
			public boolean holds() {
				return ShadowAlertDialog.getLatestAlertDialog() != null;
			}
		});
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(-1, state.get());
		prompt.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Wait.until("a state", new Wait.Condition() {
			public boolean holds() {
				return state.get() != -1;
			}
		});
		assertEquals(1, state.get());
	}

	@Test
	public void unreadableDocumentIsTheErrorState() {
		ApiServer.setVersionDocument("not a version document<");
		check();
		Wait.until("a state", new Wait.Condition() {
			public boolean holds() {
				return state.get() != -1;
			}
		});
		assertEquals(2, state.get());
	}
}
