/*
 * Drives the school's album, homework and healthcare boards end to end. Each flow logs in, opens a
 * board from the main screen's message entries, opens its new-post screen, picks recipients,
 * attaches pictures, sends, and reads the refreshed list back. openList, openNew, pickClass and
 * send are used in that order and pass ActivityControllers along, so the list is paused while a
 * post screen is open and restarted after sending. Lists are read only after texts has waited for
 * them to load. The tests check which accounts see a post, paging in tens, refusals shown as
 * toasts, and drafts kept while the network is gone.
 */
package com.welneria.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.welneria.R;
import com.welneria.Wait;
import com.welneria.activities.contact.AB_InformationActivity;
import com.welneria.activities.friends.Bimp;
import com.welneria.activities.friends.PhotoActivity;
import com.welneria.activities.friends.TestPicActivity;
import com.welneria.activities.friends.XListView;
import com.welneria.activities.message.AddMessageGroupActivity;
import com.welneria.activities.message.SchoolAlbumListActivity;
import com.welneria.activities.message.SchoolHealthcareListActivity;
import com.welneria.activities.message.SchoolHomeworkListActivity;
import com.welneria.activities.message.SchoolNewAlbumActivity;
import com.welneria.activities.message.SchoolNewHealthcareActivity;
import com.welneria.activities.message.SchoolNewHomeworkActivity;
import com.welneria.activities.msg.FlowLayout;
import com.welneria.api.school.SchoolNewAlbumRequest;
import com.welneria.api.school.SchoolXXXEntity;
import com.welneria.imgbrowser.ImagePagerActivity;
import com.welneria.service.EjtMainService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import stubs.host.Host;
import stubs.host.MediaStoreProvider;
import stubs.host.StandInRunner;

@RunWith(StandInRunner.class)
public class SchoolTest {
	/**
	 * Entry names as they appear in the messages tab; openList matches them against the entry
	 * adapter's items.
	 */
	private static final String ALBUM = "校园相册";
	private static final String HOMEWORK = "家庭作业";
	private static final String HEALTHCARE = "防疫保健";

	/**
	 * Kept so that openList can log out a session left from an earlier step of the same test.
	 */
	private EjtMainService service;
	private MediaStoreProvider media;

	@Before
	public void start() {
		service = Host.startService();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Storage is reported mounted, and MediaStoreProvider's path method later maps the
		// camera's output URI to a file the test can write.
		media = MediaStoreProvider.install();
	}

	/** Logs in, opens the messages tab's entry and returns the list screen that it starts. */
	private ActivityController<? extends Activity> openList(String account, String password, String entry) throws Exception {
		// A test may switch accounts several times, so a session that is still authenticated is
		// logged out first.
		if (service.isAuthenticated()) {
			service.logout(true);
		}
		// Drains every started-activity intent queued so far, so the intents read next are only
		// the ones this call produces.
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
			// screens the earlier steps opened
		}
		LoginTest.login(account, password);
		Intent next = LoginTest.nextScreen();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		ShadowLooper.idleMainLooper();
		// The message entries are the ListFragment in content_layout. The loop walks positions
		// until an item equals the entry name.
		ListView entries = ((ListFragment) main.getSupportFragmentManager().findFragmentById(R.id.content_layout)).getListView();
		int position = 0;
		while (!entry.equals(entries.getAdapter().getItem(position))) {
			position++;
		}
		shadowOf(entries).performItemClick(position);
		Intent intent = shadowOf(main).getNextStartedActivity();
		@SuppressWarnings("unchecked")
		Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup();
	}

	private static ListAdapter rows(Activity list) {
		ListAdapter adapter = ((XListView) list.findViewById(R.id.lsview)).getAdapter();
		// XListView wraps its adapter to add header and footer rows, and unwrapping leaves only
		// the data rows. The result is null while no adapter is set, which texts treats as not yet
		// loaded.
		return adapter == null ? null : ((HeaderViewListAdapter) adapter).getWrappedAdapter();
	}

	/** The texts of the list's rows, once the list has loaded. */
	private static List<String> texts(final Activity list) {
		Wait.until("the list", new Wait.Condition() {
			public boolean holds() {
				// The list counts as loaded once an adapter exists and the loading view is gone.
				return rows(list) != null && list.findViewById(R.id.loading).getVisibility() == View.GONE;
			}
		});
		List<String> texts = new ArrayList<String>();
		ListAdapter rows = rows(list);
		for (int i = 0; i < rows.getCount(); i++) {
			// Each text comes from a row view built afresh from the adapter.
			texts.add(text(row(list, i), R.id.feed_item_etv_content));
		}
		return texts;
	}

	private static View row(Activity list, int i) {
		return rows(list).getView(i, null, (ViewGroup) list.findViewById(R.id.lsview));
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/** The list's publish button opens the new-post screen, with the list paused behind it. */
	private static <T extends Activity> ActivityController<T> openNew(ActivityController<? extends Activity> list, Class<T> screen) {
		// All three boards use this same publish button id. The list is paused and stopped, as it
		// would be behind the new screen, so that send can later restart it.
		list.get().findViewById(R.id.new_shoolalbum).performClick();
		Intent intent = shadowOf(list.get()).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		list.pause().stop();
		return Robolectric.buildActivity(screen, intent).setup();
	}

	private static View chip(Activity screen, String tag) {
		FlowLayout chips = (FlowLayout) screen.findViewById(R.id.msg_post_obj);
		for (int i = 0; i < chips.getChildCount(); i++) {
			// Each chip is a LinearLayout whose first child is the button carrying the tag: a
			// group name, add, or the all label. A null result means no chip has that tag, which
			// the tests use to check removals.
			View button = ((LinearLayout) chips.getChildAt(i)).getChildAt(0);
			if (tag.equals(button.getTag())) {
				return button;
			}
		}
		return null;
	}

	private static void write(Activity screen, String title, String content) {
		((EditText) screen.findViewById(R.id.et_news_title)).setText(title);
		EditText text = (EditText) screen.findViewById(R.id.et_news_content);
		text.setText(content);
		// The content field takes the focus, as typing would leave it.
		text.requestFocus();
	}

	/** Sends, waits for the screen to close and brings the list back, which refreshes. */
	/** Picks the classes of these names through the screen's add chip. */
	private static void pickClass(Activity screen, String... names) {
		// The add chip starts the group picker for a result. The picker is built from that intent,
		// its groups are waited for, each named group is ticked, and the confirm button sets the
		// result. That result is then handed back to the screen as if the picker had returned.
		chip(screen, "add").performClick();
		ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(AddMessageGroupActivity.class.getName(), pick.intent.getComponent().getClassName());
		AddMessageGroupActivity picker = Robolectric.buildActivity(AddMessageGroupActivity.class, pick.intent).setup().get();
		final ListView groups = (ListView) picker.findViewById(R.id.ab_myKindergarten_listviewId);
		Wait.until("the groups", new Wait.Condition() {
			public boolean holds() {
				return groups.getAdapter().getCount() > 0;
			}
		});
		for (int i = 0; i < groups.getAdapter().getCount(); i++) {
			View group = groups.getAdapter().getView(i, null, groups);
			if (Arrays.asList(names).contains(text(group, R.id.name))) {
				group.findViewById(R.id.check_img).performClick();
			}
		}
		picker.findViewById(R.id.ab_myHaoyouId).performClick();
		shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
	}

	private static void send(ActivityController<? extends Activity> screen, ActivityController<? extends Activity> list) {
		final Activity s = screen.get();
		// Sending must finish the screen and show the success toast. The screen is then destroyed
		// and the list brought back through restart, start and resume.
		s.findViewById(R.id.activity_selectimg_send).performClick();
		Wait.until("the screen to close", new Wait.Condition() {
			public boolean holds() {
				return s.isFinishing();
			}
		});
		assertTrue(ShadowToast.showedToast("发送成功！"));
		screen.pause().stop().destroy();
		list.restart().start().resume();
	}

	@Test
	public void albumPostWithAPictureReachesThePickedClassOnly() throws Exception {
		ActivityController<? extends Activity> list = openList("wangli", "head123", ALBUM);
		assertEquals(SchoolAlbumListActivity.class, list.get().getClass());
		assertEquals("校园相册", text(list.get().getWindow().getDecorView(), R.id.direct_login_tilte));
		texts(list.get());
		ActivityController<SchoolNewAlbumActivity> post = openNew(list, SchoolNewAlbumActivity.class);
		SchoolNewAlbumActivity screen = post.get();
		write(screen, "春游", "春游的照片");

		// recipients: two classes picked, then one removed by a tap on its chip
		pickClass(screen, "大一班", "大二班");
		chip(screen, "大二班").performClick();
		assertEquals(null, chip(screen, "大二班"));
		assertTrue(chip(screen, "大一班") != null);

		// a picture from the camera
		GridView pictures = (GridView) screen.findViewById(R.id.noScrollgridview);
		// the content field has the focus, which Robolectric tracks apart from the views
		shadowOf(screen).setCurrentFocus(screen.findViewById(R.id.et_news_content));
		// With no pictures yet, item 0 is the add cell. The tap opens the popup, whose camera
		// choice starts an image capture for a result.
		shadowOf((AdapterView<?>) pictures).performItemClick(0);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.item_popupwindows_camera).performClick();
		ShadowActivity.IntentForResult camera = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		Uri photo = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The test writes the photo itself to the file behind EXTRA_OUTPUT: a 64 by 48 JPEG at
		// quality 90.
		FileOutputStream out = new FileOutputStream(new File(media.path(photo)));
		Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		// The result arrives while the screen is stopped and the screen resumes afterwards, in the
		// order it would follow with the camera in front.
		post.pause().stop();
		shadowOf(screen).receiveResult(camera.intent, Activity.RESULT_OK, null);
		post.restart().start().resume();
		Wait.until("the thumbnail", new Wait.Condition() {
			public boolean holds() {
				// Bimp.bmp holds the loaded thumbnails; one entry means the photo has been read.
				return Bimp.bmp.size() == 1;
			}
		});
		// The grid now has the photo at 0 and the add cell at 1. Tapping 0 opens PhotoActivity
		// with ID 0, and tapping 1 opens the popup again, whose album choice starts
		// TestPicActivity.
		assertEquals(2, pictures.getAdapter().getCount());
		shadowOf((AdapterView<?>) pictures).performItemClick(0);
		Intent preview = shadowOf(screen).getNextStartedActivity();
		assertEquals(PhotoActivity.class.getName(), preview.getComponent().getClassName());
		assertEquals(0, preview.getIntExtra("ID", -1));
		shadowOf((AdapterView<?>) pictures).performItemClick(1);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.item_popupwindows_Photo).performClick();
		assertEquals(TestPicActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

		send(post, list);
		Activity albums = list.get();
		// After the send, the new album leads the list with its sender, a time in two-digit groups
		// as NN-NN NN:NN, and a grid holding one picture.
		assertEquals("春游的照片", texts(albums).get(0));
		View row = row(albums, 0);
		assertEquals("王丽", text(row, R.id.feed_item_htv_sender));
		assertTrue(text(row, R.id.feed_item_htv_time).matches("\\d\\d-\\d\\d \\d\\d:\\d\\d"));
		GridView grid = (GridView) row.findViewById(R.id.feed_item_imgs);
		assertEquals(View.VISIBLE, grid.getVisibility());
		assertEquals(1, grid.getAdapter().getCount());
		// The picture opens the image browser with URLs under the /files/ path of the address in
		// the ejt.service.url property. The time area opens the sender's card with id 101.
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.feed_item_iv_img).performClick();
		Intent browser = shadowOf(albums).getNextStartedActivity();
		assertEquals(ImagePagerActivity.class.getName(), browser.getComponent().getClassName());
		assertTrue(browser.getStringArrayListExtra("image_urls").get(0).startsWith(System.getProperty("ejt.service.url") + "/files/"));
		row.findViewById(R.id.feed_item_layout_time).performClick();
		Intent card = shadowOf(albums).getNextStartedActivity();
		assertEquals(AB_InformationActivity.class.getName(), card.getComponent().getClassName());
		assertEquals("101", card.getStringExtra("senderUserId"));

		// a parent of the picked class sees it; a parent of the other class does not, nor may publish
		List<String> seen = texts(openList("chenjing", "parent123", ALBUM).get());
		// The list is passed as the message, so a failure shows everything the parent saw.
		assertTrue(seen.toString(), seen.contains("春游的照片"));
		Activity other = openList("zhaolei", "parent456", ALBUM).get();
		assertFalse(texts(other).contains("春游的照片"));
		assertEquals(View.GONE, other.findViewById(R.id.new_shoolalbum).getVisibility());
	}

	@Test
	public void homeworkToAllShowsTenAPageThenLoadsMore() throws Exception {
		ActivityController<? extends Activity> list = openList("wangli", "head123", HOMEWORK);
		assertEquals(SchoolHomeworkListActivity.class, list.get().getClass());
		texts(list.get());
		// Eleven posts to all, numbered 1 to 11, each go through the full open, write, send and
		// restart cycle.
		for (int i = 1; i <= 11; i++) {
			ActivityController<SchoolNewHomeworkActivity> post = openNew(list, SchoolNewHomeworkActivity.class);
			write(post.get(), "", "作业" + i);
			chip(post.get(), "全部").performClick();
			send(post, list);
		}
		final SchoolHomeworkListActivity homework = (SchoolHomeworkListActivity) list.get();
		// The list is newest first and holds ten per page, from post 11 at 0 down to post 2 at 9.
		// onLoadMore adds post 1 as row 10, and onRefresh brings the count back to 10.
		List<String> page = texts(homework);
		assertEquals(10, page.size());
		assertEquals("作业11", page.get(0));
		assertEquals("作业2", page.get(9));
		homework.onLoadMore();
		Wait.until("the next page", new Wait.Condition() {
			public boolean holds() {
				return rows(homework).getCount() > 10;
			}
		});
		assertEquals("作业1", texts(homework).get(10));
		homework.onRefresh();
		Wait.until("the first page again", new Wait.Condition() {
			public boolean holds() {
				return rows(homework).getCount() == 10;
			}
		});
		// A parent in the other class still sees a post sent to all.
		assertTrue(texts(openList("zhaolei", "parent456", HOMEWORK).get()).contains("作业11"));
	}

	@Test
	public void healthcarePostShowsInTheListWithoutPictures() throws Exception {
		ActivityController<? extends Activity> list = openList("zhangmin", "teach123", HEALTHCARE);
		assertEquals(SchoolHealthcareListActivity.class, list.get().getClass());
		texts(list.get());
		ActivityController<SchoolNewHealthcareActivity> post = openNew(list, SchoolNewHealthcareActivity.class);
		// a teacher (role 5) is offered no "all" chip
		assertEquals(null, chip(post.get(), "全部"));
		write(post.get(), "流感", "注意预防流感");
		// Without an all chip, the recipient comes from the picker. The last group in its list is
		// ticked and the result handed back, as pickClass does for named groups.
		chip(post.get(), "add").performClick();
		ShadowActivity.IntentForResult pick = shadowOf(post.get()).getNextStartedActivityForResult();
		AddMessageGroupActivity picker = Robolectric.buildActivity(AddMessageGroupActivity.class, pick.intent).setup().get();
		final ListView groups = (ListView) picker.findViewById(R.id.ab_myKindergarten_listviewId);
		Wait.until("the groups", new Wait.Condition() {
			public boolean holds() {
				return groups.getAdapter().getCount() > 0;
			}
		});
		groups.getAdapter().getView(groups.getAdapter().getCount() - 1, null, groups).findViewById(R.id.check_img).performClick();
		picker.findViewById(R.id.ab_myHaoyouId).performClick();
		shadowOf(post.get()).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
		send(post, list);
		assertEquals("注意预防流感", texts(list.get()).get(0));
		// The new post leads the list, with the teacher as sender.
		assertEquals("张敏", text(row(list.get(), 0), R.id.feed_item_htv_sender));
	}

	@Test
	public void emptyContentShowsItsMessageAndNothingIsSent() throws Exception {
		ActivityController<? extends Activity> list = openList("wangli", "head123", HOMEWORK);
		texts(list.get());
		ActivityController<SchoolNewHomeworkActivity> post = openNew(list, SchoolNewHomeworkActivity.class);
		post.get().findViewById(R.id.activity_selectimg_send).performClick();
		ShadowLooper.idleMainLooper();
		// With no recipient chosen, the recipient toast refuses the send first. After the all
		// chip, content of spaces only is refused by the content toast, and the screen stays open.
		assertEquals("请选择发送对象", ShadowToast.getTextOfLatestToast());
		chip(post.get(), "全部").performClick();
		write(post.get(), "作业", "  ");
		post.get().findViewById(R.id.activity_selectimg_send).performClick();
		assertEquals("请输入内容！", ShadowToast.getTextOfLatestToast());
		assertFalse(post.get().isFinishing());
	}

	@Test
	public void sendWithNoNetworkKeepsTheDraftWhichIsSentOnceTheNetworkIsBack() throws Exception {
		ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(
				Context.CONNECTIVITY_SERVICE);
		NetworkInfo mobile = network.getActiveNetworkInfo();
		String[] entries = { ALBUM, HOMEWORK, HEALTHCARE };
		Class<?>[] screens = { SchoolNewAlbumActivity.class, SchoolNewHomeworkActivity.class, SchoolNewHealthcareActivity.class };
		// The same offline cycle runs for each of the three boards, with the matching new-post
		// screen class at the same index.
		for (int i = 0; i < entries.length; i++) {
			ActivityController<? extends Activity> list = openList("wangli", "head123", entries[i]);
			texts(list.get());
			ActivityController<? extends Activity> post = openNew(list, screens[i].asSubclass(Activity.class));
			String content = "断网时写的" + entries[i];
			write(post.get(), "", content);
			pickClass(post.get(), "大一班");
			// The network is removed just before the send and restored in finally, so a failing
			// wait still leaves it for the later steps.
			shadowOf(network).setActiveNetworkInfo(null);
			try {
				post.get().findViewById(R.id.activity_selectimg_send).performClick();
				// send tasks run one at a time, so one queued after it runs once it has ended
				final AtomicBoolean after = new AtomicBoolean();
				AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
					public void run() {
						after.set(true);
					}
				});
				Wait.until("the send task to end", new Wait.Condition() {
					public boolean holds() {
						return after.get();
					}
				});
				// Idling runs what the task posted back to the main thread, such as its toast.
				ShadowLooper.idleMainLooper();
			} finally {
				shadowOf(network).setActiveNetworkInfo(mobile);
			}
			// The send is refused with the network toast, the screen stays open and the content is
			// kept. Sending again with the network back must put exactly one copy in the list,
			// with none from the failed try.
			assertEquals("当前网络不可用", ShadowToast.getTextOfLatestToast());
			assertFalse(post.get().isFinishing());
			assertEquals(content, ((EditText) post.get().findViewById(R.id.et_news_content)).getText().toString());
			send(post, list);
			assertEquals(1, Collections.frequency(texts(list.get()), content));
		}
	}

	@Test
	public void albumListShowsTheNextPageInTheList() throws Exception {
		for (int i = 1; i <= 11; i++) {
			SchoolXXXEntity album = new SchoolXXXEntity();
			album.setUser_id(101);
			album.setSend_title("相册");
			album.setSend_content("相册" + i);
			album.setSendObjJsonStr("{\"SpecialOrginKey\":\"all\"}");
			// Eleven albums to all are posted straight through the request class, each checked for
			// sub-code 0, before the list is opened.
			assertEquals(0, SchoolNewAlbumRequest.postNewSchoolAlbum(album).getError().getSubCode());
		}
		final SchoolAlbumListActivity albums = (SchoolAlbumListActivity) openList("wangli", "head123", ALBUM).get();
		// The first page holds ten. After onLoadMore, the wait counts the XListView's own rows
		// minus headers and footers, so it checks what the view shows rather than only the
		// adapter.
		assertEquals(10, texts(albums).size());
		final XListView shown = (XListView) albums.findViewById(R.id.lsview);
		albums.onLoadMore();
		Wait.until("the next page in the list", new Wait.Condition() {
			public boolean holds() {
				return shown.getCount() - shown.getHeaderViewsCount() - shown.getFooterViewsCount() == 11;
			}
		});
		// The eleventh and oldest album comes last.
		assertEquals("相册1", texts(albums).get(10));
	}

	@Test
	public void homeworkPictureGridTakesATapWithNoFieldFocused() throws Exception {
		ActivityController<? extends Activity> list = openList("wangli", "head123", HOMEWORK);
		texts(list.get());
		SchoolNewHomeworkActivity screen = openNew(list, SchoolNewHomeworkActivity.class).get();
		// Unlike the album test, no field is given focus before the tap. The add cell must still
		// open the popup, whose album choice starts TestPicActivity.
		shadowOf((AdapterView<?>) screen.findViewById(R.id.noScrollgridview)).performItemClick(0);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.item_popupwindows_Photo).performClick();
		assertEquals(TestPicActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}
}
