/*
 * Part of the Android host stand-in (Robolectric runs the app here): what the Android system does
 * for the app that Robolectric leaves out. It creates the app's background service, as a bind with
 * BIND_AUTO_CREATE would, and hands its binder to the activities that bind it; at the end of each
 * test it destroys that service, as Android does when the app goes, so that no XMPP session or
 * late login result of one test reaches the next, and closes the message cache's shared database
 * helper, which the app's process would take with it; and each test begins on the stand-in
 * server's seeded state.
 */
package stubs.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.welneria.data.DBOpenHelper;
import com.welneria.service.EjtMainService;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.robolectric.DefaultTestLifecycle;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubs.server.ApiServer;

public final class Host {
	private static EjtMainService started;

	private Host() {
	}

	/** Run by StandInRunner's test lifecycle: each test starts on the server's seeded state. */
	public static class Lifecycle extends DefaultTestLifecycle {
		@Override
		public void beforeTest(Method method) {
			ApiServer.get().reset();
			super.beforeTest(method);
		}

		@Override
		public void afterTest(Method method) {
			if (started != null) {
				started.unRegisterConnectionStatusCallback();
				started.onDestroy();
				started = null;
			}
			try {
				Field helper = DBOpenHelper.class.getDeclaredField("helper");
				helper.setAccessible(true);
				if (helper.get(null) != null) {
					((DBOpenHelper) helper.get(null)).close();
					helper.set(null, null);
				}
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			}
			super.afterTest(method);
		}
	}

	/** Creates EjtMainService; later binds to it are answered with its binder. */
	public static EjtMainService startService() {
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = new Intent(app, EjtMainService.class);
		EjtMainService service = Robolectric.buildService(EjtMainService.class, intent).create().get();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, EjtMainService.class),
				service.onBind(intent));
		started = service;
		return service;
	}
}
