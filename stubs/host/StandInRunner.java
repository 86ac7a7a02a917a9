/*
 * Part of the Android host stand-in (Robolectric runs the app here): a test runner that first
 * starts the stand-in API server and the XMPP server on this machine and points the app at them,
 * then runs the app's classes in Robolectric's sandbox. Tests and the start command use it.
 */
package stubs.host;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.TestLifecycle;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

import stubs.server.ApiServer;

public class StandInRunner extends RobolectricTestRunner {
	public StandInRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
		startXmppServer();
		if (System.getProperty("ejt.xmpp.host") == null) {
			System.setProperty("ejt.xmpp.host", "127.0.0.1");
		}
		ApiServer.get();
	}

	@Override
	protected Class<? extends TestLifecycle> getTestLifecycleClass() {
		return Host.Lifecycle.class;
	}

	/** The servers live outside the sandbox, once per JVM. */
	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
		return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
				.doNotAcquirePackage("stubs.server").build();
	}

	private static synchronized void startXmppServer() throws InitializationError {
		try {
			Process start = new ProcessBuilder("stubs/xmpp/start.sh").inheritIO().start();
			if (start.waitFor() != 0) {
				throw new InitializationError("stubs/xmpp/start.sh failed");
			}
		} catch (Exception e) {
			throw new InitializationError(e);
		}
	}
}
