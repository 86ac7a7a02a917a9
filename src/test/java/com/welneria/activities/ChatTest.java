/*
 * Runs end-to-end chat tests against the XMPP server and the test API server. Each test registers
 * a fresh pair of users, signs the app in as one of them, and opens NewChatActivity as a contacts
 * row would. It sends text, a face, pictures or voice, then signs in as the other user and checks
 * what was stored, what the rows show and what plays. Messages are checked in three places: the
 * ChatProvider table, queried by login and friend JID; the packets the app hands to Smack, which
 * sent() captures; and, for offline and reconnect cases, a plain Smack client logged in as the
 * friend. Every media player the app creates reports a half-second clip and adds its data source
 * to played.
 */
package com.welneria.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.AnimationDrawable;
import android.view.MotionEvent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import com.welneria.activities.message.ImageBrowserActivity;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import stubs.host.Downloads;
import stubs.host.MediaStoreProvider;
import stubs.server.ApiServer;
import stubs.server.ChatMethods;
import stubs.server.School;
import stubs.server.XmppAccounts;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;
import javax.imageio.ImageIO;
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
 * The chat between two users. Every test registers its own pair, as two families signing up would,
 * so that no other test signs in as them on the shared XMPP server. The app is one device: it sends
 * as one user, then signs in as the other, who gets the messages from the server's offline store.
 */
@RunWith(StandInRunner.class)
public class ChatTest {
	/**
	 * Every JID in the chat table ends with this suffix, and friendsPhone uses it without the @ as
	 * the XMPP service name.
	 */
	static final String DOMAIN = "@203.0.113.10";
	/**
	 * The service Host.startService returned; signIn checks its authentication state and logs it
	 * out between users.
	 */
	private EjtMainService service;
	private School.Person me;
	private School.Person friend;
	/** What the app's media players were given to play, in order. */
	private final List<DataSource> played = new ArrayList<DataSource>();

	@Before
	public void startService() {
		// External storage counts as mounted, so the app can write recordings under its Ejt
		// directory, where record() looks for them.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// the device's player: every sound lasts half a second
		ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
			public ShadowMediaPlayer.MediaInfo get(DataSource source) {
				// Each data source a player is given adds one entry, and assertPlays counts on
				// exactly one entry per tap.
				played.add(source);
				return new ShadowMediaPlayer.MediaInfo(500, 0);
			}
		});
		service = Host.startService();
		me = newUser("李老师");
		friend = newUser("赵爸爸");
	}

	private static School.Person newUser(String name) {
		// Adds the microseconds of System.nanoTime, modulo 10^9, to 17000000000. For example,
		// nanoTime 5,000,123,456,789 gives 5,000,123,456 µs, modulo 10^9 is 123,456, so the phone
		// is 17000123456. Calls at least a microsecond apart get different numbers unless they are
		// a multiple of 1000 s apart.
		String phone = String.valueOf(17000000000L + (System.nanoTime() / 1000) % 1000000000L);
		School.Person p = ApiServer.get().school().register(phone, "chat123", name, "爸爸", School.ROLE_PARENT);
		// The XMPP account gets the same login name and password that the app uses for the API
		// log-in.
		XmppAccounts.create(p.loginName, p.password);
		return p;
	}

	private void signIn(School.Person user) {
		// Logs the previous user out first, so that the log-in below starts a fresh XMPP session
		// for this user.
		if (service.isAuthenticated()) {
			service.logout(true);
		}
		LoginTest.login(user.loginName, user.password);
		LoginTest.nextScreen();
		// Returns only once the service's XMPP session is authenticated, so the sends and waits
		// that follow start from a signed-in state.
		Wait.until("the XMPP log-in of " + user.name, new Wait.Condition() {
			public boolean holds() {
				return service.isAuthenticated();
			}
		});
	}

	/** The intent a contacts row builds (ContactsFragment.onItemClick). */
	private static NewChatActivity open(School.Person with) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewChatActivity.class);
		intent.putExtra("userCName", with.name);
		intent.putExtra("userid", with.id);
		intent.putExtra("username", with.loginName);
		intent.putExtra("userimgPath", "");
		intent.putExtra("fromGroup", 2);
		ActivityController<NewChatActivity> controller = Robolectric.buildActivity(NewChatActivity.class, intent)
				.setup();
		// Gives the screen window focus, as a visible activity would have, after the full setup.
		controller.windowFocusChanged(true);
		return controller.get();
	}

	private static ListView list(NewChatActivity chat) {
		return (ListView) chat.findViewById(R.id.chat_list);
	}

	private static View row(NewChatActivity chat, int position) {
		ListView list = list(chat);
		// Builds the row fresh from the adapter, so it reflects the adapter's data at the time of
		// the call.
		return list.getAdapter().getView(position, null, list);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static void waitForRows(final NewChatActivity chat, final int count) {
		Wait.until(count + " rows", new Wait.Condition() {
			public boolean holds() {
				// While the screen is still loading, the list may have no adapter yet, hence the
				// null check.
				ListAdapter adapter = list(chat).getAdapter();
				return adapter != null && adapter.getCount() == count;
			}
		});
	}

	/**
	 * Inserts count text rows straight into the chat table, dated one second apart; rows with odd
	 * i are from me, since i % 2 is 1. For example, count 55 gives messages numbered 1 to 55, the
	 * last dated 1700000055000.
	 */
	private static void addHistory(School.Person me, School.Person friend, int count) {
		for (int i = 1; i <= count; i++) {
			ContentValues values = new ContentValues();
			values.put("date", 1700000000000L + i * 1000L);
			values.put("from_me", i % 2);
			values.put("friend_jid", friend.loginName + DOMAIN);
			values.put("login_jid", me.loginName + DOMAIN);
			values.put("message", "第" + i + "条");
			values.put("read", 1);
			values.put("subject", "text");
			// Each row gets a distinct packet id.
			values.put("pid", "h" + i);
			RuntimeEnvironment.getApplication().getContentResolver().insert(ChatProvider.CONTENT_URI, values);
		}
	}

	/** The friend's own phone, online beside the app (a plain Smack client). */
	private static XMPPConnection friendsPhone(School.Person user) throws Exception {
		// Connects to the host named by the ejt.xmpp.host system property on 5222, the standard
		// XMPP client port, with transport security turned off.
		ConnectionConfiguration config = new ConnectionConfiguration(System.getProperty("ejt.xmpp.host"), 5222,
				DOMAIN.substring(1));
		config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
		XMPPConnection phone = new XMPPConnection(config);
		phone.connect();
		// accept_all makes the phone accept every subscription request, including the one the
		// app's roster entry sends.
		phone.getRoster().setSubscriptionMode(Roster.SubscriptionMode.accept_all);
		phone.login(user.loginName, user.password, "phone");
		return phone;
	}

	@Test
	public void conversationShowsPresenceAndTheLastFiftyMessagesOldestFirst() throws Exception {
		signIn(me);
		// 55 messages are stored but the screen shows only the last 50, oldest first: rows 0 to 49
		// are messages 6 to 55.
		addHistory(me, friend, 55);
		XMPPConnection phone = friendsPhone(friend);
		try {
			// as the contacts list does for each friend
			Roster roster = SmackImpl.mXMPPConnection.getRoster();
			// Adding the friend to the app's roster subscribes to the phone's presence, which the
			// phone accepts, so its presence reaches the title.
			roster.createEntry(friend.loginName + DOMAIN, null, null);
			final NewChatActivity chat = open(friend);
			waitForRows(chat, 50);
			assertEquals("第6条", text(row(chat, 0), R.id.chat_tv_content));
			assertEquals("第55条", text(row(chat, 49), R.id.chat_tv_content));
			assertEquals(friend.name, ((TextView) chat.findViewById(R.id.tv_chat_friend)).getText().toString());

			// The friend is available, in do-not-disturb mode and with a status text; the title
			// icon must switch to status_dnd.
			Presence busy = new Presence(Presence.Type.available, "上课中", 1, Presence.Mode.dnd);
			phone.sendPacket(busy);
			final ImageView status = (ImageView) chat.findViewById(R.id.ivTitleStatus);
			Wait.until("the friend's presence in the title", new Wait.Condition() {
				public boolean holds() {
					return status.getVisibility() == View.VISIBLE
							&& shadowOf(status.getDrawable()).getCreatedFromResId() == R.drawable.status_dnd;
				}
			});

			// The profile button opens the friend's card, identified by the friend's login name.
			chat.findViewById(R.id.chat_usr_profile).performClick();
			Intent card = shadowOf(chat).getNextStartedActivity();
			assertEquals(AB_InformationActivity.class.getName(), card.getComponent().getClassName());
			assertEquals(friend.loginName, card.getStringExtra("friendloginname"));
		} finally {
			phone.disconnect();
		}
	}

	@Test
	public void textWithAFaceReachesTheFriendWhileTheConversationIsClosedAndIsReadThere() {
		// The current time makes the text unique on the shared server, so the later lookup by body
		// finds only this message.
		String words = "你好" + System.currentTimeMillis();
		signIn(me);
		NewChatActivity chat = open(friend);
		EditText edit = (EditText) chat.findViewById(R.id.chat_eEditText);
		// A send with the field still empty stores nothing; the table holds a single row from me
		// at the end.
		chat.findViewById(R.id.btn_send_text_rl).performClick();
		chat.findViewById(R.id.rl_express).performClick();
		assertEquals(View.VISIBLE, chat.findViewById(R.id.chat_layout_emotion).getVisibility());
		edit.setText(words);
		// Captures sends from this point on, after the text is set and before the face is added.
		List<Message> out = sent();
		ShadowLooper.idleMainLooper();
		GridView faces = (GridView) ((ViewPager) chat.findViewById(R.id.face_pager)).getChildAt(0);
		// Face 0 on the first page goes into the field as one ImageSpan; the text sent and shown
		// is the words followed by the face's bracketed code.
		faces.performItemClick(faces.getAdapter().getView(0, null, faces), 0, 0);
		assertEquals(1, edit.getText().getSpans(0, edit.length(), ImageSpan.class).length);
		chat.findViewById(R.id.btn_send_text_rl).performClick();
		waitForRows(chat, 1);
		View mine = row(chat, 0);
		assertEquals(words + "[微笑]", text(mine, R.id.chat_tv_content));
		assertNotNull(mine.findViewById(R.id.chat_tv_text_receipts));
		assertEquals("", edit.getText().toString());
		assertEquals(1, out.size());
		assertEquals("text", out.get(0).getSubject());
		assertEquals(me.loginName + DOMAIN, out.get(0).getProperty("LoginJid"));
		assertEquals(friend.name, out.get(0).getProperty("cname"));
		// The field is empty again after the send, so this click stores nothing more and only one
		// row from me remains.
		chat.findViewById(R.id.btn_send_text_rl).performClick();
		assertEquals(1, count(me, friend, "from_me = 1"));

		signIn(friend);
		waitForMessage(friend, me, words + "[微笑]");
		// it came while no conversation was open: the new-message sound, and it waits unread
		Wait.until("the new-message sound", new Wait.Condition() {
			public boolean holds() {
				// Waits until the app's resource URI for R.raw.office appears among the sources
				// the players were given.
				return played.contains(DataSource.toDataSource("android.resource://com.welneria/" + R.raw.office));
			}
		});
		assertEquals(1, count(friend, me, "read = 0 AND subject = 'text' AND message = '" + words + "[微笑]'"));
		NewChatActivity friends = open(me);
		// Waits for every stored row between the two users; the last row is then the one just
		// received, and a received row has no receipt view.
		waitForRows(friends, count(friend, me, null));
		View theirs = row(friends, list(friends).getAdapter().getCount() - 1);
		assertEquals(null, theirs.findViewById(R.id.chat_tv_text_receipts));
		CharSequence shown = ((TextView) theirs.findViewById(R.id.chat_tv_content)).getText();
		assertEquals(words + "[微笑]", shown.toString());
		// The face is shown again as one ImageSpan, not only as its text code.
		assertEquals(1, ((Spanned) shown).getSpans(0, shown.length(), ImageSpan.class).length);
		// Opening the conversation marks the message read, but only after the rows are shown,
		// hence the wait.
		Wait.until("the message marked read", new Wait.Condition() {
			public boolean holds() {
				return count(friend, me, "read = 0") == 0;
			}
		});
	}

	@Test
	public void textTypedAndDeletedLeavesTheVoiceButtonToTap() {
		signIn(me);
		NewChatActivity chat = open(friend);
		EditText edit = (EditText) chat.findViewById(R.id.chat_eEditText);
		edit.setText("好");
		// Typing hides the voice button, and emptying the field shows it again.
		assertEquals(View.GONE, chat.findViewById(R.id.chat_voice2Text_rl).getVisibility());
		edit.setText("");
		assertEquals(View.VISIBLE, chat.findViewById(R.id.chat_voice2Text_rl).getVisibility());
	}

	@Test
	public void textSentWhileDisconnectedShowsItsFailureAndGoesOnceConnectedAgain() throws Exception {
		signIn(me);
		// the phone loses its network, and with it the XMPP connection
		ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(
				Context.CONNECTIVITY_SERVICE);
		// Keeps the active network so it can be restored later in the test.
		NetworkInfo mobile = network.getActiveNetworkInfo();
		shadowOf(network).setActiveNetworkInfo(null);
		SmackImpl.mXMPPConnection.disconnect();
		NewChatActivity chat = open(friend);
		// With no active network, the screen shows its network status bar.
		assertEquals(View.VISIBLE, chat.findViewById(R.id.net_status_bar).getVisibility());
		((EditText) chat.findViewById(R.id.chat_eEditText)).setText("断线了");
		chat.findViewById(R.id.btn_send_text_rl).performClick();
		// The send fails at once with a toast, yet the text is still stored and shown as a row
		// with its failed mark.
		assertEquals("发送失败", ShadowToast.getTextOfLatestToast());
		waitForRows(chat, 1);
		assertEquals(View.VISIBLE, row(chat, 0).findViewById(R.id.chat_tv_text_sendfailed).getVisibility());
		chat.finish();
		final NewChatActivity again = open(friend);
		waitForRows(again, 1);
		assertEquals("断线了", text(row(again, 0), R.id.chat_tv_content));
		// The unsent text stays in the table with read = 0 and from_me = 1, and reopening the
		// screen still shows it.
		assertEquals(1, count(me, friend, "read = 0 AND from_me = 1"));

		final List<String> got = new ArrayList<String>();
		XMPPConnection phone = friendsPhone(friend);
		try {
			// The listener is added before the network returns so the resent text is not missed.
			phone.addPacketListener(new PacketListener() {
				public void processPacket(Packet packet) {
					got.add(((Message) packet).getBody());
				}
			}, new PacketTypeFilter(Message.class));
			// the network comes back, and the app logs in again
			shadowOf(network).setActiveNetworkInfo(mobile);
			// The connectivity broadcast makes the app log in again; the text must then reach the
			// phone, and the row must lose its failed mark.
			RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
			Wait.until("the text on the friend's phone, no longer marked failed", new Wait.Condition() {
				public boolean holds() {
					return got.contains("断线了")
							&& row(again, 0).findViewById(R.id.chat_tv_text_sendfailed).getVisibility() != View.VISIBLE;
				}
			});
		} finally {
			phone.disconnect();
		}
	}

	@Test
	public void picturesFromCameraAndGalleryAreUploadedSentAndTheFriendDownloadsShowsAndOpensThem() throws Exception {
		// Installs a media store provider so that the camera's output URI and picked gallery URIs
		// map to files.
		MediaStoreProvider media = MediaStoreProvider.install();
		signIn(me);
		NewChatActivity chat = open(friend);
		final List<Message> links = sent();
		chat.findViewById(R.id.rl_add).performClick();
		chat.findViewById(R.id.message_plus_layout_camera).performClick();
		// The camera intent's EXTRA_OUTPUT URI names the file the camera is to write.
		Intent camera = shadowOf(chat).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// the camera writes its picture where it was asked to
		String shot = media.path((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
		// Writes a 1600 x 1200 landscape JPEG and sets its EXIF orientation to rotate 90, so the
		// app must turn it upright: 1200 / 1600 = 0.75.
		jpeg(shot, 1600, 1200);
		ExifInterface exif = new ExifInterface(shot);
		exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
		exif.saveAttributes();
		shadowOf(chat).receiveResult(camera, Activity.RESULT_OK, null);
		waitForRows(chat, 1);
		// held upright: the camera turned it
		Bitmap thumbnail = ((BitmapDrawable) ((ImageView) row(chat, 0).findViewById(R.id.chat_img)).getDrawable())
				.getBitmap();
		assertEquals(0.75, thumbnail.getWidth() / (double) thumbnail.getHeight(), 0.01);

		File inGallery = new File(RuntimeEnvironment.getApplication().getCacheDir(), "gallery.jpg");
		// This one is 800 x 600 with no EXIF orientation, so it stays landscape.
		jpeg(inGallery.getPath(), 800, 600);
		chat.findViewById(R.id.rl_add).performClick();
		chat.findViewById(R.id.message_plus_layout_picture).performClick();
		Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// The pick result carries the media store URI that points at the gallery file.
		shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(media.add(inGallery.getPath())));
		waitForRows(chat, 2);
		Wait.until("the pictures' links sent", new Wait.Condition() {
			public boolean holds() {
				return links.size() == 2;
			}
		});
		for (Message sent : links) {
			String link = sent.getBody();
			// Each body sent is a link to the uploaded small version on the API server's files
			// path, ending in _small.jpg.
			assertTrue(link, link.startsWith(ApiServer.get().baseUrl() + "/files/") && link.endsWith("_small.jpg"));
		}

		signIn(friend);
		// Waits for the later of the two links to be stored for the friend, then for both picture
		// downloads.
		waitForMessage(friend, me, links.get(1).getBody());
		downloads(2);
		NewChatActivity friends = open(me);
		waitForRows(friends, count(friend, me, null));
		List<String> sizes = new ArrayList<String>();
		ImageView shown = null;
		for (int i = 0; i < 2; i++) {
			shown = (ImageView) row(friends, i).findViewById(R.id.chat_img);
			Bitmap small = ((BitmapDrawable) shown.getDrawable()).getBitmap();
			sizes.add(small.getWidth() + "x" + small.getHeight());
		}
		// The friend's thumbnails are 120x160 for the upright camera shot and 160x120 for the
		// landscape gallery picture, in either order.
		assertTrue(sizes.toString(), sizes.contains("120x160") && sizes.contains("160x120"));
		shown.performClick();
		Intent browser = shadowOf(friends).getNextStartedActivity();
		assertEquals(ImageBrowserActivity.class.getName(), browser.getComponent().getClassName());
		// Tapping the last thumbnail opens the browser on the large version, which is the link
		// with _small. replaced by _large.
		assertEquals(links.get(1).getBody().replace("_small.", "_large."), browser.getStringArrayListExtra("photolist").get(0));
		assertTrue(browser.getBooleanExtra("isnetimage", false));
		final ImageBrowserActivity large = Robolectric.buildActivity(ImageBrowserActivity.class, browser).setup().get();
		Wait.until("the large picture", new Wait.Condition() {
			public boolean holds() {
				ViewPager pager = (ViewPager) large.findViewById(R.id.imagebrowser_svp_pager);
				ImageView page = pager.getChildCount() == 0 ? null : (ImageView) pager.getChildAt(0);
				Bitmap shown = page != null && page.getDrawable() instanceof BitmapDrawable
						? ((BitmapDrawable) page.getDrawable()).getBitmap() : null;
				// The large picture counts as loaded only once a bitmap wider than
				// ChatMethods.SMALL is shown.
				return shown != null && shown.getWidth() > ChatMethods.SMALL;
			}
		});
	}

	@Test
	public void pictureWhoseUploadEndsAfterTheConnectionDroppedGoesOnceConnectedAgain() throws Exception {
		MediaStoreProvider media = MediaStoreProvider.install();
		signIn(me);
		NewChatActivity chat = open(friend);
		File inGallery = new File(RuntimeEnvironment.getApplication().getCacheDir(), "gallery.jpg");
		jpeg(inGallery.getPath(), 800, 600);
		// the server answers the upload only once the connection has dropped
		synchronized (ApiServer.get().school()) {
			chat.findViewById(R.id.rl_add).performClick();
			chat.findViewById(R.id.message_plus_layout_picture).performClick();
			Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
			shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(media.add(inGallery.getPath())));
			SmackImpl.mXMPPConnection.disconnect();
		}
		// The link could not go out, so the picture stays stored as an unread image from me.
		Wait.until("the picture kept unsent", new Wait.Condition() {
			public boolean holds() {
				return count(me, friend, "read = 0 AND from_me = 1 AND subject = 'image'") == 1;
			}
		});

		final List<String> got = new ArrayList<String>();
		XMPPConnection phone = friendsPhone(friend);
		try {
			phone.addPacketListener(new PacketListener() {
				public void processPacket(Packet packet) {
					got.add(((Message) packet).getBody());
				}
			}, new PacketTypeFilter(Message.class));
			// the network comes back, and the app logs in again
			RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
			Wait.until("the picture's link on the friend's phone", new Wait.Condition() {
				public boolean holds() {
					// Done once the phone has received a message and nothing from me is left
					// unread.
					return !got.isEmpty() && count(me, friend, "read = 0") == 0;
				}
			});
			// Exactly one message arrives, and it is the picture's small link.
			assertEquals(1, got.size());
			assertTrue(got.get(0), got.get(0).endsWith("_small.jpg"));
		} finally {
			phone.disconnect();
		}
	}

	private static void jpeg(String path, int width, int height) throws Exception {
		// A plain RGB image with its top-left quarter filled with the default paint, so the JPEG
		// is not uniform.
		BufferedImage picture = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		picture.getGraphics().fillRect(0, 0, width / 2, height / 2);
		ImageIO.write(picture, "jpg", new File(path));
	}

	@Test
	public void heldRecordButtonSendsAVoiceMessageAndBothSidesShowItsLengthAndPlayIt() throws Exception {
		signIn(me);
		NewChatActivity chat = open(friend);
		final List<Message> links = sent();
		// Switches to voice input, which shows the record button.
		chat.findViewById(R.id.chat_voice2Text_rl).performClick();
		View button = chat.findViewById(R.id.btn_recordbtn);
		assertEquals(View.VISIBLE, button.getVisibility());
		// Records for one second; the call returns the file the app wrote.
		File recording = record(button, 1, null);
		waitForRows(chat, 1);
		assertEquals("1s", text(row(chat, 0), R.id.chat_tv_content));
		// The newest stored row's file_send_dir is the path of the recorded file.
		assertEquals(recording.getPath(), column(me, friend, "file_send_dir"));
		Wait.until("the voice's link sent", new Wait.Condition() {
			public boolean holds() {
				return links.size() == 1;
			}
		});
		// The voice goes out as a link ending in .amr.
		assertTrue(links.get(0).getBody(), links.get(0).getBody().endsWith(".amr"));
		assertPlays(row(chat, 0));

		signIn(friend);
		waitForMessage(friend, me, links.get(0).getBody());
		// The friend's side must download the voice before its row can play it.
		downloads(1);
		NewChatActivity friends = open(me);
		waitForRows(friends, 1);
		assertEquals("1s", text(row(friends, 0), R.id.chat_tv_content));
		assertPlays(row(friends, 0));
	}

	@Test
	public void voiceShorterThanASecondOrReleasedOnTheCancelMarkIsNotSentButTheNextRecordingIs() throws Exception {
		signIn(me);
		NewChatActivity chat = open(friend);
		chat.findViewById(R.id.chat_voice2Text_rl).performClick();
		View button = chat.findViewById(R.id.btn_recordbtn);
		// Released before a full second has passed, so nothing is sent.
		record(button, 0, null);
		Thread.sleep(1000);
		Dialog talk = ShadowDialog.getLatestDialog();
		// Slides onto the dialog's cancel area before lifting, and the hint must show the
		// release-to-cancel text.
		record(button, 1, talk.findViewById(R.id.talk_record_rl));
		assertEquals("松开取消", ((TextView) talk.findViewById(R.id.record_text)).getText().toString());
		// After three seconds of looper time, neither recording has stored a row.
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		assertEquals(0, count(me, friend, null));

		record(button, 1, null);
		waitForRows(chat, 1);
		assertEquals("1s", text(row(chat, 0), R.id.chat_tv_content));
	}

	@Test
	public void voiceTappedBeforeItsDownloadStopsItsAnimationAndPlaysOnceDownloaded() throws Exception {
		signIn(me);
		NewChatActivity chat = open(friend);
		final List<Message> links = sent();
		chat.findViewById(R.id.chat_voice2Text_rl).performClick();
		record(chat.findViewById(R.id.btn_recordbtn), 1, null);
		Wait.until("the voice's link sent", new Wait.Condition() {
			public boolean holds() {
				return links.size() == 1;
			}
		});

		signIn(friend);
		waitForMessage(friend, me, links.get(0).getBody());
		NewChatActivity friends = open(me);
		waitForRows(friends, 1);
		int before = played.size();
		View voice = row(friends, 0);
		// A tap before the download plays nothing and leaves the icon still; once one download has
		// run, the same row plays.
		voice.findViewById(R.id.voice_rl).performClick();
		assertEquals(before, played.size());
		assertFalse(((ImageView) voice.findViewById(R.id.voice_icon)).getDrawable() instanceof AnimationDrawable);
		downloads(1);
		assertPlays(row(friends, 0));
	}

	/**
	 * Holds the button until the recording has lasted the seconds, meanwhile the microphone fills
	 * the file; with a cancel mark, the finger slides onto it before it lifts.
	 */
	private static File record(View button, int seconds, View cancel) throws Exception {
		// Presses the button, waits for the recording dialog with its duration view, then waits
		// for that view to read the seconds, such as 1s.
		button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		Wait.until("the recording", new Wait.Condition() {
			public boolean holds() {
				Dialog talk = ShadowDialog.getLatestDialog();
				return talk != null && talk.isShowing() && talk.findViewById(R.id.record_duration) != null;
			}
		});
		final Dialog talk = ShadowDialog.getLatestDialog();
		final String shown = seconds + "s";
		Wait.until(shown + " recorded", new Wait.Condition() {
			public boolean holds() {
				return ((TextView) talk.findViewById(R.id.record_duration)).getText().toString().equals(shown);
			}
		});
		// Searches Ejt/<user>/voice/<dir>/send on external storage for the most recently modified
		// file, which is the recording now in progress.
		File[] files = new File(Environment.getExternalStorageDirectory(), "Ejt").listFiles();
		File recording = null;
		for (File user : files) {
			File[] amr = new File(user, "voice").listFiles();
			for (int i = 0; amr != null && i < amr.length; i++) {
				File[] sent = new File(amr[i], "send").listFiles();
				for (int j = 0; sent != null && j < sent.length; j++) {
					if (recording == null || sent[j].lastModified() > recording.lastModified()) {
						recording = sent[j];
					}
				}
			}
		}
		// Overwrites the file with an AMR header followed by 1600 zero bytes per second; for 1 s
		// that is the six-byte header plus 1600 bytes.
		FileOutputStream out = new FileOutputStream(recording);
		out.write("#!AMR\n".getBytes("US-ASCII"));
		out.write(new byte[seconds * 1600]);
		out.close();
		if (cancel != null) {
			int[] at = new int[2];
			cancel.getLocationOnScreen(at);
			// Moves the finger to the centre of the cancel view, in screen coordinates.
			button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, at[0] + cancel.getWidth() / 2,
					at[1] + cancel.getHeight() / 2, 0));
		}
		button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
		// Runs the main looper so the release is handled before the method returns.
		ShadowLooper.idleMainLooper();
		return recording;
	}

	/** The tap plays the clip to its end (half a second on this device) while the icon moves. */
	private void assertPlays(View voiceRow) {
		// A second of looper time first lets any earlier clip finish.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		int before = played.size();
		voiceRow.findViewById(R.id.voice_rl).performClick();
		ImageView icon = (ImageView) voiceRow.findViewById(R.id.voice_icon);
		// While playing, the icon's drawable must be a running animation; after another second,
		// past the half-second clip, it must have stopped.
		AnimationDrawable moving = (AnimationDrawable) icon.getDrawable();
		assertTrue(moving.isRunning());
		assertEquals(before + 1, played.size());
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertFalse(moving.isRunning());
	}

	/**
	 * Runs the downloads that the app hands to the download manager until there have been n: it
	 * enqueues them on the XMPP thread, just after it stores the message.
	 */
	private static void downloads(final int n) {
		final int[] run = { 0 };
		Wait.until(n + " downloads", new Wait.Condition() {
			public boolean holds() {
				// Downloads.run returns how many downloads it ran on this call, and the running
				// total must reach n.
				run[0] += Downloads.run();
				return run[0] >= n;
			}
		});
	}

	/** The messages the app sends over XMPP from now on. */
	private static List<Message> sent() {
		final List<Message> bodies = new ArrayList<Message>();
		// Listens on the connection the app holds now, so call it after signIn as the sender.
		SmackImpl.mXMPPConnection.addPacketSendingListener(new PacketListener() {
			public void processPacket(Packet packet) {
				bodies.add((Message) packet);
			}
		}, new PacketTypeFilter(Message.class));
		return bodies;
	}

	/**
	 * Reads the column of the newest row between the two users, ordering by date DESC.
	 */
	private static String column(School.Person me, School.Person friend, String column) {
		Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(ChatProvider.CONTENT_URI,
				new String[] { column }, "login_jid = ? AND friend_jid = ?",
				new String[] { me.loginName + DOMAIN, friend.loginName + DOMAIN }, "date DESC");
		c.moveToFirst();
		String value = c.getString(0);
		c.close();
		return value;
	}

	private static int count(School.Person me, School.Person friend, String where) {
		// where is appended with AND; when it is null, every row between the pair is counted.
		Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(ChatProvider.CONTENT_URI, null,
				"login_jid = ? AND friend_jid = ?" + (where == null ? "" : " AND " + where),
				new String[] { me.loginName + DOMAIN, friend.loginName + DOMAIN }, null);
		int n = c.getCount();
		c.close();
		return n;
	}

	private static void waitForMessage(final School.Person me, final School.Person friend, final String body) {
		Wait.until("the message from " + friend.name, new Wait.Condition() {
			public boolean holds() {
				Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(ChatProvider.CONTENT_URI,
						null, "login_jid = ? AND friend_jid = ? AND from_me = 0 AND message = ?",
						new String[] { me.loginName + DOMAIN, friend.loginName + DOMAIN, body }, null);
				// Exactly one received row with this body ends the wait; none or a duplicate keeps
				// it waiting.
				boolean found = c.getCount() == 1;
				c.close();
				return found;
			}
		});
	}
}
