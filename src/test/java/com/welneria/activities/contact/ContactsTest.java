/*
 * Robolectric tests of the contacts tab of MainActivity and the screens it opens: the
 * pinyin-sorted friends list with its side-bar index, friend search and invitations, the
 * information card, class member lists, and group creation and deletion. Each test gets a fresh
 * service from Host, logs in through LoginTestAccess and then works through the UI, usually
 * starting with openContacts. Robolectric only records the intents that a click starts, so the
 * tests pop each one with getNextStartedActivity and build the next screen from it by hand. Loads
 * that finish later are awaited with Wait.until, and server-side effects are read back from
 * ApiServer's School.
 */
package com.welneria.activities.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.pelvirel.components.TabBar;
import com.pelvirel.config.PreferenceConfig;
import com.pelvirel.config.SmkConfig;
import com.welneria.R;
import com.welneria.Wait;
import com.welneria.action.pinyin.SideBar;
import com.welneria.activities.LoginTestAccess;
import com.welneria.activities.MainActivity;
import com.welneria.activities.message.NewChatActivity;
import com.welneria.activities.msg.NewPostActivity;
import com.welneria.app.bean.SelectedOrgin;
import com.welneria.app.fragment.ContactsFragment;
import com.welneria.app.smack.SmackImpl;
import com.welneria.imgbrowser.ImagePagerActivity;
import com.welneria.service.EjtMainService;
import com.welneria.ybpush.YbMsgHandler;

import org.jivesoftware.smack.Roster;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stubs.host.Host;
import stubs.server.ApiServer;
import stubs.server.School;
import stubs.host.StandInRunner;

@RunWith(StandInRunner.class)
public class ContactsTest {
	/**
	 * Used to wait for XMPP authentication and to log out between users.
	 */
	private EjtMainService service;
	/**
	 * Both main and tab are set only by openContacts, so openFromTab, friendsList and assertRows
	 * must run after it or they dereference null.
	 */
	private MainActivity main;
	private View tab;

	@Before
	public void startService() {
		// Runs before every test, so each test logs in against a newly started service.
		service = Host.startService();
	}

	/** Logs in and opens the main screen's contacts tab. */
	private ContactsFragment openContacts(String account, String password) {
		return openContacts(LoginTestAccess.login(account, password));
	}

	/** Logs the user out, as the more tab does, so that the next log-in is not refused while XMPP still connects. */
	private ContactsFragment switchUser(String account, String password) {
		service.logout(true);
		return openContacts(account, password);
	}

	/**
	 * Must finish before SmackImpl.mXMPPConnection's roster is read, because the roster belongs to
	 * the authenticated XMPP session.
	 */
	private void waitXmpp() {
		Wait.until("the XMPP log-in", new Wait.Condition() {
			public boolean holds() {
				return service.isAuthenticated();
			}
		});
	}

	private ContactsFragment openContacts(Intent mainScreen) {
		// setup() runs create, start and resume, so the tab bar inside ll_main exists when its
		// contacts tab is looked up by its TAB_CONTACTS tag.
		main = Robolectric.buildActivity(MainActivity.class, mainScreen).setup().get();
		((ViewGroup) main.findViewById(R.id.ll_main)).findViewWithTag(MainActivity.TAB_CONTACTS).performClick();
		// The click queues a fragment transaction on the main looper, and it must run before
		// findFragmentById or no contacts fragment is found yet.
		ShadowLooper.idleMainLooper();
		ContactsFragment contacts = (ContactsFragment) main.getSupportFragmentManager().findFragmentById(R.id.content_layout);
		tab = contacts.getView();
		return contacts;
	}

	/**
	 * Throws ClassCastException if the id is not a TextView, and NullPointerException if the
	 * parent has no view with that id.
	 */
	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/**
	 * Builds a single-pointer event with x fixed at 5 pixels, so only y picks the side-bar slot.
	 * The event is not recycled.
	 */
	private static void touch(View view, int action, float y) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 5, y, 0));
	}

	@Test
	public void friendsListSortsByPinyinWithIndexOpensChatAndFillsRoster() throws Exception {
		// Adds eight parent accounts (numbers 13700000010 to 13700000017, names ending in 0 to 7)
		// as friends of user 102, the account logged in below. With the three seeded friends this
		// gives the 11 rows asserted later, but only the seeded rows 0 to 2 are checked.
		School school = ApiServer.get().school();
		for (int i = 0; i < 8; i++) {
			school.befriend(school.user(102), school.register("1370000001" + i, "pw", "小" + i, null, School.ROLE_PARENT));
		}
		// Only logs in and keeps the main-screen intent. The screen is built later, so the roster
		// can be changed before the tab loads the friends list.
		Intent mainScreen = LoginTestAccess.login("zhangmin", "teach123");
		waitXmpp();
		// Removes the seeded friend from the XMPP roster and waits for the removal. The later wait
		// for its return then shows that loading the friends list puts friends back into the
		// roster.
		final Roster roster = SmackImpl.mXMPPConnection.getRoster();
		if (roster.getEntry("chenjing@203.0.113.10") != null) {
			roster.removeEntry(roster.getEntry("chenjing@203.0.113.10"));
		}
		Wait.until("the friend out of the roster", new Wait.Condition() {
			public boolean holds() {
				return !roster.contains("chenjing@203.0.113.10");
			}
		});
		openContacts(mainScreen);
		ListView list = friendsList();
		assertEquals(11, list.getAdapter().getCount());
		String[] names = { "陈静", "李强", "王丽" };
		String[] letters = { "C", "L", "W" };
		for (int i = 0; i < 3; i++) {
			View row = list.getAdapter().getView(i, null, list);
			assertEquals(names[i], text(row, R.id.title));
			assertEquals(letters[i], text(row, R.id.catalog));
			assertEquals(View.VISIBLE, row.findViewById(R.id.catalog).getVisibility());
		}
		Wait.until("the friend in the roster", new Wait.Condition() {
			public boolean holds() {
				return roster.contains("chenjing@203.0.113.10");
			}
		});

		SideBar bar = (SideBar) tab.findViewById(R.id.mySideBar);
		TextView overlay = (TextView) tab.findViewById(R.id.dialog);
		// The side bar is split into 27 equal slots. A touch at 11.5 slots lands in the middle of
		// slot 11, which the bar maps to L, as the overlay assertion shows.
		float slot = bar.getHeight() / 27f;
		ScrollView scroll = (ScrollView) tab.findViewById(R.id.scrollView);
		touch(bar, MotionEvent.ACTION_DOWN, slot * 11.5f);
		assertEquals("L", overlay.getText().toString());
		assertEquals(View.VISIBLE, overlay.getVisibility());
		ShadowLooper.idleMainLooper();
		// This is the expected scroll offset: the list's top inside the ScrollView content plus
		// the top of row 1, the first friend under L. Dropping the list's own top would miss by
		// the height of any views above it.
		int top = list.getTop() + list.getChildAt(1).getTop();
		assertEquals(top, scroll.getScrollY());
		// The next slot's letter has no friend in the list, so moving there must leave the scroll
		// position unchanged.
		touch(bar, MotionEvent.ACTION_MOVE, slot * 12.5f);
		ShadowLooper.idleMainLooper();
		assertEquals(top, scroll.getScrollY());
		// Lifting the finger hides the overlay with INVISIBLE rather than GONE.
		touch(bar, MotionEvent.ACTION_UP, slot * 11.5f);
		assertEquals(View.INVISIBLE, overlay.getVisibility());

		// The chat intent carries the friend's login name, the display name and fromGroup 2.
		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent chat = shadowOf(main).getNextStartedActivity();
		assertEquals(NewChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals("chenjing", chat.getStringExtra("username"));
		assertEquals("陈静", chat.getStringExtra("userCName"));
		assertEquals(2, chat.getIntExtra("fromGroup", 0));
	}

	/** Clicks a view of the tab and builds the screen it starts. */
	private <T extends android.app.Activity> T openFromTab(int id, Class<T> screen) {
		// Pops the intent that the click started and asserts that it targets the expected screen.
		// Building from that same intent is what lets the new screen read its extras in onCreate.
		tab.findViewById(id).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(screen, next).setup().get();
	}

	private static void waitToast(final String text) {
		// The label is built once, before waiting, so it names the toast that was latest when the
		// wait began, not when it ended.
		Wait.until("the toast " + text + " (last: " + ShadowToast.getTextOfLatestToast() + ")", new Wait.Condition() {
			public boolean holds() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	@Test
	public void searchMyFriendsListsMatchesAndOpensTheCard() {
		openContacts("zhangmin", "teach123");
		AB_SearchFriendsCNameActivity search = openFromTab(R.id.ab_search_friendsId, AB_SearchFriendsCNameActivity.class);
		EditText field = (EditText) search.findViewById(R.id.ed_add_searcherfriendsId);
		View button = search.findViewById(R.id.ab_add_searcher_friendsId);
		// With the field empty, the prompt toast appears at once, with no wait.
		button.performClick();
		assertEquals("请输入您的好友姓名", ShadowToast.getTextOfLatestToast());

		field.setText("陈");
		button.performClick();
		final ListView list = (ListView) search.findViewById(R.id.ab_search_listviewId);
		// The search result arrives later, so the test waits for exactly one row.
		Wait.until("the found friend", new Wait.Condition() {
			public boolean holds() {
				return list.getAdapter().getCount() == 1;
			}
		});
		assertEquals("陈静", text(list.getAdapter().getView(0, null, list), R.id.tv_by_bus));

		// no match: the found friend's row stays and still opens the card
		field.setText("赵");
		button.performClick();
		waitToast("不存在该用户，请重新查找");
		// A null row view is passed, so the click listener can only rely on the position. Row 0
		// here still holds the friend from the earlier search.
		list.performItemClick(null, 0, 0);
		Intent card = shadowOf(search).getNextStartedActivity();
		assertEquals(AB_InformationActivity.class.getName(), card.getComponent().getClassName());
		assertEquals("chenjing", card.getStringExtra("friendloginname"));
	}

	/**
	 * Polls the TextView with that id until its text equals the given string.
	 */
	private static void waitText(final View parent, final int id, final String text) {
		Wait.until(text, new Wait.Condition() {
			public boolean holds() {
				return text.equals(text(parent, id));
			}
		});
	}

	/** Answers the relative dialog with its save button and waits for the button's new label. */
	private static void toggleRelative(AB_InformationActivity card, String newLabel) {
		// Clicks the relation button, then the save button of the dialog it opens. The button
		// label then flips between its two states.
		card.findViewById(R.id.btn_SheZhiQinShuId).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.save).performClick();
		waitText(card.getWindow().getDecorView(), R.id.seting_relation, newLabel);
	}

	@Test
	public void informationCardShowsTheUserTogglesRelativeAndOpensPhotoAndChat() {
		// The card is built straight from an intent with friendloginname, without going through
		// the tab.
		LoginTestAccess.login("zhangmin", "teach123");
		AB_InformationActivity card = Robolectric.buildActivity(AB_InformationActivity.class,
				new Intent().putExtra("friendloginname", "chenjing")).setup().get();
		View screen = card.getWindow().getDecorView();
		waitText(screen, R.id.tv_ff, "陈静");
		assertEquals("宝妈", text(screen, R.id.tv_nicheng));
		assertEquals("妈妈", text(screen, R.id.tv_certificatedRelationship));
		assertEquals("认证家属", text(screen, R.id.shenfen));
		assertEquals("大一班", text(screen, R.id.tv_fff));
		assertEquals("阳光幼儿园", text(screen, R.id.school));
		assertEquals("解除亲属", text(screen, R.id.seting_relation));

		School school = ApiServer.get().school();
		// The card starts as a relative, so the first toggle removes the family link: the shenfens
		// row becomes INVISIBLE and School no longer links users 102 and 201. The second toggle
		// restores both.
		toggleRelative(card, "设为亲属");
		assertEquals(View.INVISIBLE, screen.findViewById(R.id.shenfens).getVisibility());
		assertFalse(school.isFamily(school.user(102), school.user(201)));
		toggleRelative(card, "解除亲属");
		assertEquals(View.VISIBLE, screen.findViewById(R.id.shenfens).getVisibility());
		assertTrue(school.isFamily(school.user(102), school.user(201)));

		card.findViewById(R.id.imv_photo).performClick();
		Intent photo = shadowOf(card).getNextStartedActivity();
		assertEquals(ImagePagerActivity.class.getName(), photo.getComponent().getClassName());
		// Only the first image URL is checked, and only its path suffix.
		assertTrue(photo.getStringArrayListExtra("image_urls").get(0).endsWith("/files/avatar.png"));
		card.findViewById(R.id.cessf).performClick();
		Intent chat = shadowOf(card).getNextStartedActivity();
		assertEquals(NewChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals("chenjing", chat.getStringExtra("username"));

		// A card can also be opened by senderUserId. Id 101 loads a different user than the
		// login-name card above.
		AB_InformationActivity byId = Robolectric.buildActivity(AB_InformationActivity.class,
				new Intent().putExtra("senderUserId", "101")).setup().get();
		waitText(byId.getWindow().getDecorView(), R.id.tv_ff, "王丽");
	}

	@Test
	public void aCardThatCannotLoadNeitherCallsNorChatsWithTheCardOpenedBefore() {
		LoginTestAccess.login("zhangmin", "teach123");
		AB_InformationActivity first = Robolectric.buildActivity(AB_InformationActivity.class,
				new Intent().putExtra("friendloginname", "chenjing")).setup().get();
		waitText(first.getWindow().getDecorView(), R.id.tv_ff, "陈静");
		// The second card asks for a login that School does not have. Its more and chat buttons
		// must start nothing, which rules out acting on the user loaded by the first card.
		AB_InformationActivity second = Robolectric.buildActivity(AB_InformationActivity.class,
				new Intent().putExtra("friendloginname", "nobody")).setup().get();
		waitToast("用户不存在");
		second.findViewById(R.id.ab_moreId).performClick();
		second.findViewById(R.id.cessf).performClick();
		assertEquals(null, shadowOf(second).getNextStartedActivity());
	}

	@Test
	public void aUserWithoutRolesStillShowsTheirCard() {
		// Empties user 202's role list in the server data before log-in, so the card has to load a
		// user with no roles.
		ApiServer.get().school().user(202).roles.clear();
		LoginTestAccess.login("zhangmin", "teach123");
		AB_InformationActivity card = Robolectric.buildActivity(AB_InformationActivity.class,
				new Intent().putExtra("friendloginname", "zhaolei")).setup().get();
		View screen = card.getWindow().getDecorView();
		waitText(screen, R.id.tv_ff, "赵磊");
		assertEquals("设为亲属", text(screen, R.id.seting_relation));
	}

	/** The tab's friends list, once loaded. */
	private ListView friendsList() {
		// Waits only for an adapter to be set, not for any row count, so callers that need rows
		// wait again for them.
		final ListView list = (ListView) tab.findViewById(R.id.ab_main_listviewId);
		Wait.until("the friends list", new Wait.Condition() {
			public boolean holds() {
				return list.getAdapter() != null;
			}
		});
		return list;
	}

	/** Touches the only row of a list once it shows this name, and builds the details screen it starts. */
	private static AB_SearcherFriendsDetailsActivity openOnlyRow(android.app.Activity screen, final ListView list, String name) {
		// Needs exactly one row. Builds the details screen from whatever the given screen started,
		// so the click must have started an activity.
		Wait.until("the row " + name, new Wait.Condition() {
			public boolean holds() {
				return list.getAdapter().getCount() == 1;
			}
		});
		assertEquals(name, text(list.getAdapter().getView(0, null, list), R.id.tv_by_bus));
		list.performItemClick(null, 0, 0);
		return Robolectric.buildActivity(AB_SearcherFriendsDetailsActivity.class,
				shadowOf(screen).getNextStartedActivity()).setup().get();
	}

	@Test
	public void invitedUserAcceptsInNewFriendsAndBothBecomeFriends() {
		// The parent account invites user 202 by login name. The invite screen toasts success and
		// finishes itself.
		openContacts("chenjing", "parent123");
		friendsList();
		AB_AddSearcherFriendsActivity find = openFromTab(R.id.ab_min_addfriendsId, AB_AddSearcherFriendsActivity.class);
		((EditText) find.findViewById(R.id.ed_add_searcherfriendsId)).setText("zhaolei");
		find.findViewById(R.id.ab_add_searcher_friendsId).performClick();
		AB_SearcherFriendsDetailsActivity invite = openOnlyRow(find,
				(ListView) find.findViewById(R.id.ab_search_listviewId), "赵磊");
		assertEquals("zhaolei", text(invite.getWindow().getDecorView(), R.id.userID));
		invite.findViewById(R.id.ad_addSearcherDetailId).performClick();
		waitToast("恭喜您,邀请成功");
		assertTrue(invite.isFinishing());

		// The invited account has no friends yet, and the inviter is the only row under new
		// friends.
		switchUser("zhaolei", "parent456");
		assertEquals(0, friendsList().getAdapter().getCount());
		AB_TempFriendActivity newFriends = openFromTab(R.id.ab_main_btnNewpepleId, AB_TempFriendActivity.class);
		AB_SearcherFriendsDetailsActivity accept = openOnlyRow(newFriends,
				(ListView) newFriends.findViewById(R.id.ab_tempfriend_listviewId), "陈静");
		accept.findViewById(R.id.ad_addSearcherDetailId).performClick();
		waitToast("恭喜您,添加成功");

		// Logging out and in again rebuilds the tab, so the accepted friend can load. The test
		// polls because the row arrives after the adapter is set.
		switchUser("zhaolei", "parent456");
		ListView list = friendsList();
		Wait.until("the new friend", new Wait.Condition() {
			public boolean holds() {
				return friendsList().getAdapter().getCount() == 1;
			}
		});
		assertEquals("陈静", text(list.getAdapter().getView(0, null, list), R.id.title));
		School school = ApiServer.get().school();
		assertTrue(school.friendsOf(school.user(201)).contains(school.user(202)));
	}

	/** Waits until a list shows this many rows. */
	private static void waitRows(final ListView list, final int rows) {
		// Accepts a missing adapter and keeps polling until one is set with exactly this count.
		Wait.until(rows + " rows", new Wait.Condition() {
			public boolean holds() {
				return list.getAdapter() != null && list.getAdapter().getCount() == rows;
			}
		});
	}

	@Test
	public void myClassesListTheClassAndItsMembersTeachersFirst() {
		openContacts("zhangmin", "teach123");
		AB_MyKindergartenActivity classes = openFromTab(R.id.ab_main_btnMykindergatenId, AB_MyKindergartenActivity.class);
		ListView list = (ListView) classes.findViewById(R.id.ab_myKindergarten_listviewId);
		waitRows(list, 1);
		assertEquals("大一班", text(list.getAdapter().getView(0, null, list), R.id.name));
		list.performItemClick(null, 0, 0);
		AB_SchoolTeacherActivity members = Robolectric.buildActivity(AB_SchoolTeacherActivity.class,
				shadowOf(classes).getNextStartedActivity()).setup().get();
		assertEquals("大一班", text(members.getWindow().getDecorView(), R.id.teacher));
		list = (ListView) members.findViewById(R.id.ab_myKindergarten_listviewId);
		final School school = ApiServer.get().school();
		// The expected row count is the size of class 11's member list in the server data.
		final int count = school.classMembers(11).size();
		waitRows(list, count);
		int chenjing = -1;
		for (int i = 0; i < count; i++) {
			TextView name = (TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.name);
			// Index 2 of getCompoundDrawables is the right-hand drawable. Only rows 0 and 1, the
			// two teacher names, may have it, so teachers must sort first.
			assertEquals(i < 2, name.getCompoundDrawables()[2] != null);
			if (i < 2) {
				assertTrue(name.getText().toString().matches("王丽|张敏"));
			} else if (name.getText().toString().equals("陈静")) {
				chenjing = i;
			}
		}
		// The parent's row must come after the two teacher rows.
		assertTrue(chenjing >= 2);
		list.performItemClick(null, chenjing, 0);
		Intent card = shadowOf(members).getNextStartedActivity();
		assertEquals(AB_InformationActivity.class.getName(), card.getComponent().getClassName());
		assertEquals("chenjing", card.getStringExtra("friendloginname"));
	}

	/** The number of the user's groups, once the group list has loaded them. */
	private static int loadedGroups(final AB_ListGroupActivity groups) {
		// Waits for the loading view to become GONE, not for a row count, so a user with no groups
		// returns 0.
		Wait.until("the groups", new Wait.Condition() {
			public boolean holds() {
				return groups.findViewById(R.id.loading).getVisibility() == View.GONE;
			}
		});
		return ((ListView) groups.findViewById(R.id.ab_myKindergarten_listviewId)).getAdapter().getCount();
	}

	private static int rowOf(ListView list, String name) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (name.equals(text(list.getAdapter().getView(i, null, list), R.id.tv_by_bus))) {
				return i;
			}
		}
		// A missing name fails the test with the name in the message, instead of returning an
		// index.
		throw new AssertionError("no row " + name);
	}

	@Test
	public void groupIsCreatedFromPickedMembersListedWithItsMembersAndDeleted() {
		openContacts("zhangmin", "teach123");
		tab.findViewById(R.id.ab_main_btnQunzuId).performClick();
		// The controller is kept so that later intents can be delivered to this same screen with
		// newIntent.
		ActivityController<AB_ListGroupActivity> groupsScreen = Robolectric.buildActivity(AB_ListGroupActivity.class,
				shadowOf(main).getNextStartedActivity()).setup();
		AB_ListGroupActivity groups = groupsScreen.get();
		ListView list = (ListView) groups.findViewById(R.id.ab_myKindergarten_listviewId);
		int before = loadedGroups(groups);

		groups.findViewById(R.id.ab_moreId).performClick();
		ActivityController<AddMyGroupActivity> classesScreen = Robolectric.buildActivity(AddMyGroupActivity.class,
				shadowOf(groups).getNextStartedActivity()).setup();
		AddMyGroupActivity classes = classesScreen.get();
		ListView rows = (ListView) classes.findViewById(R.id.ab_myKindergarten_listviewId);
		waitRows(rows, 1);
		rows.performItemClick(null, 0, 0);
		Check_SchoolTeacherActivity picker = Robolectric.buildActivity(Check_SchoolTeacherActivity.class,
				shadowOf(classes).getNextStartedActivity()).setup().get();
		rows = (ListView) picker.findViewById(R.id.ab_myKindergarten_listviewId);
		waitRows(rows, ApiServer.get().school().classMembers(11).size());
		// Row 0 of the picker is the parent friend. Rows 0 and 1 are picked by clicking their name
		// views.
		TextView chenjing = (TextView) rows.getAdapter().getView(0, null, rows).findViewById(R.id.name);
		assertEquals("陈静", chenjing.getText().toString());
		chenjing.performClick();
		((TextView) rows.getAdapter().getView(1, null, rows).findViewById(R.id.name)).performClick();
		picker.findViewById(R.id.ab_shoolteahaoyouId).performClick();
		AddGroup naming = Robolectric.buildActivity(AddGroup.class, shadowOf(picker).getNextStartedActivity()).setup().get();
		((EditText) naming.findViewById(R.id.mission_list_search_et)).setText("足球兴趣组");
		naming.findViewById(R.id.cest).performClick();
		waitToast("创建成功");

		// singleTask: the list comes back to the top, the screens above it close
		classesScreen.destroy();
		groupsScreen.newIntent(shadowOf(naming).getNextStartedActivity());
		waitRows(list, before + 1);
		int row = rowOf(list, "足球兴趣组");
		list.performItemClick(null, row, 0);
		AB_GroupDetailActivity detail = Robolectric.buildActivity(AB_GroupDetailActivity.class,
				shadowOf(groups).getNextStartedActivity()).setup().get();
		View screen = detail.getWindow().getDecorView();
		waitText(screen, R.id.tv_count, "足球兴趣组(3人)");
		GridView members = (GridView) detail.findViewById(R.id.gv_announcement);
		// The grid's count must match the 3 in the title.
		assertEquals(3, members.getAdapter().getCount());
		ViewGroup parent = (ViewGroup) members.getParent();
		// The post button is found by position, as the view right after the grid in the same
		// parent. Moving it in the layout breaks this line.
		parent.getChildAt(parent.indexOfChild(members) + 1).performClick();
		Intent post = shadowOf(detail).getNextStartedActivity();
		assertEquals(NewPostActivity.class.getName(), post.getComponent().getClassName());
		assertEquals("足球兴趣组", ((SelectedOrgin) post.getSerializableExtra("ENTRY_EXTRA_DATA")).getO_Name());

		detail.findViewById(R.id.ab_moreId).performClick();
		// Confirms the deletion dialog with its positive button.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitToast("删除群组成功");
		assertTrue(detail.isFinishing());
		// The intent started by the finished detail screen goes back to the group list, which
		// reloads to the count from before the group was created.
		groupsScreen.newIntent(shadowOf(detail).getNextStartedActivity());
		waitRows(list, before);
	}

	private void assertRows(int visibility) {
		// These are the four rows checked: my classes, groups, new friends and add friend.
		int[] rows = { R.id.ab_main_btnMykindergatenId, R.id.ab_main_btnQunzuId, R.id.ab_main_btnNewpepleId,
				R.id.ab_min_addfriendsId };
		for (int id : rows) {
			assertEquals(visibility, tab.findViewById(id).getVisibility());
		}
	}

	/** Opens the tab for a user while the school hides the class row and forbids parents to chat. */
	private void openWithSchoolFlagsOff(String account, String password) {
		// The flags are set in the server data before log-in, so the app gets them during log-in.
		// The parent then sees all four rows GONE, and the teacher still sees them VISIBLE.
		School.Conf conf = ApiServer.get().school().conf();
		conf.showMyClass = false;
		conf.canParentChat = false;
		openContacts(account, password);
	}

	@Test
	public void parentSeesNoClassGroupOrFriendRowsWhenTheSchoolFlagsAreOff() {
		openWithSchoolFlagsOff("chenjing", "parent123");
		assertRows(View.GONE);
	}

	@Test
	public void teacherKeepsAllRowsWhenTheSchoolFlagsAreOff() {
		openWithSchoolFlagsOff("zhangmin", "teach123");
		assertRows(View.VISIBLE);
	}

	@Test
	public void newFriendsBadgeShowsTheCountAndOpeningThemClearsItAndTheTabs() {
		Intent mainScreen = LoginTestAccess.login("zhangmin", "teach123");
		// Stores a new-friend count of 2 before the main screen is built, so the badge shows 2
		// when the tab loads.
		SmkConfig config = PreferenceConfig.getPreferenceConfig(RuntimeEnvironment.getApplication());
		config.loadConfig();
		config.setInt(YbMsgHandler.newFriendNumKey, 2);
		openContacts(mainScreen);
		assertEquals("2", text(tab, R.id.unread_msg_newfriend));
		assertEquals(View.VISIBLE, tab.findViewById(R.id.unread_msg_newfriend).getVisibility());
		// Puts a count of 2 on the contacts tab, so that the end of the test can check the tab
		// label returns to plain text.
		main.newTabFriendCount(2);

		openFromTab(R.id.ab_main_btnNewpepleId, AB_TempFriendActivity.class);
		assertEquals(View.GONE, tab.findViewById(R.id.unread_msg_newfriend).getVisibility());
		// Reloads the config to read what the app saved. The default of -1 tells a missing key
		// apart from the reset value 0.
		config.loadConfig();
		assertEquals(0, config.getInt(YbMsgHandler.newFriendNumKey, -1));
		TabBar tabs = (TabBar) ((ViewGroup) main.findViewById(R.id.ll_main)).getChildAt(0);
		assertEquals("联系人", tabs.getTextView(MainActivity.TAB_CONTACTS).getText().toString());
	}

	@Test
	public void findingSomeoneWhoIsAlreadyAFriendOpensTheirCardInstead() {
		openContacts("zhangmin", "teach123");
		friendsList();
		AB_AddSearcherFriendsActivity find = openFromTab(R.id.ab_min_addfriendsId, AB_AddSearcherFriendsActivity.class);
		((EditText) find.findViewById(R.id.ed_add_searcherfriendsId)).setText("王丽");
		find.findViewById(R.id.ab_add_searcher_friendsId).performClick();
		AB_SearcherFriendsDetailsActivity details = openOnlyRow(find,
				(ListView) find.findViewById(R.id.ab_search_listviewId), "王丽");
		// For someone who is already a friend, the details screen finishes itself and starts their
		// information card instead.
		assertTrue(details.isFinishing());
		Intent card = shadowOf(details).getNextStartedActivity();
		assertEquals(AB_InformationActivity.class.getName(), card.getComponent().getClassName());
		assertEquals("wangli", card.getStringExtra("friendloginname"));
	}

	@Test
	public void aGroupNeedsANameAndMembersAndACheckedClassBringsAllItsMembers() {
		openContacts("zhangmin", "teach123");
		// Built without an intent. Checking the class row's box picks every member of the class,
		// so the group's title count equals the class size.
		ActivityController<AddMyGroupActivity> classesScreen = Robolectric.buildActivity(AddMyGroupActivity.class).setup();
		AddMyGroupActivity classes = classesScreen.get();
		ListView rows = (ListView) classes.findViewById(R.id.ab_myKindergarten_listviewId);
		waitRows(rows, 1);
		rows.getAdapter().getView(0, null, rows).findViewById(R.id.check_img).performClick();
		classes.findViewById(R.id.ab_myHaoyouId).performClick();
		AddGroup naming = Robolectric.buildActivity(AddGroup.class, shadowOf(classes).getNextStartedActivity()).setup().get();
		// With no name entered, the empty-name toast appears at once.
		naming.findViewById(R.id.cest).performClick();
		assertEquals("群组名不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) naming.findViewById(R.id.mission_list_search_et)).setText("大一班全体");
		naming.findViewById(R.id.cest).performClick();
		waitToast("创建成功");
		classesScreen.destroy();
		// Here the group list is built as a new activity from the intent, not reached through
		// newIntent.
		AB_ListGroupActivity groups = Robolectric.buildActivity(AB_ListGroupActivity.class,
				shadowOf(naming).getNextStartedActivity()).setup().get();
		ListView list = (ListView) groups.findViewById(R.id.ab_myKindergarten_listviewId);
		loadedGroups(groups);
		list.performItemClick(null, rowOf(list, "大一班全体"), 0);
		AB_GroupDetailActivity detail = Robolectric.buildActivity(AB_GroupDetailActivity.class,
				shadowOf(groups).getNextStartedActivity()).setup().get();
		waitText(detail.getWindow().getDecorView(), R.id.tv_count,
				"大一班全体(" + ApiServer.get().school().classMembers(11).size() + "人)");
	}

	@Test
	public void aClassCheckedThenUncheckedOnItsRedrawnRowIsNotPicked() {
		LoginTestAccess.login("zhangmin", "teach123");
		ActivityController<AddMyGroupActivity> classesScreen = Robolectric.buildActivity(AddMyGroupActivity.class).setup();
		AddMyGroupActivity classes = classesScreen.get();
		ListView rows = (ListView) classes.findViewById(R.id.ab_myKindergarten_listviewId);
		waitRows(rows, 1);
		// getView with a null convertView builds a fresh row each time, so the uncheck happens on
		// a different view than the check. The checked state must therefore live with the item and
		// not the view. Confirming then toasts and starts nothing.
		rows.getAdapter().getView(0, null, rows).findViewById(R.id.check_img).performClick();
		rows.getAdapter().getView(0, null, rows).findViewById(R.id.check_img).performClick();
		classes.findViewById(R.id.ab_myHaoyouId).performClick();
		assertEquals("请正确选择组或人员", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(classes).getNextStartedActivity());
		classesScreen.destroy();
	}

	@Test
	public void latinNamesSortUnderTheirLetterSameLettersByPinyinAndOthersLastUnderHash() {
		School school = ApiServer.get().school();
		School.Person me = school.user(102);
		// Adds a Latin name, a digit-led name, a Chinese name and an empty name, with numbers
		// 13700000000 to 13700000003.
		String[] added = { "Amy", "8号", "万芳", "" };
		for (int i = 0; i < added.length; i++) {
			school.befriend(me, school.register("1370000000" + i, "pw", added[i], null, School.ROLE_PARENT));
		}
		openContacts("zhangmin", "teach123");
		ListView list = friendsList();
		// A null letter means the row's catalog header is GONE because it shares the previous
		// row's letter. For example, the second W name and the digit-led name under # show no
		// header. The empty name opens the # group, and the digit-led name comes after it.
		String[] names = { "Amy", "陈静", "李强", "万芳", "王丽", "", "8号" };
		String[] letters = { "A", "C", "L", "W", null, "#", null };
		assertEquals(names.length, list.getAdapter().getCount());
		for (int i = 0; i < names.length; i++) {
			View row = list.getAdapter().getView(i, null, list);
			assertEquals(names[i], text(row, R.id.title));
			assertEquals(letters[i] == null ? View.GONE : View.VISIBLE, row.findViewById(R.id.catalog).getVisibility());
			if (letters[i] != null) {
				assertEquals(letters[i], text(row, R.id.catalog));
			}
		}
	}
}
