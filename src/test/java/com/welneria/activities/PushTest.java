/*
 * Drives the logged-in main screen with Yunba push broadcasts and with the service's periodic
 * count poll. It then checks the per-user counts kept in preferences, the tab and entry labels,
 * and the views that the school's flags hide or show. Each test logs in through mainScreen, then
 * feeds messages through yunbaPush or advances the main looper by 30 s through poll, so that the
 * service sends its count request to the stub server. State is read back through config, tab,
 * entry and topics, and the counts are stored under keys that carry the logged-in account's id.
 */
package com.welneria.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvirel.components.TabBar;
import com.pelvirel.config.PreferenceConfig;
import com.pelvirel.config.SmkConfig;
import com.welneria.R;
import com.welneria.Wait;
import com.welneria.activities.message.SchoolAlbumListActivity;
import com.welneria.activities.msg.attend.AttendActivity;
import com.welneria.api.school.SchoolNewAlbumRequest;
import com.welneria.api.school.SchoolXXXEntity;
import com.welneria.api.space.SpaceSendRequest;
import com.welneria.app.bean.SendPublished;
import com.welneria.ybpush.YbMsgHandler;

import io.yunba.android.manager.YunBaManager;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import stubs.host.Host;
import stubs.host.StandInRunner;
import stubs.server.ApiRequest;
import stubs.server.ApiServer;

@RunWith(StandInRunner.class)
public class PushTest {
	@Before
	public void startService() {
		// Runs before each test so that every test starts with the service up; mainScreen and poll
		// rely on it having been started.
		Host.startService();
	}

	static MainActivity mainScreen(String account, String password) {
		LoginTest.login(account, password);
		// The main screen is built from the intent that the login started. Idling the looper
		// afterwards lets work posted during setup run before any view is read.
		MainActivity main = Robolectric.buildActivity(MainActivity.class, LoginTest.nextScreen()).setup().get();
		ShadowLooper.idleMainLooper();
		return main;
	}

	/** A message on a subscribed topic, as the Yunba service delivers it. */
	static void yunbaPush(String json) {
		Intent push = new Intent(YunBaManager.MESSAGE_RECEIVED_ACTION);
		// The topic is fixed, so every push here arrives as if on the one class topic class_11.
		push.putExtra(YunBaManager.MQTT_TOPIC, "class_11");
		push.putExtra(YunBaManager.MQTT_MSG, json);
		RuntimeEnvironment.getApplication().sendBroadcast(push);
		// The broadcast is only delivered once the main looper runs, so the caller can assert
		// straight after this returns.
		ShadowLooper.idleMainLooper();
	}

	static SmkConfig config() {
		SmkConfig config = PreferenceConfig.getPreferenceConfig(RuntimeEnvironment.getApplication());
		// Callers fetch a fresh instance and call loadConfig for each check rather than keeping
		// one, so each assertion reads the values as they are at that moment.
		config.loadConfig();
		return config;
	}

	static String tab(MainActivity main, int index) {
		// The tab bar is the main layout's first child. The label carries its count in parentheses
		// when one is pending: for example, two type-6 pushes turn the contacts label into its
		// name followed by (2).
		TabBar tabs = (TabBar) ((ViewGroup) main.findViewById(R.id.ll_main)).getChildAt(0);
		return tabs.getTextView(index).getText().toString();
	}

	/** The text of the messages tab's entry at this position. */
	static String entry(MainActivity main, int position) {
		ListView entries = (ListView) main.findViewById(android.R.id.list);
		// Each row view is taken to be a TextView whose text is the entry name, followed by the
		// count in parentheses when one is pending.
		return ((TextView) AttendTest.rows(entries).getView(position, null, entries)).getText().toString();
	}

	static String topics() {
		// A one-element array lets the anonymous listener hand back its result, because it can
		// only capture final locals. The method returns what onSuccess stored there: the topics as
		// JSON array text, which is [] when none are subscribed.
		final String[] topics = new String[1];
		YunBaManager.getTopicList(RuntimeEnvironment.getApplication(), new IMqttActionListener() {
			public void onSuccess(IMqttToken token) {
				topics[0] = token.getResult().optJSONArray("topics").toString();
			}

			public void onFailure(IMqttToken token, Throwable exception) {
			}
		});
		return topics[0];
	}

	@Test
	public void yunbaPushesAreCountedPerUserAndTheScreensTold() {
		MainActivity main = mainScreen("liqiang", "teach456");
		// The test expects type 6 to count on the contacts tab and in the new-friend count, and
		// type 7 to count on the friends tab. The counts are stored under this account's id, 103.
		yunbaPush("{\"pushMessageID\":1,\"msgType\":6,\"title\":\"新朋友\"}");
		yunbaPush("{\"pushMessageID\":2,\"msgType\":6,\"title\":\"新朋友\"}");
		yunbaPush("{\"pushMessageID\":3,\"msgType\":7,\"title\":\"空间\"}");
		assertEquals("联系人(2)", tab(main, MainActivity.TAB_CONTACTS));
		assertEquals("好友圈(1)", tab(main, MainActivity.TAB_FRIENDS));
		assertEquals(2, config().getInt("curruserid=103_newFriendNum", 0));
		// The handler's static field must agree with the stored value.
		assertEquals(2, YbMsgHandler.newFriendNum);

		// Type 2 is expected to raise the attendance count and type 1 the notice count. The
		// messages tab then shows their sum, 1 + 1 = 2, while entry 5 shows only its own count.
		yunbaPush("{\"pushMessageID\":4,\"msgType\":2}");
		yunbaPush("{\"pushMessageID\":5,\"msgType\":1}");
		assertEquals(1, config().getInt("curruserid=103_attendNum", 0));
		assertEquals(1, config().getInt("curruserid=103_noticeNum", 0));
		assertEquals("消息(2)", tab(main, MainActivity.TAB_MSG));
		assertEquals("考勤(1)", entry(main, 5));
		// opening the list that the count belongs to clears it
		Robolectric.buildActivity(AttendActivity.class, AttendTest.openMessagesEntry(main, "考勤")).setup();
		// A default of -1 means a missing key would fail this check, so the count must have been
		// written back as 0. Only the opened list's count is cleared: the notice count stays 1 and
		// the messages tab drops to 1.
		assertEquals(0, config().getInt("curruserid=103_attendNum", -1));
		assertEquals(1, config().getInt("curruserid=103_noticeNum", 0));
		assertEquals("考勤", entry(main, 5));
		assertEquals("消息(1)", tab(main, MainActivity.TAB_MSG));
		Robolectric.buildActivity(MsgListActivity.class, AttendTest.openMessagesEntry(main, "通知")).setup();
		assertEquals(0, config().getInt("curruserid=103_noticeNum", -1));
		// Type 3 counts as an album push, and opening the album entry clears it the same way.
		yunbaPush("{\"pushMessageID\":6,\"msgType\":3}");
		assertEquals(1, config().getInt("curruserid=103_albumNum", 0));
		Robolectric.buildActivity(SchoolAlbumListActivity.class, AttendTest.openMessagesEntry(main, "校园相册")).setup();
		assertEquals(0, config().getInt("curruserid=103_albumNum", -1));

		// the school's flags
		assertTrue(config().getBoolean(YbMsgHandler.canPublishKey, false));
		yunbaPush("{\"msgType\":10,\"CanPublish\":false}");
		yunbaPush("{\"msgType\":9,\"ShowMyClass\":false}");
		yunbaPush("{\"msgType\":13,\"CanParentChat\":false}");
		yunbaPush("{\"msgType\":12,\"ForbidLogin\":true}");
		assertFalse(config().getBoolean("curruserid=103_canPublish", true));
		assertFalse(config().getBoolean("curruserid=103_isShowClass", true));
		assertFalse(config().getBoolean("curruserid=103_canParentChat", true));
		assertTrue(config().getBoolean("curruserid=103_isForbidLogin", false));

		// what is not a push message changes nothing
		yunbaPush("hello");
		// A body that is not JSON must change no count, so the new-friend count is still 2.
		assertEquals(2, config().getInt("curruserid=103_newFriendNum", 0));
	}

	@Test
	public void theContactsTabShowsThePushedCountAndFollowsTheFlags() {
		MainActivity main = mainScreen("chenjing", "parent123");
		((ViewGroup) ((ViewGroup) main.findViewById(R.id.ll_main)).getChildAt(0)).getChildAt(MainActivity.TAB_CONTACTS * 2)
				.performClick();
		// The contacts tab is reached at child 2 * TAB_CONTACTS of the tab bar. Idling lets the
		// page switch finish so that its badge and buttons can be checked.
		ShadowLooper.idleMainLooper();
		yunbaPush("{\"msgType\":6}");
		TextView badge = (TextView) main.findViewById(R.id.unread_msg_newfriend);
		// The badge on the new-friends button shows the pushed count as plain digits.
		assertEquals(View.VISIBLE, badge.getVisibility());
		assertEquals("1", badge.getText().toString());
		yunbaPush("{\"msgType\":9,\"ShowMyClass\":false}");
		// ShowMyClass false hides the my-class button, and CanParentChat false then hides the
		// new-friends button.
		assertEquals(View.GONE, main.findViewById(R.id.ab_main_btnMykindergatenId).getVisibility());
		yunbaPush("{\"msgType\":13,\"CanParentChat\":false}");
		assertEquals(View.GONE, main.findViewById(R.id.ab_main_btnNewpepleId).getVisibility());
		yunbaPush("{\"msgType\":13,\"CanParentChat\":true}");
		yunbaPush("{\"msgType\":9,\"ShowMyClass\":true}");
		// With both flags set back to true, the my-class button is shown again.
		assertEquals(View.VISIBLE, main.findViewById(R.id.ab_main_btnMykindergatenId).getVisibility());

		// opening the new friends clears the count
		main.findViewById(R.id.ab_main_btnNewpepleId).performClick();
		// Tapping new friends hides the badge, drops the count from the tab label and writes 0
		// under this account's id, 201.
		assertEquals(View.GONE, badge.getVisibility());
		assertEquals("联系人", tab(main, MainActivity.TAB_CONTACTS));
		assertEquals(0, config().getInt("curruserid=201_newFriendNum", -1));
	}

	@Test
	public void theSpaceTabFollowsTheSchoolsFlags() {
		// The stub server's school configuration is changed before log-in, so the main screen
		// starts with the space tab hidden.
		ApiServer.get().school().conf().showSpace = false;
		MainActivity main = mainScreen("zhaolei", "parent456");
		View spaceTab = ((ViewGroup) ((ViewGroup) main.findViewById(R.id.ll_main)).getChildAt(0))
				.getChildAt(MainActivity.TAB_FRIENDS * 2);
		assertEquals(View.GONE, spaceTab.getVisibility());
		yunbaPush("{\"msgType\":11,\"ShowSpace\":true}");
		// Type 11 with ShowSpace true brings the tab back without a new log-in.
		assertEquals(View.VISIBLE, spaceTab.getVisibility());
		spaceTab.performClick();
		ShadowLooper.idleMainLooper();
		// On the space page, the publish button follows CanPublish pushes both ways.
		assertEquals(View.VISIBLE, main.findViewById(R.id.publish_dongtai).getVisibility());
		yunbaPush("{\"msgType\":10,\"CanPublish\":false}");
		assertEquals(View.GONE, main.findViewById(R.id.publish_dongtai).getVisibility());
		yunbaPush("{\"msgType\":10,\"CanPublish\":true}");
		assertEquals(View.VISIBLE, main.findViewById(R.id.publish_dongtai).getVisibility());
	}

	@Test
	public void eachCountPollAsksForWhatIsNewSinceTheLast() throws Exception {
		MainActivity main = mainScreen("liqiang", "teach456");
		// The first poll's now value is stored under userid=103_lastUpdtTime and must come back as
		// lastUpdate in the next poll. That way each poll asks only for what came after the one
		// before.
		String first = poll().param("now");
		assertEquals(first, config().getString("userid=103_lastUpdtTime", ""));
		// More than a second passes between polls so that the next now value can differ from the
		// stored one.
		Thread.sleep(1100);
		// This queues one type-6 event for user 103 on the stub server, and the reply is expected
		// to raise the contacts count to 1.
		ApiServer.get().school().addEvent(103, 6);
		ApiRequest second = poll();
		assertEquals(first, second.param("lastUpdate"));
		// The reply is handled after poll returns, so the test waits for the label rather than
		// reading it at once.
		waitForTab(main, MainActivity.TAB_CONTACTS, "联系人(1)");
		Thread.sleep(1100);
		// a second invitation, the head teacher's album post to all, a friend's space post
		ApiServer.get().school().addEvent(103, 6);
		SchoolXXXEntity album = new SchoolXXXEntity();
		album.setUser_id(101);
		album.setSend_content("春游");
		album.setSendObjJsonStr(NoticesTest.TO_ALL);
		SchoolNewAlbumRequest.postNewSchoolAlbum(album);
		SendPublished post = new SendPublished();
		post.setUser_id(102);
		post.setSend_Content("今天");
		SpaceSendRequest.Send(post);
		ApiRequest third = poll();
		// The third poll must ask from the second poll's now, and each count grows by one:
		// contacts 2, friends 1, messages 1, and the album entry at position 2 shows 1.
		assertEquals(second.param("now"), third.param("lastUpdate"));
		waitForTab(main, MainActivity.TAB_CONTACTS, "联系人(2)");
		assertEquals("好友圈(1)", tab(main, MainActivity.TAB_FRIENDS));
		assertEquals("消息(1)", tab(main, MainActivity.TAB_MSG));
		assertEquals("校园相册(1)", entry(main, 2));
	}

	@Test
	public void theCountPollGoesOnAfterARunWithoutNetwork() {
		mainScreen("liqiang", "teach456");
		ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(
				Context.CONNECTIVITY_SERVICE);
		NetworkInfo mobile = network.getActiveNetworkInfo();
		// The network is gone for one 30 s timer period and then restored. poll afterwards waits
		// for a new count request, which needs the timer to still be running after a run without
		// network.
		shadowOf(network).setActiveNetworkInfo(null);
		ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
		shadowOf(network).setActiveNetworkInfo(mobile);
		poll();
	}

	/** Waits until the poll's reply has reached the tab label. */
	private static void waitForTab(final MainActivity main, final int index, final String label) {
		Wait.until(label, new Wait.Condition() {
			public boolean holds() {
				// The label is read afresh through tab on each check, so the wait ends once the
				// reply has updated it.
				return label.equals(tab(main, index));
			}
		});
	}

	/** Lets the service's 30 s timer run once; returns the count request it sends. */
	private static ApiRequest poll() {
		// The last request from before the timer runs is kept, so that a count request left from
		// an earlier poll is not taken for the new one; the comparison is by reference.
		final ApiRequest before = ApiServer.get().lastRequest();
		// Advancing the main looper by 30 s lets the service's timer fire once.
		ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
		Wait.until("the count poll", new Wait.Condition() {
			public boolean holds() {
				ApiRequest last = ApiServer.get().lastRequest();
				// Only a new request whose method is Post.NewMsgCount ends the wait; any other
				// request recorded meanwhile keeps it waiting.
				return last != before && "Post.NewMsgCount".equals(last.method());
			}
		});
		return ApiServer.get().lastRequest();
	}

	@Test
	public void topicsTheServerDropsAreUnsubscribed() {
		// class_11 is subscribed before log-in, and the test expects it to be dropped because the
		// server's topics for this account do not include it.
		YunBaManager.subscribe(RuntimeEnvironment.getApplication(), new String[] { "class_11" }, null);
		final MainActivity main = mainScreen("liqiang", "teach456");
		// Three minutes of looper time lets the service's topic handling run. The wait then holds
		// until class_11 is gone from the list.
		ShadowLooper.idleMainLooper(3, TimeUnit.MINUTES);
		Wait.until("the server's topics only", new Wait.Condition() {
			public boolean holds() {
				return !topics().contains("class_11");
			}
		});
		// The topics the server gives for this account, school_1 and class_12, must be subscribed.
		assertTrue(topics().contains("school_1"));
		assertTrue(topics().contains("class_12"));

		// log-out on the More tab unsubscribes all
		((ViewGroup) ((ViewGroup) main.findViewById(R.id.ll_main)).getChildAt(0)).getChildAt(MainActivity.TAB_MORE * 2)
				.performClick();
		// The More tab is reached at child 2 * TAB_MORE. Its log-out button opens a dialog whose
		// yes button confirms; after that the topic list must be [] and the main screen finishes.
		ShadowLooper.idleMainLooper();
		main.findViewById(R.id.btn_cancellogin).performClick();
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btn_yes).performClick();
		assertEquals("[]", topics());
		Wait.until("the log-out", new Wait.Condition() {
			public boolean holds() {
				return main.isFinishing();
			}
		});
	}
}
