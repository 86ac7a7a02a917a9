/*
 * Tests the notice lists reached from the main screen's messages tab, and provides the shared
 * helpers that the other two notice test classes build on. The helpers sign in through the log-in
 * screen, open a tab entry into a MsgListActivity, publish posts through the app's own request and
 * wait for the stub server, and read cards from a list's adapter. The static service field is set
 * by each test's @Before, and signIn logs out through it. The tests cover paging, pull-to-refresh,
 * the local cache after a deletion, inner notices, search and read marks.
 */
package com.welneria.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.ListFragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.welneria.R;
import com.welneria.Wait;
import com.welneria.action.request.msg.PostMsgRequest;
import com.welneria.activities.msg.CardView;
import com.welneria.activities.msg.DetailChatActivity;
import com.welneria.app.EJTApplication;
import com.welneria.bean.Msg;
import com.welneria.data.msgcache.MsgCacheOptImp;
import com.welneria.service.EjtMainService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import stubs.host.Host;
import stubs.host.StandInRunner;
import stubs.server.NoticeMethods;
import stubs.server.School;

/** The notice lists, the search and opening a notice, from the main screen's messages tab. */
@RunWith(StandInRunner.class)
public class NoticesTest {
	/**
	 * Recipient JSON for the special keys; toAllWith splices options in by replacing its closing
	 * brace, so TO_ALL must keep exactly one "}".
	 */
	static final String TO_ALL = "{\"SpecialOrginKey\":\"all\"}";
	static final String TO_TEACHERS = "{\"SpecialOrginKey\":\"allteacher\"}";

	static EjtMainService service;

	@Before
	public void startService() {
		service = Host.startService();
	}

	/** Closes the XMPP session, so the next log-in of the same user meets no stale one. */
	@After
	public void logOut() {
		service.logout(true);
	}

	/** Logs out whoever is logged in, logs in through the log-in screen and returns the main screen's messages tab. */
	static ListView signIn(String account, String password) {
		// Logging out first lets a single test switch accounts, for example from the sender to a
		// recipient.
		service.logout(true);
		LoginTest.login(account, password);
		LoginTest.nextScreen();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Runs pending main-looper work, so the fragment's list exists before it is returned.
		ShadowLooper.idleMainLooper();
		return ((ListFragment) main.getSupportFragmentManager().findFragmentById(R.id.content_layout)).getListView();
	}

	/** Opens the messages tab's entry at this position and returns the screen it starts. */
	static MsgListActivity openEntry(ListView tab, int entry) {
		// The entry index is shifted by the header count; with one header, entry 0 is clicked at
		// position 1, because position 0 is the search header.
		tab.performItemClick(null, entry + tab.getHeaderViewsCount(), entry);
		// The tab's context is the main activity, which recorded the started intent.
		Intent intent = shadowOf((Activity) tab.getContext()).getNextStartedActivity();
		return Robolectric.buildActivity(MsgListActivity.class, intent).setup().get();
	}

	/** Sends a notice through the app's own request, as the given user, and waits until the server has it. */
	static NoticeMethods.Post publish(int sender, String type, String feedbackType, final String title, String json) {
		// The content is the title wrapped in a paragraph, and the card shows it without tags, for
		// example "内容：列表通知11".
		PostMsgRequest.publish(String.valueOf(sender), type, feedbackType, title, "<p>内容：" + title + "</p>", json);
		Wait.until("the post " + title, new Wait.Condition() {
			public boolean holds() {
				return NoticeMethods.get().byTitle(title) != null;
			}
		});
		return NoticeMethods.get().byTitle(title);
	}

	/** The cards the list shows, once it shows at least min of them. */
	static List<CardView> cards(final MsgListActivity screen, final int min) {
		final ListView list = (ListView) screen.findViewById(R.id.chat_item_list);
		Wait.until(min + " cards", new Wait.Condition() {
			public boolean holds() {
				// Header and footer rows are left out, so only real cards count toward min.
				return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() >= min;
			}
		});
		List<CardView> cards = new ArrayList<CardView>();
		ListAdapter adapter = list.getAdapter();
		for (int i = list.getHeaderViewsCount(); i < adapter.getCount() - list.getFooterViewsCount(); i++) {
			// Each row view carries its CardView as its tag.
			cards.add((CardView) adapter.getView(i, null, list).getTag());
		}
		return cards;
	}

	static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	static String text(Activity screen, int id) {
		return text(screen.getWindow().getDecorView(), id);
	}

	/** Taps a card and returns the notice screen it opens. */
	static DetailChatActivity open(MsgListActivity screen, CardView card) {
		ListView list = (ListView) screen.findViewById(R.id.chat_item_list);
		list.performItemClick(card, 1, 0);
		Intent intent = shadowOf(screen).getNextStartedActivity();
		DetailChatActivity detail = Robolectric.buildActivity(DetailChatActivity.class, intent).setup().get();
		// Runs the detail screen's pending main-looper work before the screen is returned.
		ShadowLooper.idleMainLooper();
		return detail;
	}

	@Test
	public void noticesShowNewestFirstTenAPageFromTheCacheAndDropDeletedOnes() {
		// Eleven posts fill a first page of ten and leave one for the next page.
		for (int i = 1; i <= 11; i++) {
			publish(101, "1", "1", "列表通知" + i, TO_ALL);
		}
		NoticeMethods.Post inner = publish(101, "2", "1", "内部通知一", TO_TEACHERS);
		ListView tab = signIn("chenjing", "parent123");

		MsgListActivity notices = openEntry(tab, 0);
		assertEquals("通知", text(notices, R.id.top_title));
		List<CardView> page = cards(notices, 10);
		assertEquals(10, page.size());
		CardView newest = page.get(0);
		assertEquals("列表通知11", text(newest, R.id.chat_card_base_title));
		assertEquals("发送人：王丽", text(newest, R.id.chat_card_base_sender));
		assertEquals("内容：列表通知11", text(newest, R.id.chat_card_base_content));
		// readState is visible while the notice is unread, and the add button stays hidden for
		// this account.
		assertEquals(View.VISIBLE, newest.findViewById(R.id.readState).getVisibility());
		assertEquals(View.GONE, notices.findViewById(R.id.ab_moreId).getVisibility());
		assertEquals(View.GONE, notices.findViewById(R.id.progressbar).getVisibility());

		ListView list = (ListView) notices.findViewById(R.id.chat_item_list);
		// The last adapter item is the footer, and tapping it loads the next page, which must then
		// show at least eleven cards.
		list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
		assertTrue(cards(notices, 11).size() >= 11);
		publish(101, "1", "1", "列表通知12", TO_ALL);
		// A drag from y 10 down to y 200 is sent to pull the list down, after which the newly
		// published notice must reach the top.
		list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 200, 0));
		final MsgListActivity pulled = notices;
		Wait.until("the new notice on top", new Wait.Condition() {
			public boolean holds() {
				return text(cards(pulled, 10).get(0), R.id.chat_card_base_title).equals("列表通知12");
			}
		});

		// a parent is no teacher: the inner notice is not in the parent's list
		for (Msg m : new MsgCacheOptImp(EJTApplication.getInstance()).find("201")) {
			assertFalse(m.getPostID() == inner.id);
		}
		// The cache for user 201 lists the newest notice first.
		assertEquals("列表通知12", new MsgCacheOptImp(EJTApplication.getInstance()).find("201").get(0).getP_Title());
		// The notice is deleted on the server, and reopening the entry must drop it from both the
		// cache and the list.
		NoticeMethods.get().delete(NoticeMethods.get().byTitle("列表通知12").id);
		final MsgListActivity again = openEntry(tab, 0);
		Wait.until("the deleted notice to drop out of the cache and the list", new Wait.Condition() {
			public boolean holds() {
				for (Msg m : new MsgCacheOptImp(EJTApplication.getInstance()).find("201")) {
					if ("列表通知12".equals(m.getP_Title())) {
						return false;
					}
				}
				return !text(cards(again, 10).get(0), R.id.chat_card_base_title).equals("列表通知12");
			}
		});
	}

	@Test
	public void innerNoticesReachTeachersWhoMayNotWriteOne() {
		publish(101, "2", "1", "教师会议", TO_TEACHERS);
		// Entry 1 is the inner-notice list; a teacher sees the inner post there, but the add
		// button stays hidden.
		MsgListActivity inner = openEntry(signIn("zhangmin", "teach123"), 1);
		assertEquals("内部通知", text(inner, R.id.top_title));
		assertEquals("教师会议", text(cards(inner, 1).get(0), R.id.chat_card_base_title));
		assertEquals(View.GONE, inner.findViewById(R.id.ab_moreId).getVisibility());
	}

	@Test
	public void searchShowsTheMatchingNoticesAndAnEmptyKeywordOpensNothing() {
		publish(101, "1", "1", "春游报名", TO_ALL);
		publish(101, "1", "1", "伙食公告", TO_ALL);
		ListView tab = signIn("chenjing", "parent123");
		View header = tab.getAdapter().getView(0, null, tab);
		header.findViewById(R.id.msg_search_btn).performClick();
		// Searching with an empty keyword starts no screen.
		assertNull(shadowOf((Activity) tab.getContext()).getNextStartedActivity());

		((EditText) header.findViewById(R.id.msg_search_kw)).setText(" 春游 ");
		header.findViewById(R.id.msg_search_btn).performClick();
		Intent intent = shadowOf((Activity) tab.getContext()).getNextStartedActivity();
		assertEquals("3", intent.getStringExtra(MsgListActivity.EXTRA_TYPE));
		MsgListActivity results = Robolectric.buildActivity(MsgListActivity.class, intent).setup().get();
		assertEquals("搜索结果", text(results, R.id.top_title));
		for (CardView card : cards(results, 1)) {
			assertTrue(text(card, R.id.chat_card_base_title).contains("春游"));
		}
	}

	@Test
	public void openingANoticeShowsItToAParentAndMarksItRead() {
		final NoticeMethods.Post post = publish(101, "1", "1", "放假通知", TO_ALL);
		MsgListActivity notices = openEntry(signIn("chenjing", "parent123"), 0);
		CardView card = cards(notices, 1).get(0);
		assertEquals("放假通知", text(card, R.id.chat_card_base_title));

		DetailChatActivity detail = open(notices, card);
		assertEquals("放假通知", text(detail, R.id.chat_detail_title));
		assertEquals("王丽", text(detail, R.id.feed_item_htv_sender));
		assertEquals("阳光幼儿园", text(detail, R.id.feed_kindergarten_name));
		// The time line must match the stub school's formatting of the post's time.
		assertEquals(School.formatDate(post.time), text(detail, R.id.feed_item_htv_time));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.web_content).getVisibility());
		ListView shown = (ListView) detail.findViewById(R.id.vote_listview);
		assertEquals(View.VISIBLE, shown.getVisibility());
		assertEquals(1, shown.getHeaderViewsCount());
		Wait.until("the read mark on the server", new Wait.Condition() {
			public boolean holds() {
				// Opening the notice sends a read mark for user 201, after which the card's unread
				// mark must turn GONE.
				return NoticeMethods.get().post(post.id).readBy.contains(201);
			}
		});
		assertEquals(View.GONE, cards(notices, 1).get(0).findViewById(R.id.readState).getVisibility());

		// Tapping the time area opens the sender's card with sender id 101.
		detail.findViewById(R.id.feed_item_layout_time).performClick();
		assertEquals("101", shadowOf(detail).getNextStartedActivity().getStringExtra("senderUserId"));
	}
}
