/*
 * Tests the friends' feed end to end under Robolectric: articles are posted straight through
 * SpaceSendRequest, then a user logs in and the friends tab is opened, and the list, the publish
 * screen, the album picker and the post screen are driven by clicks while rows, counts, toasts and
 * started intents are checked. Loading is asynchronous, so nearly every check after an action
 * waits through Wait.until for something visible: the loading indicator gone, a first row's text,
 * a toast. openSpace fills main, mainController and list, which every row helper reads, so it must
 * run before rows(), row(), waitFirst, loadMore or pull. Bimp.drr and Bimp.bmp are static picture
 * lists shared by the publish, album and preview screens.
 */
package com.welneria.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.pelvirel.components.TabBar;
import com.welneria.R;
import com.welneria.Wait;
import com.welneria.activities.contact.AB_InformationActivity;
import com.welneria.activities.friends.AddCommentActivity;
import com.welneria.activities.friends.Bimp;
import com.welneria.activities.friends.PhotoActivity;
import com.welneria.activities.friends.PublishActivity;
import com.welneria.activities.friends.TestPicActivity;
import com.welneria.activities.friends.XListView;
import com.welneria.api.space.SpaceFriendRequest;
import com.welneria.app.bean.Article;
import com.welneria.api.space.SpaceSendRequest;
import com.welneria.app.bean.SendPublished;
import com.welneria.app.fragment.FriendsFragment;
import com.welneria.imgbrowser.ImagePagerActivity;
import com.welneria.ybpush.YbMsgHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;

import java.util.Arrays;
import java.util.Collections;

import javax.imageio.ImageIO;

import stubs.host.Host;
import stubs.host.MediaStoreProvider;
import stubs.host.StandInRunner;
import stubs.server.ApiServer;
import stubs.server.School;

@RunWith(StandInRunner.class)
public class SpaceTest {
	/**
	 * Kept so tests can pause and resume the main screen, as happens when another screen covers it
	 * and is left.
	 */
	private ActivityController<MainActivity> mainController;
	private MainActivity main;
	/**
	 * The feed list inside FriendsFragment's view; its header holds the feed switch buttons and
	 * the user's name.
	 */
	private XListView list;
	/**
	 * Set only by album(); the camera test uses it to turn the camera's output Uri into a file
	 * path.
	 */
	private MediaStoreProvider media;

	@Before
	public void startService() {
		// MainActivity binds to this service; StartTest checks that main.getService() returns the
		// instance started here.
		Host.startService();
	}

	/** Logs in and opens the main screen's friends' tab. */
	private FriendsFragment openSpace(String account, String password) {
		LoginTest.login(account, password);
		mainController = Robolectric.buildActivity(MainActivity.class, LoginTest.nextScreen()).setup();
		main = mainController.get();
		// The tab is reached at child TAB_FRIENDS * 2 of the TabBar, the same doubling StartTest
		// uses for TAB_MORE.
		tabs().getChildAt(MainActivity.TAB_FRIENDS * 2).performClick();
		// Runs the queued fragment transaction so that findFragmentById below finds the friends
		// fragment.
		ShadowLooper.idleMainLooper();
		FriendsFragment space = (FriendsFragment) main.getSupportFragmentManager().findFragmentById(R.id.content_layout);
		list = (XListView) space.getView().findViewById(R.id.lsview);
		// The first wait covers the feed shown on opening; the radio_friend click then switches to
		// the friends feed, which needs its own wait.
		waitLoaded();
		list.findViewById(R.id.radio_friend).performClick();
		waitLoaded();
		return space;
	}

	private void waitLoaded() {
		Wait.until("the list loaded", new Wait.Condition() {
			public boolean holds() {
				// The loading indicator is looked up in the activity, not in the list, and the
				// adapter must exist first.
				return list.getAdapter() != null && main.findViewById(R.id.loading).getVisibility() == View.GONE;
			}
		});
	}

	private TabBar tabs() {
		// The TabBar is the first child of ll_main.
		return (TabBar) ((ViewGroup) main.findViewById(R.id.ll_main)).getChildAt(0);
	}

	private int rows() {
		// XListView adds its header and footer views to the adapter count; e.g. 12 adapter items
		// with one header and one footer give 10 post rows.
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	private View row(int i) {
		// Shifts past the header views and passes no convertView, so each call builds a new view
		// from the adapter's current data.
		return list.getAdapter().getView(list.getHeaderViewsCount() + i, null, list);
	}

	private String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** Waits until the list's first row shows this text. */
	private void waitFirst(final String content) {
		Wait.until("a row showing " + content, new Wait.Condition() {
			public boolean holds() {
				// The null and zero-row guards keep row(0) from being read before the first page
				// arrives.
				return list.getAdapter() != null && rows() > 0 && text(row(0), R.id.feed_item_etv_content).equals(content);
			}
		});
	}

	/** Touches the list's footer and waits for the next page. */
	private void loadMore() {
		// Counted before the click so the wait can tell when the appended page has arrived.
		final int before = rows();
		// The footer is the adapter's last item; clicking it asks for the next page.
		list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
		Wait.until("the next page", new Wait.Condition() {
			public boolean holds() {
				return rows() > before;
			}
		});
	}

	/** Pulls the list down past its header, as a finger does. */
	private void pull() {
		long t = SystemClock.uptimeMillis();
		// Down at y 10 and up at y 300 makes a 290-pixel downward drag, far enough to pull past
		// the header and reload the first page.
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, 300, 0));
	}

	/**
	 * Posts through the API, not the UI, and fails the test unless the error sub-code is 0; with
	 * no pictures passed the attachment list is empty.
	 */
	private static void post(int userId, String content, byte[]... pictures) throws Exception {
		SendPublished post = new SendPublished();
		post.setUser_id(userId);
		post.setSend_Content(content);
		post.setSend_imgs(Arrays.asList(pictures));
		assertEquals(0, SpaceSendRequest.Send(post).getError().getSubCode());
	}

	@Test
	public void friendsFeedShowsNewestFirstTenAPageAndLoadsMore() throws Exception {
		// Posts come from three users: 202 is not among zhangmin's friends, 201 is, and 102 is
		// zhangmin (shown as 张敏 below).
		post(202, "not a friend's");
		post(201, "a friend's");
		for (int i = 1; i <= 10; i++) {
			post(102, "feed " + i);
		}
		post(102, "feed 11 [微笑]", new byte[] { 1, 2, 3 });
		openSpace("zhangmin", "teach123");
		waitFirst("feed 11 [微笑]");

		// Twelve visible posts and ten per page: the first page runs from feed 11 down to feed 2,
		// which is why row 9 is feed 2.
		assertEquals(10, rows());
		View first = row(0);
		assertEquals("张敏", text(first, R.id.feed_item_htv_name));
		Spanned content = (Spanned) ((TextView) first.findViewById(R.id.feed_item_etv_content)).getText();
		// "feed 11 " is 8 characters long, so the [微笑] emoticon's image span starts at index 8.
		assertEquals(8, content.getSpanStart(content.getSpans(0, content.length(), ImageSpan.class)[0]));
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

		loadMore();
		// The second page adds feed 1 and then 201's post; 202's post never appears.
		assertEquals("feed 1", text(row(10), R.id.feed_item_etv_content));
		assertEquals("a friend's", text(row(11), R.id.feed_item_etv_content));
		assertEquals("宝妈", text(row(11), R.id.feed_item_htv_name));

		post(102, "feed 12");
		// Sets the new-posts count as a push would, so the pull below must clear it from the tab
		// label.
		YbMsgHandler.newSpaceNum = 3;
		main.newSpaceCount(3);
		pull();
		waitFirst("feed 12");
		// The pull replaces the list with the new first page: 10 rows from feed 12 down, not an
		// appended page.
		assertEquals(10, rows());
		assertEquals("好友圈", tabs().getTextView(MainActivity.TAB_FRIENDS).getText().toString());

		list.findViewById(R.id.radio_grow).performClick();
		waitLoaded();
		// This feed holds only zhangmin's own posts: feed 12 down to feed 3, then feed 1 on the
		// next page, with 201's post absent.
		assertEquals("feed 3", text(row(9), R.id.feed_item_etv_content));
		loadMore();
		assertEquals("feed 1", text(row(11), R.id.feed_item_etv_content));
	}

	@Test
	public void aPullWhileTheNextPageLoadsShowsTheNewFirstPage() throws Exception {
		for (int i = 1; i <= 11; i++) {
			post(102, "feed " + i);
		}
		openSpace("zhangmin", "teach123");
		waitFirst("feed 11");
		// the next page is asked for, and the list pulled before it comes
		list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
		// Footer clicked without waiting: the pull below starts while the next page is still
		// loading.
		post(102, "feed 12");
		pull();
		waitFirst("feed 12");
		assertEquals(10, rows());
		// Row 9 still being feed 3 shows the late second page was not appended to the refreshed
		// list.
		assertEquals("feed 3", text(row(9), R.id.feed_item_etv_content));
	}

	@Test
	public void newPostWithCameraAndAlbumPicturesComesFirstInTheFeeds() throws Exception {
		// Puts album0.jpg and album1.jpg in the media store before the publish screen reads it.
		album();
		openSpace("zhangmin", "teach123");
		main.findViewById(R.id.publish_dongtai).performClick();
		ActivityController<PublishActivity> publishing = Robolectric.buildActivity(PublishActivity.class,
				shadowOf(main).getNextStartedActivity()).setup();
		PublishActivity publish = publishing.get();
		final GridView grid = (GridView) publish.findViewById(R.id.publish_grid);

		// Item 0 of the publish grid is the add cell while there are no pictures; dialog item 0
		// picks the camera.
		grid.performItemClick(null, 0, 0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent camera = shadowOf(publish).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The camera app is absent, so the JPEG is written where the intent's EXTRA_OUTPUT points.
		picture(media.path((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)));
		// Stopped and restarted before the result arrives, as when the camera screen covers the
		// publish screen.
		publishing.pause().stop().restart().start();
		shadowOf(publish).receiveResult(camera, Activity.RESULT_OK, null);
		publishing.resume();
		// One picture: Bimp.bmp holds 1 and the grid shows 2 cells, the picture and the add cell.
		waitPictures(grid, 1);

		grid.performItemClick(null, 1, 1);
		// Dialog item 1 opens the album picker.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		TestPicActivity album = Robolectric.buildActivity(TestPicActivity.class, shadowOf(publish).getNextStartedActivity())
				.setup().get();
		GridView albumGrid = (GridView) album.findViewById(R.id.gridview);
		// newest first: the camera's picture, then album1.jpg and album0.jpg
		albumGrid.performItemClick(null, 2, 2);
		// Picking index 2, then index 1, adds album0 and then album1, so Bimp.drr becomes camera,
		// album0, album1.
		albumGrid.performItemClick(null, 1, 1);
		album.findViewById(R.id.bt).performClick();
		assertTrue(album.isFinishing());
		publishing.pause().stop().restart().start().resume();
		waitPictures(grid, 3);

		grid.performItemClick(null, 2, 2);
		Intent preview = shadowOf(publish).getNextStartedActivity();
		// The preview opens on the tapped picture's index.
		assertEquals(2, preview.getIntExtra("ID", -1));
		PhotoActivity photo = Robolectric.buildActivity(PhotoActivity.class, preview).setup().get();
		ViewPager pager = (ViewPager) photo.findViewById(R.id.viewpager);
		assertEquals(2, pager.getCurrentItem());
		photo.findViewById(R.id.photo_bt_del).performClick();
		// Delete removes the current picture, album1, leaving camera and album0; index 1 of
		// Bimp.drr is therefore album0.
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals(Arrays.asList(albumPicture(0)), Bimp.drr.subList(1, 2));
		photo.findViewById(R.id.photo_bt_exit).performClick();
		assertTrue(photo.isFinishing());
		publishing.pause().stop().restart().start().resume();
		waitPictures(grid, 2);

		((TextView) publish.findViewById(R.id.publish_content)).setText("新动态[微笑]");
		publish.findViewById(R.id.publish_send).performClick();
		Wait.until("the post sent", new Wait.Condition() {
			public boolean holds() {
				return "发送成功！".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		assertTrue(publish.isFinishing());
		// Pausing and resuming the main screen makes it reload the feed after the publish screen
		// closes.
		mainController.pause().resume();
		waitFirst("新动态[微笑]");
		assertEquals(2, ((GridView) row(0).findViewById(R.id.feed_item_imgs)).getAdapter().getCount());
		// Checks the article through the API as well: first in FriendPostList's result, with both
		// pictures attached.
		Article inFriendsFeed = SpaceFriendRequest.FriendPostList("103", "1", "10").getList().get(0);
		assertEquals("新动态[微笑]", inFriendsFeed.getA_Content());
		assertEquals(2, inFriendsFeed.getAttachments().size());
		list.findViewById(R.id.radio_grow).performClick();
		waitLoaded();
		assertEquals("新动态[微笑]", text(row(0), R.id.feed_item_etv_content));
	}

	@Test
	public void postScreenShowsTheCommentsAndAddsOneAndTheRowShowsTheNewCounts() throws Exception {
		// Posted by 103, whose login name is liqiang, with one picture.
		post(103, "comment me", new byte[] { 4, 5 });
		openSpace("zhangmin", "teach123");
		waitFirst("comment me");

		row(0).findViewById(R.id.feed_item_layout_commentcount).performClick();
		Intent fromBox = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// The comment box starts its screen from the application context, carrying the poster's
		// login name.
		assertEquals("liqiang", fromBox.getStringExtra("userLoginName"));
		AddCommentActivity boxScreen = Robolectric.buildActivity(AddCommentActivity.class, fromBox).setup().get();
		boxScreen.findViewById(R.id.feed_item_iv_avatar).performClick();
		assertEquals("liqiang", shadowOf(boxScreen).getNextStartedActivity().getStringExtra("friendloginname"));

		// the row is tapped while a newer post is loading: the counts go to this post, then second
		post(102, "newer");
		// The row is tapped while the pull's reload is still running, so row(0) is still "comment
		// me".
		pull();
		list.performItemClick(row(0), list.getHeaderViewsCount(), 0);
		mainController.pause();
		ActivityController<AddCommentActivity> screen = Robolectric.buildActivity(AddCommentActivity.class,
				shadowOf(main).getNextStartedActivity()).setup();
		final AddCommentActivity comments = screen.get();
		final XListView commentList = (XListView) comments.findViewById(R.id.current_comment_list);
		Wait.until("the post", new Wait.Condition() {
			public boolean holds() {
				return text(comments.getWindow().getDecorView(), R.id.feed_item_etv_content).equals("comment me");
			}
		});
		assertEquals(1, ((GridView) comments.findViewById(R.id.feed_item_imgs)).getAdapter().getCount());
		// No comments yet, so the post screen shows 0.
		assertEquals("0", text(comments.getWindow().getDecorView(), R.id.feed_item_htv_commentcount));

		// An empty comment is refused with a toast before any comment is added.
		comments.findViewById(R.id.chat_sendmsg).performClick();
		Wait.until("the refusal", new Wait.Condition() {
			public boolean holds() {
				return "回复好友失败：评论内容不能为空".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		((TextView) comments.findViewById(R.id.chat_editText)).setText("好看");
		comments.findViewById(R.id.chat_sendmsg).performClick();
		Wait.until("the new comment", new Wait.Condition() {
			public boolean holds() {
				// Waits until the comment list holds at least one row beyond its header and footer
				// views.
				return commentList.getAdapter().getCount() > commentList.getHeaderViewsCount() + commentList.getFooterViewsCount();
			}
		});
		assertEquals("回复成功", ShadowToast.getTextOfLatestToast());
		assertEquals("1", text(comments.getWindow().getDecorView(), R.id.feed_item_htv_commentcount));
		View comment = commentList.getAdapter().getView(commentList.getHeaderViewsCount(), null, commentList);
		assertEquals("好看", text(comment, R.id.comment_content));
		assertEquals("张敏", text(comment, R.id.comment_user_name));

		comments.findViewById(R.id.feed_item_layout_favour).performClick();
		Wait.until("the like", new Wait.Condition() {
			public boolean holds() {
				return text(comments.getWindow().getDecorView(), R.id.feed_item_htv_favourcount).equals("1");
			}
		});
		screen.pause();
		// Pausing the post screen leaves it finishing.
		assertTrue(comments.isFinishing());
		waitFirst("newer");
		mainController.resume();
		// After the reload "newer" is row 0, so the comment and the like must land on row 1, the
		// post that was opened.
		assertEquals("1", text(row(1), R.id.feed_item_htv_commentcount));
		assertEquals("1", text(row(1), R.id.feed_item_htv_favourcount));
		// and only once: 发布 and back leaves the rows as they are
		main.findViewById(R.id.publish_dongtai).performClick();
		mainController.pause().resume();
		// Publishing and returning applies no counts again: row 0 keeps its 0 comments.
		assertEquals("0", text(row(0), R.id.feed_item_htv_commentcount));
	}

	@Test
	public void likeCountsOncePerUserAndStaysAfterARefresh() throws Exception {
		post(103, "like me");
		openSpace("zhangmin", "teach123");
		waitFirst("like me");
		// Kept so the wait can watch the same view that was clicked update in place.
		final View first = row(0);
		first.findViewById(R.id.feed_item_layout_favour).performClick();
		Wait.until("the like", new Wait.Condition() {
			public boolean holds() {
				return text(first, R.id.feed_item_htv_favourcount).equals("1");
			}
		});
		assertEquals("1", text(row(0), R.id.feed_item_htv_favourcount));
		pull();
		waitLoaded();
		// A fresh row after a reload still shows 1, so the like was counted on the server.
		assertEquals("1", text(row(0), R.id.feed_item_htv_favourcount));

		row(0).findViewById(R.id.feed_item_layout_favour).performClick();
		Wait.until("the refusal", new Wait.Condition() {
			public boolean holds() {
				// A second like by the same user is refused with this toast.
				return "已经赞过了".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		pull();
		waitLoaded();
		assertEquals("1", text(row(0), R.id.feed_item_htv_favourcount));

		// a like on the post screen opened from another row's comment box shows on that row
		post(103, "like me too");
		pull();
		waitFirst("like me too");
		// Row 1 is "like me"; its post screen is opened and paused with nothing done.
		list.performItemClick(row(1), list.getHeaderViewsCount() + 1, 1);
		mainController.pause();
		Robolectric.buildActivity(AddCommentActivity.class, shadowOf(main).getNextStartedActivity()).setup().pause();
		mainController.resume();
		row(0).findViewById(R.id.feed_item_layout_commentcount).performClick();
		mainController.pause();
		ActivityController<AddCommentActivity> screen = Robolectric.buildActivity(AddCommentActivity.class,
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
		final View post = screen.get().getWindow().getDecorView();
		post.findViewById(R.id.feed_item_layout_favour).performClick();
		Wait.until("the like on the post screen", new Wait.Condition() {
			public boolean holds() {
				return text(post, R.id.feed_item_htv_favourcount).equals("1");
			}
		});
		screen.pause();
		mainController.resume();
		assertEquals("1", text(row(0), R.id.feed_item_htv_favourcount));
	}

	@Test
	public void myPostIsDeletedAfterConfirmingAndStaysGone() throws Exception {
		post(102, "keep me");
		post(102, "delete me");
		openSpace("zhangmin", "teach123");
		// In the friends feed the delete button is hidden even on the user's own post.
		assertEquals(View.GONE, row(0).findViewById(R.id.feed_item_layout_del).getVisibility());
		// radio_grow switches to the user's own posts, where deletion is offered.
		list.findViewById(R.id.radio_grow).performClick();
		waitLoaded();
		list.performItemClick(row(0), list.getHeaderViewsCount(), 0);
		mainController.pause();
		ActivityController<AddCommentActivity> screen = Robolectric.buildActivity(AddCommentActivity.class,
				shadowOf(main).getNextStartedActivity()).setup();
		final View post = screen.get().getWindow().getDecorView();
		post.findViewById(R.id.feed_item_layout_favour).performClick();
		Wait.until("the like", new Wait.Condition() {
			public boolean holds() {
				return text(post, R.id.feed_item_htv_favourcount).equals("1");
			}
		});
		screen.pause();
		mainController.resume();
		View mine = row(0);
		assertEquals("delete me", text(mine, R.id.feed_item_etv_content));
		assertEquals("1", text(mine, R.id.feed_item_htv_favourcount));
		assertEquals(View.VISIBLE, mine.findViewById(R.id.feed_item_layout_del).getVisibility());
		mine.findViewById(R.id.feed_item_layout_del).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("是否删除此文章？", shadowOf(confirm).getMessage().toString());
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs the dialog's queued work so the row is removed from the list before the server's
		// reply is awaited.
		ShadowLooper.idleMainLooper();
		assertEquals("keep me", text(row(0), R.id.feed_item_etv_content));
		Wait.until("the deletion", new Wait.Condition() {
			public boolean holds() {
				return "删除成功!".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		pull();
		waitLoaded();
		// After a reload the deleted post is still gone, so the server removed it too.
		assertEquals("keep me", text(row(0), R.id.feed_item_etv_content));
	}

	@Test
	public void withoutTheSchoolsPublishRightAParentGetsNoPublishButtonNorCommentBox() throws Exception {
		post(102, "no comments here");
		School.Conf school = ApiServer.get().school().conf();
		// Switched off only while logging in and opening the feed; finally restores it so other
		// tests get the default even if openSpace fails.
		school.canPublish = false;
		try {
			openSpace("chenjing", "parent123");
		} finally {
			school.canPublish = true;
		}
		waitFirst("no comments here");
		// For parent chenjing the publish button and each row's comment box are hidden.
		assertEquals(View.GONE, main.findViewById(R.id.publish_dongtai).getVisibility());
		assertEquals(View.GONE, row(0).findViewById(R.id.feed_item_layout_commentcount).getVisibility());
	}

	private void waitPictures(final GridView grid, final int n) {
		Wait.until(n + " pictures", new Wait.Condition() {
			public boolean holds() {
				// Grid cells are one more than the pictures because of the add cell; e.g. n = 2
				// needs 3 cells.
				return Bimp.bmp.size() == n && grid.getAdapter().getCount() == n + 1;
			}
		});
	}

	/** Writes a small JPEG, as the camera does, and returns its path. */
	private static String picture(String path) throws Exception {
		// A blank 64 by 48 RGB image; the parent folders are made first so ImageIO can write the
		// file.
		BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
		new File(path).getParentFile().mkdirs();
		ImageIO.write(image, "jpg", new File(path));
		return path;
	}

	@Test
	public void albumPickerAddsNoMoreThanNinePicturesAndCancelAddsNone() throws Exception {
		album();
		// Eight pictures already chosen leave room for only one more.
		Bimp.drr.addAll(Collections.nCopies(8, albumPicture(0)));
		try {
			TestPicActivity cancelled = Robolectric.buildActivity(TestPicActivity.class).setup().get();
			((GridView) cancelled.findViewById(R.id.gridview)).performItemClick(null, 0, 0);
			cancelled.findViewById(R.id.published_img_list_cancel).performClick();
			assertTrue(cancelled.isFinishing());
			// Cancel leaves the list as it was, even after a picture was picked.
			assertEquals(8, Bimp.drr.size());
			TestPicActivity album = Robolectric.buildActivity(TestPicActivity.class).setup().get();
			GridView albumGrid = (GridView) album.findViewById(R.id.gridview);
			albumGrid.performItemClick(null, 0, 0);
			albumGrid.performItemClick(null, 1, 1);
			// The second pick would make 10, so only the first is kept and this toast is shown.
			assertEquals("最多选择9张图片", ShadowToast.getTextOfLatestToast());
			album.findViewById(R.id.bt).performClick();
			assertEquals(9, Bimp.drr.size());
		} finally {
			// Bimp.drr is static, so it is cleared here to keep its entries out of later tests.
			Bimp.drr.clear();
		}
	}

	private static String albumPicture(int i) {
		// Pictures live in the app's cache folder as album0.jpg and album1.jpg.
		return new File(RuntimeEnvironment.getApplication().getCacheDir(), "album" + i + ".jpg").getPath();
	}

	/** The device's album: two pictures in the media store. */
	private void album() throws Exception {
		media = MediaStoreProvider.install();
		for (int i = 0; i < 2; i++) {
			picture(albumPicture(i));
			media.add(albumPicture(i));
		}
	}
}
