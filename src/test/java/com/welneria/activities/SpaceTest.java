package com.welneria.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.welneria.R;
import com.welneria.Wait;
import com.welneria.activities.contact.AB_InformationActivity;
import com.welneria.activities.friends.XListView;
import com.welneria.api.space.SpaceSendRequest;
import com.welneria.app.bean.SendPublished;
import com.welneria.app.fragment.FriendsFragment;
import com.welneria.imgbrowser.ImagePagerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import stubs.host.Host;
import stubs.host.StandInRunner;

@RunWith(StandInRunner.class)
public class SpaceTest {
	private MainActivity main;
	private XListView list;

	@Before
	public void startService() {
		Host.startService();
	}

	/** Logs in and opens the main screen's friends' tab. */
	private FriendsFragment openSpace(String account, String password) {
		LoginTest.login(account, password);
		main = Robolectric.buildActivity(MainActivity.class, LoginTest.nextScreen()).setup().get();
		((ViewGroup) main.findViewById(R.id.ll_main)).findViewWithTag(MainActivity.TAB_FRIENDS).performClick();
		org.robolectric.shadows.ShadowLooper.idleMainLooper();
		FriendsFragment space = (FriendsFragment) main.getSupportFragmentManager().findFragmentById(R.id.content_layout);
		list = (XListView) space.getView().findViewById(R.id.lsview);
		return space;
	}

	private int rows() {
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	private View row(int i) {
		return list.getAdapter().getView(list.getHeaderViewsCount() + i, null, list);
	}

	private String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** Waits until the list's first row shows this text. */
	private void waitFirst(final String content) {
		Wait.until("a row showing " + content, new Wait.Condition() {
			public boolean holds() {
				return list.getAdapter() != null && rows() > 0 && text(row(0), R.id.feed_item_etv_content).equals(content);
			}
		});
	}

	/** Pulls the list down past its header, as a finger does. */
	private void pull() {
		long t = SystemClock.uptimeMillis();
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, 300, 0));
	}

	private static void post(int userId, String content, byte[]... pictures) throws Exception {
		SendPublished post = new SendPublished();
		post.setUser_id(userId);
		post.setSend_Content(content);
		post.setSend_imgs(Arrays.asList(pictures));
		assertEquals(0, SpaceSendRequest.Send(post).getError().getSubCode());
	}

	@Test
	public void friendsFeedShowsNewestFirstTenAPageAndLoadsMore() throws Exception {
		for (int i = 1; i <= 10; i++) {
			post(102, "feed " + i);
		}
		post(102, "feed 11 [微笑]", new byte[] { 1, 2, 3 });
		openSpace("zhangmin", "teach123");
		waitFirst("feed 11 [微笑]");

		assertEquals(10, rows());
		View first = row(0);
		assertEquals("张敏", text(first, R.id.feed_item_htv_name));
		assertEquals("0", text(first, R.id.feed_item_htv_commentcount));
		assertEquals("0", text(first, R.id.feed_item_htv_favourcount));
		assertEquals("feed 2", text(row(9), R.id.feed_item_etv_content));
		assertEquals("张敏", ((TextView) list.findViewById(R.id.friend_user_header_name)).getText().toString());
		GridView pictures = (GridView) first.findViewById(R.id.feed_item_imgs);
		assertEquals(1, pictures.getAdapter().getCount());

		pictures.getAdapter().getView(0, null, pictures).findViewById(R.id.feed_item_iv_img).performClick();
		Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(ImagePagerActivity.class.getName(), browser.getComponent().getClassName());
		assertTrue(browser.getStringArrayListExtra("image_urls").get(0).contains("/files/"));
		first.findViewById(R.id.feed_item_iv_avatar).performClick();
		Intent card = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(AB_InformationActivity.class.getName(), card.getComponent().getClassName());
		assertEquals("zhangmin", card.getStringExtra("friendloginname"));

		list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
		Wait.until("the second page", new Wait.Condition() {
			public boolean holds() {
				return rows() > 10;
			}
		});
		assertEquals("feed 1", text(row(10), R.id.feed_item_etv_content));

		post(102, "feed 12");
		pull();
		waitFirst("feed 12");
		assertEquals(10, rows());
	}
}
