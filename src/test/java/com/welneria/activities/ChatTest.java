package com.welneria.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.welneria.R;
import com.welneria.Wait;
import com.welneria.activities.contact.AB_InformationActivity;
import com.welneria.activities.message.NewChatActivity;
import com.welneria.app.db.ChatProvider;
import com.welneria.app.smack.SmackImpl;
import com.welneria.service.EjtMainService;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.Roster;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Presence;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

import stubs.host.Host;
import stubs.host.StandInRunner;

/**
 * The chat between two seeded users that other tests leave alone: liqiang (teacher) and zhaolei
 * (parent). The app is one device: it sends as one user, then signs in as the other, who gets the
 * messages from the XMPP server's offline store.
 */
@RunWith(StandInRunner.class)
public class ChatTest {
	static final String DOMAIN = "@203.0.113.10";
	private EjtMainService service;
	/** What the app's media players were given to play, in order. */
	private final List<DataSource> played = new ArrayList<DataSource>();

	@Before
	public void startService() {
		// the device's player: every sound lasts half a second
		ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
			public ShadowMediaPlayer.MediaInfo get(DataSource source) {
				played.add(source);
				return new ShadowMediaPlayer.MediaInfo(500, 0);
			}
		});
		service = Host.startService();
	}

	private void signIn(String account, String password) {
		if (service.isAuthenticated()) {
			service.logout(true);
		}
		LoginTest.login(account, password);
		LoginTest.nextScreen();
		Wait.until("the XMPP log-in of " + account, new Wait.Condition() {
			public boolean holds() {
				return service.isAuthenticated();
			}
		});
	}

	/** The intent a contacts row builds (ContactsFragment.onItemClick). */
	private static NewChatActivity open(String friend, String cname, int friendId) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewChatActivity.class);
		intent.putExtra("userCName", cname);
		intent.putExtra("userid", friendId);
		intent.putExtra("username", friend);
		intent.putExtra("userimgPath", "");
		intent.putExtra("fromGroup", 2);
		ActivityController<NewChatActivity> controller = Robolectric.buildActivity(NewChatActivity.class, intent)
				.setup();
		controller.windowFocusChanged(true);
		return controller.get();
	}

	private static ListView list(NewChatActivity chat) {
		return (ListView) chat.findViewById(R.id.chat_list);
	}

	private static View row(NewChatActivity chat, int position) {
		ListView list = list(chat);
		return list.getAdapter().getView(position, null, list);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static void waitForRows(final NewChatActivity chat, final int count) {
		Wait.until(count + " rows", new Wait.Condition() {
			public boolean holds() {
				ListAdapter adapter = list(chat).getAdapter();
				return adapter != null && adapter.getCount() == count;
			}
		});
	}

	private static void addHistory(String friend, String me, int count) {
		for (int i = 1; i <= count; i++) {
			ContentValues values = new ContentValues();
			values.put("date", 1700000000000L + i * 1000L);
			values.put("from_me", i % 2);
			values.put("friend_jid", friend + DOMAIN);
			values.put("login_jid", me + DOMAIN);
			values.put("message", "第" + i + "条");
			values.put("read", 1);
			values.put("subject", "text");
			values.put("pid", "h" + i);
			RuntimeEnvironment.getApplication().getContentResolver().insert(ChatProvider.CONTENT_URI, values);
		}
	}

	/** The friend's own phone, online beside the app (a plain Smack client). */
	private static XMPPConnection friendsPhone(String user, String password) throws Exception {
		ConnectionConfiguration config = new ConnectionConfiguration(System.getProperty("ejt.xmpp.host"), 5222,
				DOMAIN.substring(1));
		config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
		XMPPConnection phone = new XMPPConnection(config);
		phone.connect();
		phone.getRoster().setSubscriptionMode(Roster.SubscriptionMode.accept_all);
		phone.login(user, password, "phone");
		return phone;
	}

	@Test
	public void conversationShowsPresenceAndTheLastFiftyMessagesOldestFirst() throws Exception {
		signIn("liqiang", "teach456");
		addHistory("zhaolei", "liqiang", 55);
		XMPPConnection phone = friendsPhone("zhaolei", "parent456");
		try {
			// as the contacts list does for each friend
			Roster roster = SmackImpl.mXMPPConnection.getRoster();
			if (!roster.contains("zhaolei" + DOMAIN)) {
				roster.createEntry("zhaolei" + DOMAIN, null, null);
			}
			final NewChatActivity chat = open("zhaolei", "赵磊", 202);
			waitForRows(chat, 50);
			assertEquals("第6条", text(row(chat, 0), R.id.chat_tv_content));
			assertEquals("第55条", text(row(chat, 49), R.id.chat_tv_content));
			assertEquals("赵磊", ((TextView) chat.findViewById(R.id.tv_chat_friend)).getText().toString());

			Presence busy = new Presence(Presence.Type.available, "上课中", 1, Presence.Mode.dnd);
			phone.sendPacket(busy);
			final ImageView status = (ImageView) chat.findViewById(R.id.ivTitleStatus);
			Wait.until("the friend's presence in the title", new Wait.Condition() {
				public boolean holds() {
					return status.getVisibility() == View.VISIBLE
							&& shadowOf(status.getDrawable()).getCreatedFromResId() == R.drawable.status_dnd;
				}
			});

			chat.findViewById(R.id.chat_usr_profile).performClick();
			Intent card = shadowOf(chat).getNextStartedActivity();
			assertEquals(AB_InformationActivity.class.getName(), card.getComponent().getClassName());
			assertEquals("zhaolei", card.getStringExtra("friendloginname"));
		} finally {
			phone.disconnect();
		}
	}

	@Test
	public void textWithAFaceReachesTheFriendWhileTheConversationIsClosedAndIsReadThere() {
		String words = "你好" + System.currentTimeMillis();
		signIn("liqiang", "teach456");
		NewChatActivity chat = open("zhaolei", "赵磊", 202);
		EditText edit = (EditText) chat.findViewById(R.id.chat_eEditText);
		chat.findViewById(R.id.btn_send_text_rl).performClick();
		chat.findViewById(R.id.rl_express).performClick();
		assertEquals(View.VISIBLE, chat.findViewById(R.id.chat_layout_emotion).getVisibility());
		edit.setText(words);
		ShadowLooper.idleMainLooper();
		GridView faces = (GridView) ((ViewPager) chat.findViewById(R.id.face_pager)).getChildAt(0);
		faces.performItemClick(faces.getAdapter().getView(0, null, faces), 0, 0);
		assertEquals(1, edit.getText().getSpans(0, edit.length(), ImageSpan.class).length);
		chat.findViewById(R.id.btn_send_text_rl).performClick();
		waitForRows(chat, 1);
		View mine = row(chat, 0);
		assertEquals(words + "[微笑]", text(mine, R.id.chat_tv_content));
		assertNotNull(mine.findViewById(R.id.chat_tv_text_receipts));
		assertEquals("", edit.getText().toString());
		chat.findViewById(R.id.btn_send_text_rl).performClick();
		assertEquals(1, count("liqiang", "zhaolei", "from_me = 1"));

		signIn("zhaolei", "parent456");
		waitForMessage("zhaolei", "liqiang", words + "[微笑]");
		// it came while no conversation was open: the new-message sound, and it waits unread
		assertTrue(played.contains(DataSource.toDataSource("android.resource://com.welneria/" + R.raw.office)));
		assertEquals(1, count("zhaolei", "liqiang", "read = 0 AND subject = 'text' AND message = '" + words + "[微笑]'"));
		NewChatActivity friends = open("liqiang", "李强", 103);
		waitForRows(friends, count("zhaolei", "liqiang", null));
		View theirs = row(friends, list(friends).getAdapter().getCount() - 1);
		assertEquals(null, theirs.findViewById(R.id.chat_tv_text_receipts));
		CharSequence shown = ((TextView) theirs.findViewById(R.id.chat_tv_content)).getText();
		assertEquals(words + "[微笑]", shown.toString());
		assertEquals(1, ((Spanned) shown).getSpans(0, shown.length(), ImageSpan.class).length);
		Wait.until("the message marked read", new Wait.Condition() {
			public boolean holds() {
				return count("zhaolei", "liqiang", "read = 0") == 0;
			}
		});
	}

	@Test
	public void textSentWhileDisconnectedShowsItsFailureAndIsKept() {
		signIn("liqiang", "teach456");
		SmackImpl.mXMPPConnection.disconnect();
		NewChatActivity chat = open("zhaolei", "赵磊", 202);
		((EditText) chat.findViewById(R.id.chat_eEditText)).setText("断线了");
		chat.findViewById(R.id.btn_send_text_rl).performClick();
		assertEquals("发送失败", ShadowToast.getTextOfLatestToast());
		waitForRows(chat, 1);
		assertEquals(View.VISIBLE, row(chat, 0).findViewById(R.id.chat_tv_text_sendfailed).getVisibility());
		chat.finish();
		NewChatActivity again = open("zhaolei", "赵磊", 202);
		waitForRows(again, 1);
		assertEquals("断线了", text(row(again, 0), R.id.chat_tv_content));
		assertEquals(1, count("liqiang", "zhaolei", "read = 0 AND from_me = 1"));
	}

	private static int count(String me, String friend, String where) {
		Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(ChatProvider.CONTENT_URI, null,
				"login_jid = ? AND friend_jid = ?" + (where == null ? "" : " AND " + where),
				new String[] { me + DOMAIN, friend + DOMAIN }, null);
		int n = c.getCount();
		c.close();
		return n;
	}

	private static void waitForMessage(final String me, final String friend, final String body) {
		Wait.until("the message from " + friend, new Wait.Condition() {
			public boolean holds() {
				Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(ChatProvider.CONTENT_URI,
						null, "login_jid = ? AND friend_jid = ? AND from_me = 0 AND message = ?",
						new String[] { me + DOMAIN, friend + DOMAIN, body }, null);
				boolean found = c.getCount() == 1;
				c.close();
				return found;
			}
		});
	}
}
