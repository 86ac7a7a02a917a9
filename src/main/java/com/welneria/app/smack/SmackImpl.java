package com.welneria.app.smack;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.Environment;

import com.welneria.app.db.ChatProvider;
import com.welneria.app.db.RosterProvider;
import com.welneria.exception.XXException;
import com.welneria.service.EjtMainService;
import com.welneria.utils.Properties;
import com.pelvirel.debug.AppLogger;

import java.util.Collection;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.Roster;
import org.jivesoftware.smack.RosterListener;
import org.jivesoftware.smack.SASLAuthentication;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.filter.OrFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.util.StringUtils;

/**
 * The XMPP side of EjtMainService. Received chat messages go into ChatProvider and to the
 * service (sound, notification, attachment download); roster and presence changes go into
 * RosterProvider and to the service's rosterChanged().
 * <p>
 * The server is the system property "ejt.xmpp.host" (default Properties.XMPP_SERVER) at port
 * "ejt.xmpp.port" (default 5222); the XMPP domain is always Properties.XMPP_SERVER.
 */
public class SmackImpl {
	private static final String XMPP_RESOURCE = "Ejt";

	/**
	 * The connection of the newest instance. Other screens use it for the roster, and the service
	 * sends uploaded voice and image messages through it.
	 */
	public static XMPPConnection mXMPPConnection;

	private EjtMainService mService;
	private ContentResolver mContentResolver;
	private Roster mRoster;
	private PacketListener mPacketListener;
	private RosterListener mRosterListener;
	private ConnectionListener mConnectionListener;

	static {
		// PLAIN first, over TLS
		SASLAuthentication.supportSASLMechanism("PLAIN", 0);
	}

	public SmackImpl(EjtMainService service) {
		mService = service;
		mContentResolver = service.getContentResolver();
		String host = System.getProperty("ejt.xmpp.host", Properties.XMPP_SERVER);
		int port = Integer.getInteger("ejt.xmpp.port", 5222).intValue();
		ConnectionConfiguration config = new ConnectionConfiguration(host, port,
				Properties.XMPP_SERVER);
		config.setSecurityMode(ConnectionConfiguration.SecurityMode.required);
		config.setSASLAuthenticationEnabled(true);
		config.setReconnectionAllowed(false);
		mXMPPConnection = new XMPPConnection(config);
	}

	/**
	 * Connects and logs in; the listeners are set before the login so that messages and roster
	 * items sent right after it are not missed.
	 */
	public boolean login(String account, String password) throws XXException {
		try {
			mXMPPConnection.connect();
			if (!mXMPPConnection.isConnected()) {
				throw new XXException("SMACK connect failed without exception!");
			}
			registerConnectionListener();
			registerMessageListener();
			registerRosterListener();
			mXMPPConnection.login(account, password, XMPP_RESOURCE);
			sendOfflineMessages(account + "@" + Properties.XMPP_SERVER);
		} catch (XXException e) {
			throw e;
		} catch (Exception e) {
			AppLogger.e("xmpp login failed: " + e.getLocalizedMessage());
			if (mXMPPConnection.isConnected()) {
				mXMPPConnection.disconnect();
			}
			Throwable cause = e instanceof XMPPException ? ((XMPPException) e)
					.getWrappedThrowable() : e.getCause();
			throw new XXException(e.getLocalizedMessage(), cause);
		}
		return mXMPPConnection.isAuthenticated();
	}

	public boolean logout() {
		try {
			mXMPPConnection.removeConnectionListener(mConnectionListener);
			mXMPPConnection.removePacketListener(mPacketListener);
			if (mRoster != null) {
				mRoster.removeRosterListener(mRosterListener);
			}
			if (mXMPPConnection.isConnected()) {
				mXMPPConnection.disconnect();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	public boolean isAuthenticated() {
		if (mXMPPConnection != null) {
			return mXMPPConnection.isConnected()
					&& mXMPPConnection.isAuthenticated();
		}
		return false;
	}

	/**
	 * 发送上线状态
	 */
	public void setStatusFromConfig() {
		Presence presence = new Presence(Presence.Type.available);
		mXMPPConnection.sendPacket(presence);
	}

	/**
	 * Stores the message as sent, then sends it: text directly, voice and image through the
	 * service, which uploads the file first and sends its link.
	 */
	public void sendMessagePacket(String user, Message message) {
		addSentMessageToDB(mContentResolver, user, message, 1);
		sendBySubject(message);
	}

	private void sendBySubject(Message message) {
		String subject = message.getSubject();
		if ("voice".equals(subject)) {
			mService.sendvoicebyserver(message);
		} else if ("image".equals(subject)) {
			mService.sendimagebyserver(message);
		} else {
			mXMPPConnection.sendPacket(message);
		}
	}

	/**
	 * Stores a message that could not be sent, marked unsent (read = 0).
	 */
	public static void sendOfflineMessagePacket(ContentResolver contentResolver,
			String toJid, Message message) {
		addSentMessageToDB(contentResolver, toJid, message, 0);
	}

	/**
	 * Sends the user's messages stored unsent, oldest first, as sendMessagePacket sends them,
	 * and marks them sent (read = 1).
	 */
	private void sendOfflineMessages(String loginJid) {
		Cursor cursor = mContentResolver.query(ChatProvider.CONTENT_URI,
				new String[] { "_id", "friend_jid", "message", "subject", "property",
						"cname", "file_send_dir", "friend_avatar_url", "pid" },
				"login_jid = ? AND from_me = 1 AND read = 0",
				new String[] { loginJid }, "date ASC");
		if (cursor != null) {
			try {
			while (cursor.moveToNext()) {
				Message message = new Message(cursor.getString(1), Message.Type.chat);
				message.setFrom(loginJid);
				message.setPacketID(cursor.getString(8));
				message.setSubject(cursor.getString(3));
				message.setBody(cursor.getString(2));
				message.setProperty("property", cursor.getString(4));
				message.setProperty("cname", cursor.getString(5));
				message.setProperty("fileSendPath", cursor.getString(6));
				message.setProperty("friendHeadUrl", cursor.getString(7));
				message.setProperty("LoginJid", loginJid);
				sendBySubject(message);
				ContentValues values = new ContentValues();
				values.put("read", 1);
				mContentResolver.update(ContentUris.withAppendedId(
						ChatProvider.CONTENT_URI, cursor.getLong(0)), values, null, null);
			}
			} finally {
				cursor.close();
			}
		}
	}

	private static void addSentMessageToDB(ContentResolver contentResolver,
			String toJid, Message message, int read) {
		String loginJid = getProperty(message, "LoginJid");
		if (loginJid == null) {
			loginJid = StringUtils.parseBareAddress(message.getFrom());
		}
		ContentValues values = new ContentValues();
		values.put("date", System.currentTimeMillis());
		values.put("from_me", 1);
		values.put("friend_jid", StringUtils.parseBareAddress(toJid));
		values.put("login_jid", loginJid);
		values.put("message", message.getBody());
		values.put("read", read);
		values.put("subject", message.getSubject());
		values.put("property", getProperty(message, "property"));
		values.put("cname", getProperty(message, "cname"));
		values.put("file_send_dir", getProperty(message, "fileSendPath"));
		values.put("friend_avatar_url", getProperty(message, "friendHeadUrl"));
		values.put("pid", message.getPacketID());
		contentResolver.insert(ChatProvider.CONTENT_URI, values);
	}

	private static String getProperty(Message message, String name) {
		Object value = message.getProperty(name);
		return value == null ? null : value.toString();
	}

	private void registerConnectionListener() {
		mConnectionListener = new ConnectionListener() {
			@Override
			public void connectionClosed() {
			}

			@Override
			public void connectionClosedOnError(Exception e) {
				// the service schedules the reconnect
				mService.postConnectionFailed(e.getLocalizedMessage());
			}

			@Override
			public void reconnectingIn(int seconds) {
			}

			@Override
			public void reconnectionSuccessful() {
			}

			@Override
			public void reconnectionFailed(Exception e) {
			}
		};
		mXMPPConnection.addConnectionListener(mConnectionListener);
	}

	private void registerMessageListener() {
		mPacketListener = new PacketListener() {
			@Override
			public void processPacket(Packet packet) {
				Message msg = (Message) packet;
				if (msg.getBody() == null) {
					return;
				}
				long ts = System.currentTimeMillis();
				addReceivedMessageToDB(msg, ts);
				mService.newMessage(msg);
				// 语音和图片消息的正文是附件的下载链接
				if ("voice".equals(msg.getSubject())
						|| "image".equals(msg.getSubject())) {
					mService.downloadFile(msg, ts);
				}
			}
		};
		// the service sends uploaded pictures as plain (normal) messages
		mXMPPConnection.addPacketListener(mPacketListener, new OrFilter(
				new MessageTypeFilter(Message.Type.chat), new MessageTypeFilter(
						Message.Type.normal)));
	}

	/**
	 * The sender's "cname" and "friendHeadUrl" properties describe the receiver, so the friend's
	 * name and avatar are taken from the last message sent to that friend; without one, the name
	 * is the friend's login name.
	 */
	private void addReceivedMessageToDB(Message msg, long ts) {
		String friendJid = StringUtils.parseBareAddress(msg.getFrom());
		String loginJid = StringUtils.parseBareAddress(msg.getTo());
		String subject = msg.getSubject() == null ? "text" : msg.getSubject();
		String cname = StringUtils.parseName(friendJid);
		String avatarUrl = "";
		Cursor cursor = mContentResolver.query(ChatProvider.CONTENT_URI,
				new String[] { "cname", "friend_avatar_url" },
				"friend_jid = ? AND login_jid = ? AND from_me = 1",
				new String[] { friendJid, loginJid }, "date DESC");
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				cname = cursor.getString(0);
				avatarUrl = cursor.getString(1);
			}
			cursor.close();
		}
		ContentValues values = new ContentValues();
		values.put("date", ts);
		values.put("from_me", 0);
		values.put("friend_jid", friendJid);
		values.put("login_jid", loginJid);
		values.put("message", msg.getBody());
		values.put("read", 0);
		values.put("subject", subject);
		values.put("property", getProperty(msg, "property"));
		values.put("cname", cname);
		values.put("friend_avatar_url", avatarUrl);
		values.put("pid", msg.getPacketID());
		if (subject.equals("image")) {
			// The same relative path the service's download task saves the small image to; the
			// chat screen reads it under the app's external files directory.
			int index = msg.getBody().lastIndexOf(".");
			if (index >= 0) {
				values.put("file_send_dir", Environment.DIRECTORY_PICTURES
						+ "/ChatImage/" + pathSegment(msg.getTo().split("@")[0]) + "/"
						+ pathSegment(msg.getFrom().split("@")[0]) + "/received/small/"
						+ pathSegment(msg.getPacketID()) + "_small"
						+ pathSegment(msg.getBody().substring(index)));
			}
		}
		mContentResolver.insert(ChatProvider.CONTENT_URI, values);
	}

	private static String pathSegment(String name) {
		if (name == null) {
			return null;
		}
		return name.replace('/', '_').replace('\\', '_').replace("..", "_");
	}

	private void registerRosterListener() {
		mContentResolver.delete(RosterProvider.CONTENT_URI, null, null);
		mRoster = mXMPPConnection.getRoster();
		mRosterListener = new RosterListener() {
			@Override
			public void entriesAdded(Collection<String> entries) {
				for (String jid : entries) {
					updateRosterEntryInDB(jid);
				}
				mService.rosterChanged();
			}

			@Override
			public void entriesUpdated(Collection<String> entries) {
				for (String jid : entries) {
					updateRosterEntryInDB(jid);
				}
				mService.rosterChanged();
			}

			@Override
			public void entriesDeleted(Collection<String> entries) {
				for (String jid : entries) {
					mContentResolver.delete(RosterProvider.CONTENT_URI,
							"jid = ?", new String[] { jid });
				}
				mService.rosterChanged();
			}

			@Override
			public void presenceChanged(Presence presence) {
				updateRosterEntryInDB(StringUtils.parseBareAddress(presence
						.getFrom()));
				mService.rosterChanged();
			}
		};
		mRoster.addRosterListener(mRosterListener);
	}

	/**
	 * The table replaces a row with the same jid.
	 */
	private void updateRosterEntryInDB(String jid) {
		Presence presence = mRoster.getPresence(jid);
		ContentValues values = new ContentValues();
		values.put("jid", jid);
		values.put("status_mode", getStatusMode(presence));
		values.put("status_message", presence.getStatus());
		mContentResolver.insert(RosterProvider.CONTENT_URI, values);
	}

	/**
	 * 0 offline, 1 available, 2 chat, 3 away, 4 xa, 5 dnd
	 */
	private static int getStatusMode(Presence presence) {
		if (presence.getType() != Presence.Type.available) {
			return 0;
		}
		Presence.Mode mode = presence.getMode();
		if (mode == Presence.Mode.chat) {
			return 2;
		} else if (mode == Presence.Mode.away) {
			return 3;
		} else if (mode == Presence.Mode.xa) {
			return 4;
		} else if (mode == Presence.Mode.dnd) {
			return 5;
		}
		return 1;
	}
}
