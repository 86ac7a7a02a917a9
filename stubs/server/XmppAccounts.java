/*
 * Stand-in for the school's backend, used by tests (the real one cannot be had): the users' XMPP accounts.
 * Start: mvn -q test-compile exec:java -Dexec.classpathScope=test -Dexec.mainClass=stubs.server.ApiServer -Dejt.api.port=8080
 *        -Dejt.xmpp.host=127.0.0.1 -Dejt.xmpp.port=5222
 */
package stubs.server;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.XMPPError;

/**
 * Creates a user's XMPP account (same name and password) by in-band registration on the XMPP server
 * named by the system property ejt.xmpp.host (port ejt.xmpp.port, default 5222); does nothing when
 * ejt.xmpp.host is unset. The JID domain is the app's Properties.XMPP_SERVER.
 */
public class XmppAccounts {

	public static final String DOMAIN = "203.0.113.10";

	public static void create(String user, String password) {
		String host = System.getProperty("ejt.xmpp.host");
		if (host == null || host.isEmpty()) {
			return;
		}
		int port = Integer.parseInt(System.getProperty("ejt.xmpp.port", "5222"));
		ConnectionConfiguration config = new ConnectionConfiguration(host, port, DOMAIN);
		config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
		config.setReconnectionAllowed(false);
		XMPPConnection connection = new XMPPConnection(config);
		try {
			connection.connect();
			connection.getAccountManager().createAccount(user, password);
		} catch (XMPPException e) {
			// conflict: the account exists already, which is what we want
			XMPPError error = e.getXMPPError();
			if (error == null || !(error.getCode() == 409 || "conflict".equals(error.getCondition()))) {
				System.err.println("XMPP account " + user + " not created: " + e);
			}
		} finally {
			connection.disconnect();
		}
	}
}
