package com.welneria.activities.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.welneria.R;
import com.welneria.Wait;
import com.welneria.action.pinyin.SideBar;
import com.welneria.activities.LoginTestAccess;
import com.welneria.activities.MainActivity;
import com.welneria.activities.message.NewChatActivity;
import com.welneria.app.fragment.ContactsFragment;
import com.welneria.app.smack.SmackImpl;
import com.welneria.imgbrowser.ImagePagerActivity;
import com.welneria.service.EjtMainService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stubs.host.Host;
import stubs.server.ApiServer;
import stubs.server.School;
import stubs.host.StandInRunner;

@RunWith(StandInRunner.class)
public class ContactsTest {
	private EjtMainService service;
	private MainActivity main;
	private View tab;

	@Before
	public void startService() {
		service = Host.startService();
	}

	/** Logs in and opens the main screen's contacts tab. */
	private ContactsFragment openContacts(String account, String password) {
		return openContacts(LoginTestAccess.login(account, password));
	}

	private ContactsFragment openContacts(Intent mainScreen) {
		main = Robolectric.buildActivity(MainActivity.class, mainScreen).setup().get();
		((ViewGroup) main.findViewById(R.id.ll_main)).findViewWithTag(MainActivity.TAB_CONTACTS).performClick();
		ShadowLooper.idleMainLooper();
		ContactsFragment contacts = (ContactsFragment) main.getSupportFragmentManager().findFragmentById(R.id.content_layout);
		tab = contacts.getView();
		return contacts;
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	private static void touch(View view, int action, float y) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 5, y, 0));
	}

	@Test
	public void friendsListSortsByPinyinWithIndexOpensChatAndFillsRoster() {
		Intent mainScreen = LoginTestAccess.login("zhangmin", "teach123");
		Wait.until("the XMPP log-in", new Wait.Condition() {
			public boolean holds() {
				return service.isAuthenticated();
			}
		});
		openContacts(mainScreen);
		ListView list = friendsList();
		assertEquals(3, list.getAdapter().getCount());
		String[] names = { "陈静", "李强", "王丽" };
		String[] letters = { "C", "L", "W" };
		for (int i = 0; i < 3; i++) {
			View row = list.getAdapter().getView(i, null, list);
			assertEquals(names[i], text(row, R.id.title));
			assertEquals(letters[i], text(row, R.id.catalog));
			assertEquals(View.VISIBLE, row.findViewById(R.id.catalog).getVisibility());
		}
		assertTrue(SmackImpl.mXMPPConnection.getRoster().contains("chenjing@203.0.113.10"));

		SideBar bar = (SideBar) tab.findViewById(R.id.mySideBar);
		TextView overlay = (TextView) tab.findViewById(R.id.dialog);
		float slot = bar.getHeight() / 27f;
		touch(bar, MotionEvent.ACTION_DOWN, slot * 11.5f);
		assertEquals("L", overlay.getText().toString());
		assertEquals(View.VISIBLE, overlay.getVisibility());
		touch(bar, MotionEvent.ACTION_UP, slot * 11.5f);
		assertEquals(View.INVISIBLE, overlay.getVisibility());

		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent chat = shadowOf(main).getNextStartedActivity();
		assertEquals(NewChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals("chenjing", chat.getStringExtra("username"));
		assertEquals("陈静", chat.getStringExtra("userCName"));
		assertEquals(2, chat.getIntExtra("fromGroup", 0));
	}

	/** Clicks a view of the tab and builds the screen it starts. */
	private <T extends android.app.Activity> T openFromTab(int id, Class<T> screen) {
		tab.findViewById(id).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(screen, next).setup().get();
	}

	private static void waitToast(final String text) {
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
		button.performClick();
		assertEquals("请输入您的好友姓名", ShadowToast.getTextOfLatestToast());

		field.setText("赵");
		button.performClick();
		waitToast("不存在该用户，请重新查找");

		field.setText("陈");
		button.performClick();
		final ListView list = (ListView) search.findViewById(R.id.ab_search_listviewId);
		Wait.until("the found friend", new Wait.Condition() {
			public boolean holds() {
				return list.getAdapter().getCount() == 1;
			}
		});
		assertEquals("陈静", text(list.getAdapter().getView(0, null, list), R.id.tv_by_bus));
		list.performItemClick(null, 0, 0);
		Intent card = shadowOf(search).getNextStartedActivity();
		assertEquals(AB_InformationActivity.class.getName(), card.getComponent().getClassName());
		assertEquals("chenjing", card.getStringExtra("friendloginname"));
	}

	private static void waitText(final View parent, final int id, final String text) {
		Wait.until(text, new Wait.Condition() {
			public boolean holds() {
				return text.equals(text(parent, id));
			}
		});
	}

	/** Answers the relative dialog with its save button and waits for the button's new label. */
	private static void toggleRelative(AB_InformationActivity card, String newLabel) {
		card.findViewById(R.id.btn_SheZhiQinShuId).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.save).performClick();
		waitText(card.getWindow().getDecorView(), R.id.seting_relation, newLabel);
	}

	@Test
	public void informationCardShowsTheUserTogglesRelativeAndOpensPhotoAndChat() {
		LoginTestAccess.login("zhangmin", "teach123");
		AB_InformationActivity card = Robolectric.buildActivity(AB_InformationActivity.class,
				new Intent().putExtra("friendloginname", "chenjing")).setup().get();
		View screen = card.getWindow().getDecorView();
		waitText(screen, R.id.tv_ff, "陈静");
		assertEquals("宝妈", text(screen, R.id.tv_nicheng));
		assertEquals("妈妈", text(screen, R.id.tv_certificatedRelationship));
		assertEquals("大一班", text(screen, R.id.tv_fff));
		assertEquals("阳光幼儿园", text(screen, R.id.school));
		assertEquals("解除亲属", text(screen, R.id.seting_relation));

		School school = ApiServer.get().school();
		toggleRelative(card, "设为亲属");
		assertEquals(View.INVISIBLE, screen.findViewById(R.id.shenfens).getVisibility());
		toggleRelative(card, "解除亲属");
		assertEquals(View.VISIBLE, screen.findViewById(R.id.shenfens).getVisibility());
		assertTrue(school.isFamily(school.user(102), school.user(201)));
		toggleRelative(card, "设为亲属");
		assertFalse(school.isFamily(school.user(102), school.user(201)));

		card.findViewById(R.id.imv_photo).performClick();
		Intent photo = shadowOf(card).getNextStartedActivity();
		assertEquals(ImagePagerActivity.class.getName(), photo.getComponent().getClassName());
		assertTrue(photo.getStringArrayListExtra("image_urls").get(0).endsWith("/files/avatar.png"));
		card.findViewById(R.id.cessf).performClick();
		Intent chat = shadowOf(card).getNextStartedActivity();
		assertEquals(NewChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals("chenjing", chat.getStringExtra("username"));
	}

	/** The tab's friends list, once loaded. */
	private ListView friendsList() {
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
		openContacts("chenjing", "parent123");
		friendsList();
		AB_AddSearcherFriendsActivity find = openFromTab(R.id.ab_min_addfriendsId, AB_AddSearcherFriendsActivity.class);
		((EditText) find.findViewById(R.id.ed_add_searcherfriendsId)).setText("13900000002");
		find.findViewById(R.id.ab_add_searcher_friendsId).performClick();
		AB_SearcherFriendsDetailsActivity invite = openOnlyRow(find,
				(ListView) find.findViewById(R.id.ab_search_listviewId), "赵磊");
		assertEquals("zhaolei", text(invite.getWindow().getDecorView(), R.id.userID));
		invite.findViewById(R.id.ad_addSearcherDetailId).performClick();
		waitToast("恭喜您,邀请成功");
		assertTrue(invite.isFinishing());

		openContacts("zhaolei", "parent456");
		assertEquals(0, friendsList().getAdapter().getCount());
		AB_TempFriendActivity newFriends = openFromTab(R.id.ab_main_btnNewpepleId, AB_TempFriendActivity.class);
		AB_SearcherFriendsDetailsActivity accept = openOnlyRow(newFriends,
				(ListView) newFriends.findViewById(R.id.ab_tempfriend_listviewId), "陈静");
		accept.findViewById(R.id.ad_addSearcherDetailId).performClick();
		waitToast("恭喜您,添加成功");

		openContacts("zhaolei", "parent456");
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
}
