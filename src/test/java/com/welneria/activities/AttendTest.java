/*
 * Drives the attendance screen against the test API server. Each test logs in, opens the screen
 * from the messages tab or from a push, waits for the screen's fetches of swipes, and then checks
 * what it shows. The tests cover paging ten rows at a time, refreshing only since the last fetch,
 * deleting one record or all of them, viewing a record's photo, and storing attendance pushes.
 * Before each test the service is started and the media player reports every sound as half a
 * second long. The package-visible static helpers open a messages entry, read rows through the
 * header adapter, pull to refresh, confirm a dialog and wait for a photo.
 */
package com.welneria.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvirel.config.PreferenceConfig;
import com.pelvirel.config.SmkConfig;
import com.welneria.R;
import com.welneria.Wait;
import com.welneria.activities.friends.XListView;
import com.welneria.activities.msg.attend.AttendActivity;
import com.welneria.data.push.PushMsg;
import com.welneria.data.push.PushOptImp;
import com.welneria.imgbrowser.ImagePagerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowToast;

import stubs.host.Host;
import stubs.host.StandInRunner;
import stubs.server.ApiRequest;
import stubs.server.ApiServer;
import stubs.server.AttendMethods;
import stubs.server.School;

@RunWith(StandInRunner.class)
public class AttendTest {
	@Before
	public void startService() {
		// the device's player: every sound lasts half a second
		ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
			public ShadowMediaPlayer.MediaInfo get(DataSource source) {
				return new ShadowMediaPlayer.MediaInfo(500, 0);
			}
		});
		Host.startService();
	}

	/** Logs in and opens the messages tab's entry with this label; returns the intent it starts. */
	static Intent openMessagesEntry(String account, String password, String label) {
		return openMessagesEntry(PushTest.mainScreen(account, password), label);
	}

	/**
	 * Compares the label with each list item and clicks the matching one through a view built by
	 * the adapter. The result is the next activity the main screen started, which is null if the
	 * click started nothing. If no entry matches, the test fails.
	 */
	static Intent openMessagesEntry(MainActivity main, String label) {
		ListView entries = (ListView) main.findViewById(android.R.id.list);
		for (int i = 0; i < entries.getCount(); i++) {
			if (label.equals(entries.getItemAtPosition(i))) {
				entries.performItemClick(entries.getAdapter().getView(i, null, entries), i, i);
				return shadowOf(main).getNextStartedActivity();
			}
		}
		throw new AssertionError("no entry " + label);
	}

	/**
	 * The list wraps its rows in a HeaderViewListAdapter together with its header and footer
	 * views; counts and positions taken from the wrapped adapter leave those out.
	 */
	static ListAdapter rows(ListView list) {
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	/**
	 * Polls until the unwrapped row count equals count exactly; if there are more rows than
	 * expected, the wait runs on until it times out.
	 */
	static void waitForRows(final ListView list, final int count) {
		Wait.until(count + " rows", new Wait.Condition() {
			public boolean holds() {
				return rows(list).getCount() == count;
			}
		});
	}

	/**
	 * Builds a fresh view for the position, so the text comes from the adapter's current data, not
	 * from a recycled row.
	 */
	static String rowText(ListView list, int position) {
		View row = rows(list).getView(position, null, list);
		return ((TextView) row.findViewById(R.id.attend_item_msg)).getText().toString();
	}

	/**
	 * Waits for the screen's fetch of the swipes that follows the request {@code before}: the one
	 * before may be a fetch too, whose date is that of the time it was sent.
	 */
	private static ApiRequest nextFetch(final ApiRequest before) {
		// Compares by identity with before, so a new fetch with the same parameters still counts;
		// the newest request must also be a GetUserPushInfo call.
		Wait.until("a fetch", new Wait.Condition() {
			public boolean holds() {
				ApiRequest last = ApiServer.get().lastRequest();
				return last != before && "PushMessage.GetUserPushInfo".equals(last.method());
			}
		});
		return ApiServer.get().lastRequest();
	}

	/**
	 * A press at y 10 and a release at y 200 make a 190-pixel downward drag from the top, which is
	 * the gesture the list takes as a pull to refresh.
	 */
	static void pullToRefresh(ListView list) {
		list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 200, 0));
	}

	/**
	 * Clicks the positive button of the newest alert dialog, then runs the main looper so that
	 * whatever the click posted has finished before the caller asserts.
	 */
	static void confirm() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void newSwipesAreFetchedListedNewestFirstTenAPage() {
		Intent open = openMessagesEntry("liqiang", "teach456", "考勤");
		assertEquals(AttendActivity.class.getName(), open.getComponent().getClassName());
		ApiRequest before = ApiServer.get().lastRequest();
		AttendActivity screen = Robolectric.buildActivity(AttendActivity.class, open).setup().get();
		XListView list = (XListView) screen.findViewById(R.id.attend_listview);
		// The screen fetches once when it opens; waiting for that fetch here keeps it from being
		// mistaken for the one the pull starts.
		nextFetch(before);

		// T is 12 s before now, or midnight if that is earlier. The eleven swipes are one second
		// apart, at T+1000 through T+11000 ms, so the newest is about a second old.
		long now = earlierToday(12000L);
		for (int i = 1; i <= 11; i++) {
			AttendMethods.swipe("0001000104", now + i * 1000L);
		}
		pullToRefresh(list);
		// The first page holds ten rows, newest first: row 0 is the swipe at T+11000 and row 9 the
		// one at T+2000, while the one at T+1000 waits for the next page.
		waitForRows(list, 10);
		assertTrue(rowText(list, 0).startsWith("周小美"));
		assertTrue(rowText(list, 0).contains(School.formatDate(now + 11000L)));
		assertTrue(rowText(list, 9).contains(School.formatDate(now + 2000L)));

		// The header adapter's last view is the footer; clicking it loads the next page, which
		// brings the eleventh and oldest row.
		list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
		waitForRows(list, 11);
		assertTrue(rowText(list, 10).contains(School.formatDate(now + 1000L)));

		// the next fetch asks only for what is dated from the last one on
		SmkConfig config = PreferenceConfig.getPreferenceConfig(screen);
		config.loadConfig();
		// The screen stores the time of its last fetch under a per-user key, and the next fetch
		// must send exactly that value as sinceDate.
		String lastFetch = config.getString("userid=103_lastAttendTime", "");
		before = ApiServer.get().lastRequest();
		pullToRefresh(list);
		assertEquals(lastFetch, nextFetch(before).param("sinceDate"));
		// All eleven swipes are also kept in the local push store, queried for 103.
		assertEquals(11, new PushOptImp(screen).query(103).size());
	}

	@Test
	public void longPressDeletesOneRecordTheButtonAllAndATapShowsThePhoto() {
		// the day's swipes made before the list is first opened show when it opens
		int first = AttendMethods.swipe("0001000101", earlierToday(1000L));
		// The first swipe is made up to a second earlier, and never before today, so it is the
		// older record; its id decides which row should survive the delete below.
		AttendMethods.swipe("0001000101", System.currentTimeMillis());
		AttendActivity screen = Robolectric.buildActivity(AttendActivity.class,
				openMessagesEntry("chenjing", "parent123", "考勤")).setup().get();
		XListView list = (XListView) screen.findViewById(R.id.attend_listview);
		waitForRows(list, 2);

		// Position getHeaderViewsCount() is the first real row, the newest swipe; the long press
		// must ask whether to delete this one record.
		list.getOnItemLongClickListener().onItemLongClick(list, null, list.getHeaderViewsCount(), 0);
		assertEquals("删除本条记录吗？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		confirm();
		assertEquals(1, rows(list).getCount());
		assertEquals(first, ((PushMsg) rows(list).getItem(0)).getId());
		// a later swipe shows on the next pull; the deleted record does not come back
		AttendMethods.swipe("0001000101", System.currentTimeMillis());
		pullToRefresh(list);
		waitForRows(list, 2);
		// The new swipe takes row 0 and pushes the surviving older record down to row 1, which
		// leaves two rows rather than three.
		assertEquals(first, ((PushMsg) rows(list).getItem(1)).getId());

		// Header count plus one is the record with id first, and the photo screen receives that id
		// as image_push_msgid.
		list.performItemClick(null, list.getHeaderViewsCount() + 1, 0);
		Intent photo = shadowOf(screen).getNextStartedActivity();
		assertEquals(first, photo.getIntExtra("image_push_msgid", 0));
		waitForPhoto(photo);

		screen.findViewById(R.id.btndeleteAll).performClick();
		assertEquals("删除所有记录吗？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		confirm();
		assertEquals(0, rows(list).getCount());
		// Deleting all also empties the local store for 201, not just the list.
		assertEquals(0, new PushOptImp(screen).query(201).size());
		screen.findViewById(R.id.btndeleteAll).performClick();
		confirm();
		// A second delete-all, with nothing left to delete, shows the delete-failed toast.
		assertEquals("删除记录失败", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void longPressOnTheListHeaderAsksNothing() {
		AttendMethods.swipe("0001000101", System.currentTimeMillis());
		AttendActivity screen = Robolectric.buildActivity(AttendActivity.class,
				openMessagesEntry("chenjing", "parent123", "考勤")).setup().get();
		XListView list = (XListView) screen.findViewById(R.id.attend_listview);
		waitForRows(list, 1);
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		// Position 0 is the header view: the listener returns false and opens no dialog, so the
		// newest dialog is still the same object and the row stays.
		assertFalse(list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0));
		assertEquals(before, ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(1, rows(list).getCount());
	}

	/** A time this long before now, but not before today began: the server hands out swipes by day. */
	static long earlierToday(long millis) {
		long now = System.currentTimeMillis();
		// Finds today's midnight by keeping the first ten characters of School.formatDate, the
		// date part, and adding 00:00:00. For example, 5 s after midnight, earlierToday(12000)
		// returns midnight instead of 7 s before it.
		return Math.max(now - millis, School.parseDate(School.formatDate(now).substring(0, 10) + " 00:00:00", "today"));
	}

	/** Opens the photo screen that this intent starts and waits for its one picture. */
	static void waitForPhoto(Intent photo) {
		// Waits until the pager has exactly one page and that page's ImageView holds a drawable,
		// which means the picture has loaded.
		ImagePagerActivity pager = Robolectric.buildActivity(ImagePagerActivity.class, photo).setup().get();
		final ViewPager pages = (ViewPager) pager.findViewById(R.id.pager);
		Wait.until("the photo", new Wait.Condition() {
			public boolean holds() {
				return pages.getChildCount() == 1 && ((ImageView) pages.getChildAt(0)).getDrawable() != null;
			}
		});
	}

	/**
	 * Broadcasts a push action carrying the JSON as the content byte extra, runs the main looper
	 * so the receiver handles it, and returns the screen LoginTest.nextScreen reports next.
	 */
	static Intent baiduPush(String json) {
		Intent push = new Intent("com.baidu.android.pushservice.action.RECEIVE");
		push.putExtra("content", json.getBytes());
		RuntimeEnvironment.getApplication().sendBroadcast(push);
		ShadowLooper.idleMainLooper();
		return LoginTest.nextScreen();
	}

	@Test
	public void eachAttendancePushIsStoredAndOpensTheListingScreen() {
		LoginTest.login("zhaolei", "parent456");
		LoginTest.nextScreen();
		Intent open = baiduPush("{\"attend\":\"attend\",\"name\":\"赵小雨\",\"orgName\":\"大二班\","
				+ "\"address\":\"南门 入园\",\"time\":\"2026-12-01 08:01:02\"}");
		assertEquals(AttendActivity.class.getName(), open.getComponent().getClassName());
		// The screen is started from a receiver, not an activity, so its intent carries
		// FLAG_ACTIVITY_NEW_TASK.
		assertTrue((open.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		ShadowLooper.idleMainLooper(10, java.util.concurrent.TimeUnit.MILLISECONDS);
		open = baiduPush("{\"attend\":\"attend\",\"name\":\"赵小雨\",\"orgName\":\"大二班\","
				+ "\"address\":\"南门 离园\",\"time\":\"2026-12-01 16:30:00\",\"img\":\"" + ApiServer.get().baseUrl()
				+ "/files/avatar.png\"}");
		AttendActivity screen = Robolectric.buildActivity(AttendActivity.class, open).setup().get();
		ListView list = (ListView) screen.findViewById(R.id.attend_listview);
		// Both pushes are stored. The later push, with its own address, is row 0; the earlier
		// push's title joins the name and the org name with a space.
		assertEquals(2, rows(list).getCount());
		assertEquals("南门 离园", rowText(list, 0));
		assertEquals("赵小雨 大二班", ((TextView) rows(list).getView(1, null, list).findViewById(R.id.attend_item_title))
				.getText().toString());
		// a tap shows the photo that the push carried
		list.performItemClick(null, list.getHeaderViewsCount(), 0);
		waitForPhoto(shadowOf(screen).getNextStartedActivity());

		// a push of another kind is not stored and opens nothing
		Intent other = new Intent("com.baidu.android.pushservice.action.RECEIVE");
		other.putExtra("content", "{\"notice\":\"1\"}".getBytes());
		RuntimeEnvironment.getApplication().sendBroadcast(other);
		ShadowLooper.idleMainLooper();
		assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		// User 202 still has two records, because the push of another kind added none.
		assertEquals(2, new PushOptImp(screen).query(202).size());
	}
}
