/*
 * Covers the main screen's "more" tab and the profile, password, avatar, card, feedback, about,
 * update, family-album and logout screens it leads to. Each test logs in through LoginTest's
 * helpers, builds MainActivity from the intent it gets back and switches to the tab. From there
 * the test plays Android: it builds each started screen from its intent, hands results back with
 * receiveResult, and answers camera and crop requests by writing a JPEG to the requested output.
 * Effects are checked on the server's School.Person records and in the preferences read by
 * prefs(). The service and media fields are set before each test, but main is only set by moreTab,
 * so openFromTab needs moreTab to run first.
 */
package com.welneria.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvirel.components.TabBar;
import com.pelvirel.config.PreferenceConfig;
import com.pelvirel.config.SmkConfig;
import com.welneria.R;
import com.welneria.Wait;
import com.welneria.activities.more.AboutActivity;
import com.welneria.activities.more.AttendanceAlbumActivity2;
import com.welneria.activities.more.BindStudentCardActivity;
import com.welneria.activities.more.BoundCardActivity;
import com.welneria.activities.more.BoundCardEidActivity;
import com.welneria.activities.more.EditNameActivity;
import com.welneria.activities.more.EditPhoneActivity;
import com.welneria.activities.more.EditPwdActivity;
import com.welneria.activities.more.EditRelationshipActivity;
import com.welneria.activities.more.FeedBackActivity;
import com.welneria.activities.more.PhotoChooseActivity;
import com.welneria.activities.more.PhotoGirdActivity;
import com.welneria.activities.more.SetInfoActivity;
import com.welneria.imgbrowser.ImagePagerActivity;
import com.welneria.service.EjtMainService;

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
import java.util.ArrayList;

import javax.imageio.ImageIO;

import stubs.host.Host;
import stubs.host.MediaStoreProvider;
import stubs.host.StandInRunner;
import stubs.server.ApiServer;
import stubs.server.MoreMethods;
import stubs.server.School;
import stubs.server.XmppAccounts;

/** The "more" tab and the screens it opens, against the stand-in server. */
@RunWith(StandInRunner.class)
public class MoreTest {
	/**
	 * The server's own user records; tests look users up by id (101, 102, 103, 202) and assert on
	 * their fields after an edit.
	 */
	private final School school = ApiServer.get().school();
	private EjtMainService service;
	private MainActivity main;
	private MediaStoreProvider media;

	@Before
	public void startServiceAndGallery() {
		service = Host.startService();
		// Installed before each test, so gallery queries find the pictures added with media.add
		// and content Uris map back to files through media.path.
		media = MediaStoreProvider.install();
	}

	// ----- helpers

	/** Logs in through the login screen and opens the main screen's "more" tab. */
	private void moreTab(String account, String password) {
		LoginTest.login(account, password);
		main = Robolectric.buildActivity(MainActivity.class, LoginTest.nextScreen()).setup().get();
		// The TabBar is the first child of ll_main. A tab is clicked at child index tab × 2, so
		// the tabs sit at even positions of the bar.
		TabBar tabs = (TabBar) ((ViewGroup) main.findViewById(R.id.ll_main)).getChildAt(0);
		tabs.getChildAt(MainActivity.TAB_MORE * 2).performClick();
		// Runs the work the tab switch posted to the main looper before the tab's views are used.
		ShadowLooper.idleMainLooper();
	}

	/** A new parent without a card, with its XMPP account, named uniquely for this run. */
	private School.Person newParent() {
		// "15" plus the first nine digits of System.nanoTime() gives eleven characters; for
		// example, 123456789012345 becomes "15123456789".
		String phone = "15" + String.valueOf(System.nanoTime()).substring(0, 9);
		School.Person p = school.register(phone, "old123", "新家长", null, School.ROLE_PARENT);
		// Creates the XMPP account with the same name and password, so the chat log-in that
		// follows the HTTP log-in can succeed.
		XmppAccounts.create(phone, "old123");
		return p;
	}

	/** Clicks a row of the tab and returns the screen it opens. */
	private Intent openFromTab(int id) {
		main.findViewById(id).performClick();
		return LoginTest.nextScreen();
	}

	private static <T extends Activity> ActivityController<T> build(Class<T> type, Intent intent) {
		// A screen of the wrong type fails here on the class name, before it is built.
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup();
	}

	/**
	 * Sends a down event and then an up event at the origin with zero timestamps, for rows that
	 * are driven by touch events rather than performClick.
	 */
	private static void touchUp(View row) {
		row.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		row.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void type(Activity a, int id, String value) {
		((EditText) a.findViewById(id)).setText(value);
	}

	private static void toast(final String text) {
		Wait.until("the toast " + text, new Wait.Condition() {
			public boolean holds() {
				// showedToast looks at every toast shown so far, not just the latest one. An
				// earlier toast with the same text therefore satisfies the wait at once.
				return ShadowToast.showedToast(text);
			}
		});
	}

	private static void finished(final Activity a) {
		Wait.until(a.getLocalClassName() + " to finish", new Wait.Condition() {
			public boolean holds() {
				return a.isFinishing();
			}
		});
	}

	private static SmkConfig prefs() {
		// Loaded again on each call, so every read sees the latest writes.
		SmkConfig config = PreferenceConfig.getPreferenceConfig(RuntimeEnvironment.getApplication());
		config.loadConfig();
		return config;
	}

	/** Ends a screen started for a result and hands its result back to the caller, as Android would. */
	private static void returnTo(ActivityController<? extends Activity> caller, Intent started, Activity child) {
		// Pauses before delivering the result and resumes after it, which is the order Android
		// uses.
		caller.pause();
		shadowOf(caller.get()).receiveResult(started, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		caller.resume();
	}

	/**
	 * Plays the camera (or crop) app: writes a picture to the file the request names (the camera's
	 * through the media store) and returns RESULT_OK.
	 */
	private void answerWithPicture(Activity caller) throws Exception {
		// Taking the request removes it from the queue, so two calls in a row answer the camera
		// first and the crop second.
		Intent request = shadowOf(caller).getNextStartedActivityForResult().intent;
		Uri output = request.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// A content Uri from the camera request is mapped to a file through the media store; a
		// file Uri is used by its path.
		writePicture(new File("content".equals(output.getScheme()) ? media.path(output) : output.getPath()));
		// The result carries no data, so the caller has to read the picture from the output file.
		shadowOf(caller).receiveResult(request, Activity.RESULT_OK, null);
	}

	private static File writePicture(File file) throws Exception {
		// The 80-pixel width is what the avatar test later checks to recognise this picture on the
		// profile.
		BufferedImage image = new BufferedImage(80, 60, BufferedImage.TYPE_INT_RGB);
		image.getGraphics().fillRect(10, 10, 30, 30);
		// Creates any missing parent folders so ImageIO can write the file.
		file.getParentFile().mkdirs();
		ImageIO.write(image, "jpg", file);
		return file;
	}

	private static View popupButton(int id) {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id);
	}

	/** Clicks a view and returns the dialog that this opens. */
	private static AlertDialog dialogAfterClick(View v) {
		// The dialog is compared by identity, so the wait ends only when a different dialog
		// becomes the latest one.
		final AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		v.performClick();
		Wait.until("a dialog", new Wait.Condition() {
			public boolean holds() {
				return ShadowAlertDialog.getLatestAlertDialog() != before;
			}
		});
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	// ----- jobs

	@Test
	public void profileShowsWhatLogInStored() {
		moreTab("chenjing", "parent123");
		SetInfoActivity info = build(SetInfoActivity.class, openFromTab(R.id.rl_item_myinfo)).get();
		assertEquals("chenjing", text(info, R.id.ed_admin));
		assertEquals("陈静", text(info, R.id.ed_name));
		assertEquals("13900000001", text(info, R.id.tx_item_phone_value));
		assertEquals("宝妈", text(info, R.id.tx_nicheng_value));
		assertEquals("妈妈", text(info, R.id.tx_relationship_value));
		assertEquals("家长关系:", text(info, R.id.tx_modify_relationship));
		assertEquals("妈妈", text(info, R.id.tx_role));
		assertNotNull(((ImageView) info.findViewById(R.id.img_icon)).getDrawable());
	}

	@Test
	public void nicknamePhoneAndRelationshipEditsReachServerPrefsAndProfile() {
		moreTab("zhaolei", "parent456");
		// The controller is kept, not just the activity, so returnTo can pause and resume the
		// profile around each result.
		ActivityController<SetInfoActivity> info = build(SetInfoActivity.class, openFromTab(R.id.rl_item_myinfo));
		// The server record of the logged-in user, id 202. Its fields must show each edit once the
		// matching screen has saved.
		School.Person p = school.user(202);

		touchUp(info.get().findViewById(R.id.rl_item_name));
		// This is the intent the profile started, and it is passed to returnTo so the result goes
		// back to the same request.
		Intent started = LoginTest.nextScreen();
		EditNameActivity name = build(EditNameActivity.class, started).get();
		assertEquals("雨爸", text(name, R.id.ed_nickName));
		type(name, R.id.ed_nickName, "小雨爸爸");
		name.findViewById(R.id.top_save).performClick();
		finished(name);
		// Called only after the screen is finishing, so the result code and data it hands back are
		// final.
		returnTo(info, started, name);
		assertEquals("小雨爸爸", p.nickName);
		assertEquals("小雨爸爸", text(info.get(), R.id.tx_nicheng_value));

		touchUp(info.get().findViewById(R.id.rl_item_phone_call));
		started = LoginTest.nextScreen();
		EditPhoneActivity phone = build(EditPhoneActivity.class, started).get();
		type(phone, R.id.ed_phone, "13911112222");
		type(phone, R.id.ed_pwd, "parent456");
		phone.findViewById(R.id.top_save).performClick();
		finished(phone);
		returnTo(info, started, phone);
		assertEquals("13911112222", p.mobile);
		assertEquals("13911112222", prefs().getString("Mobile", ""));
		assertEquals("13911112222", text(info.get(), R.id.tx_item_phone_value));

		touchUp(info.get().findViewById(R.id.rl_item_relationship));
		started = LoginTest.nextScreen();
		EditRelationshipActivity relation = build(EditRelationshipActivity.class, started).get();
		type(relation, R.id.ed_relationship, "外公");
		relation.findViewById(R.id.top_save).performClick();
		finished(relation);
		returnTo(info, started, relation);
		assertEquals("外公", p.relationName);
		assertEquals("外公", text(info.get(), R.id.tx_relationship_value));
	}

	/** The phone screen keeping the result it has when finish() is called, the one Android hands back. */
	public static class EditPhoneAtFinish extends EditPhoneActivity {
		/**
		 * Filled in finish() and read directly by the test.
		 */
		int resultCode;
		Intent resultData;

		@Override
		public void finish() {
			resultCode = shadowOf(this).getResultCode();
			resultData = shadowOf(this).getResultIntent();
			super.finish();
		}
	}

	@Test
	public void phoneEditHandsTheNewNumberBackAsItFinishes() {
		moreTab("zhaolei", "parent456");
		// Built without a caller, so no one receives the result; the subclass records it instead.
		EditPhoneAtFinish phone = Robolectric.buildActivity(EditPhoneAtFinish.class).setup().get();
		type(phone, R.id.ed_phone, "13911112222");
		type(phone, R.id.ed_pwd, "parent456");
		phone.findViewById(R.id.top_save).performClick();
		finished(phone);
		assertEquals(33, phone.resultCode);
		assertEquals("13911112222", phone.resultData.getStringExtra("Mobile"));
	}

	@Test
	public void editsWithEmptyFieldsOrWrongPasswordShowTheirMessagesAndStay() {
		moreTab("wangli", "head123");
		// These screens are built from explicit intents rather than from the tab, so each one's
		// validation is tested alone.
		EditNameActivity name = build(EditNameActivity.class, new Intent(main, EditNameActivity.class)).get();
		// A nickname made only of a space must be refused just like an empty one.
		type(name, R.id.ed_nickName, " ");
		name.findViewById(R.id.top_save).performClick();
		toast("修改失败昵称不能为空");
		assertFalse(name.isFinishing());

		EditRelationshipActivity relation = build(EditRelationshipActivity.class,
				new Intent(main, EditRelationshipActivity.class)).get();
		relation.findViewById(R.id.top_save).performClick();
		toast("修改失败关系不能为空");

		EditPhoneActivity phone = build(EditPhoneActivity.class, new Intent(main, EditPhoneActivity.class)).get();
		type(phone, R.id.ed_pwd, "head123");
		phone.findViewById(R.id.top_save).performClick();
		// Checked without a wait, because the empty-phone check runs before any request is sent.
		assertEquals("请输入您的手机号", ShadowToast.getTextOfLatestToast());
		type(phone, R.id.ed_phone, "13700000009");
		type(phone, R.id.ed_pwd, "wrong");
		phone.findViewById(R.id.top_save).performClick();
		toast("修改失败登录密码错误");
		// After the wrong password, user 101's phone number on the server must still be the old
		// one.
		assertEquals("13800000001", school.user(101).mobile);
		assertFalse(phone.isFinishing());
	}

	@Test
	public void passwordChangeNeedsTheOldOneThenClearsPrefsAndTheNewOneLogsIn() {
		// Uses a new parent, so changing the password leaves the seeded accounts used by other
		// tests untouched.
		School.Person p = newParent();
		moreTab(p.loginName, "old123");
		SetInfoActivity info = build(SetInfoActivity.class, openFromTab(R.id.rl_item_myinfo)).get();
		touchUp(info.findViewById(R.id.rl_item_editpwd));
		EditPwdActivity pwd = build(EditPwdActivity.class, LoginTest.nextScreen()).get();

		type(pwd, R.id.ed_oldpwd, "old123");
		type(pwd, R.id.ed_newpwd, "new456");
		type(pwd, R.id.ed_secoendpwd, "new789");
		pwd.findViewById(R.id.btn_edit_pwd).performClick();
		// Checked without a wait, because the mismatched confirmation is caught before any
		// request.
		assertEquals("两次密码输入不一致", ShadowToast.getTextOfLatestToast());

		type(pwd, R.id.ed_oldpwd, "wrong");
		type(pwd, R.id.ed_secoendpwd, "new456");
		pwd.findViewById(R.id.btn_edit_pwd).performClick();
		toast("原始密码错误");
		// The server rejected the wrong old password, so the stored password is still unchanged.
		assertEquals("old123", p.password);

		type(pwd, R.id.ed_oldpwd, "old123");
		pwd.findViewById(R.id.btn_edit_pwd).performClick();
		toast("修改成功");
		assertTrue(pwd.isFinishing());
		assertEquals(PreLoginActivity.class.getName(), LoginTest.nextScreen().getComponent().getClassName());
		// A UserId equal to the default -1 means the stored log-in was cleared.
		assertEquals(-1, prefs().getInt("UserId", -1));
		assertEquals("new456", p.password);

		// Logs in again with the new password, and the XMPP log-in must succeed with it too.
		LoginTest.login(p.loginName, "new456");
		assertEquals(MainActivity.class.getName(), LoginTest.nextScreen().getComponent().getClassName());
		Wait.until("the XMPP log-in with the new password", new Wait.Condition() {
			public boolean holds() {
				return service.isAuthenticated();
			}
		});
	}

	@Test
	public void avatarFromTheGalleryIsCroppedUploadedAndShown() throws Exception {
		File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "DCIM/Camera/g1.jpg");
		// Registers the picture in the media store. The album list then shows its folder as
		// "Camera (1)", the folder name with its picture count.
		media.add(writePicture(picture).getPath());
		moreTab("liqiang", "teach456");
		SetInfoActivity info = build(SetInfoActivity.class, openFromTab(R.id.rl_item_myinfo)).get();
		info.findViewById(R.id.photo).performClick();
		popupButton(R.id.item_popupwindows_Photo).performClick();

		// The profile starts the album chooser for a result, and the chooser starts the picture
		// grid for a result. The results are passed back in the reverse order: grid to chooser,
		// then chooser to profile.
		Intent chooseIntent = shadowOf(info).getNextStartedActivityForResult().intent;
		PhotoChooseActivity choose = build(PhotoChooseActivity.class, chooseIntent).get();
		ListView albums = (ListView) choose.findViewById(R.id.bucket_list);
		assertEquals("Camera (1)", albums.getAdapter().getItem(0));
		shadowOf(albums).performItemClick(0);
		Intent gridIntent = shadowOf(choose).getNextStartedActivityForResult().intent;
		PhotoGirdActivity grid = build(PhotoGirdActivity.class, gridIntent).get();
		GridView pictures = (GridView) grid.findViewById(R.id.gridview);
		// Creates the grid's item views so the item click has a view to act on.
		shadowOf(pictures).populateItems();
		shadowOf(pictures).performItemClick(0);
		grid.findViewById(R.id.bt).performClick();
		assertTrue(grid.isFinishing());
		shadowOf(choose).receiveResult(gridIntent, shadowOf(grid).getResultCode(), shadowOf(grid).getResultIntent());
		assertTrue(choose.isFinishing());
		shadowOf(info).receiveResult(chooseIntent, shadowOf(choose).getResultCode(), shadowOf(choose).getResultIntent());

		// With the chosen picture returned, the profile asks for a crop; writing the cropped file
		// and returning OK starts the upload.
		answerWithPicture(info);
		toast("上传成功");
		final String url = school.user(103).avatar;
		assertTrue(url.startsWith(ApiServer.get().baseUrl() + "/files/"));
		assertEquals(url, prefs().getString("Avatar", ""));
		final ImageView icon = (ImageView) info.findViewById(R.id.img_icon);
		// The icon's tag must hold the new URL. The wait then checks the drawable's width of 80,
		// meaning the written picture is shown and not an earlier image.
		assertEquals(url, icon.getTag());
		Wait.until("the uploaded picture on the profile", new Wait.Condition() {
			public boolean holds() {
				return ((BitmapDrawable) icon.getDrawable()).getBitmap().getWidth() == 80;
			}
		});
	}

	@Test
	public void avatarCropEndingAfterTheProfileWasRecreatedIsStillUploaded() throws Exception {
		moreTab("liqiang", "teach456");
		ActivityController<SetInfoActivity> info = build(SetInfoActivity.class, openFromTab(R.id.rl_item_myinfo));
		info.get().findViewById(R.id.photo).performClick();
		popupButton(R.id.item_popupwindows_camera).performClick();
		// Answers the camera request through the media-store Uri, after which the profile starts
		// the crop.
		answerWithPicture(info.get());
		// the system drops the profile while the cropper is open
		info.recreate();
		// The crop was requested before the profile was recreated and is answered on the new
		// instance. The upload must therefore work from whatever state the new instance restored.
		answerWithPicture(info.get());
		toast("上传成功");
		assertEquals(school.user(103).avatar, prefs().getString("Avatar", ""));
	}

	@Test
	public void cardHolderSeesItsCard() {
		moreTab("chenjing", "parent123");
		BoundCardActivity card = build(BoundCardActivity.class, openFromTab(R.id.rl_item_bangding)).get();
		final TextView number = (TextView) card.findViewById(R.id.tx_eid_value);
		// The card number is filled in only when the server answers, so the test waits until the
		// field has text.
		Wait.until("the card", new Wait.Condition() {
			public boolean holds() {
				return number.getText().length() > 0;
			}
		});
		assertEquals("0001000101", number.getText().toString());
		assertEquals("陈小宝", text(card, R.id.tx_name_value));
		touchUp(card.findViewById(R.id.rl_item_eid));
		// Only checks that the tapped row starts the card-id screen and that it builds.
		build(BoundCardEidActivity.class, shadowOf(card).getNextStartedActivity());
	}

	@Test
	public void userWithoutCardBindsOneAndIsLoggedInAgain() {
		School.Person p = newParent();
		moreTab(p.loginName, "old123");
		// The new parent has no card, so clicking the card row opens a question dialog instead of
		// the card screen.
		AlertDialog ask = dialogAfterClick(main.findViewById(R.id.rl_item_bangding));
		assertEquals("未绑定学生卡，是否绑定", shadowOf(ask).getMessage().toString());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		BindStudentCardActivity bind = build(BindStudentCardActivity.class, LoginTest.nextScreen()).get();
		// Runs the setup work the bind screen posted before its fields are typed into.
		ShadowLooper.idleMainLooper();

		type(bind, R.id.et_cardnumber, "0009999999");
		type(bind, R.id.et_name, "孙小明");
		type(bind, R.id.et_relationship, "爸爸");
		bind.findViewById(R.id.bindcard_btn).performClick();
		toast("绑定失败！ 学生卡不存在");

		type(bind, R.id.et_cardnumber, "0001000103");
		bind.findViewById(R.id.bindcard_btn).performClick();
		toast("绑定成功");
		assertEquals(1003, (int) p.students.get(0));
		// Binding clears the stored log-in and starts the login screen with AUTO_LOGIN_ACTION.
		// Building that screen logs in again, and the user now comes back with ROLE_RELATIVE.
		assertEquals(-1, prefs().getInt("UserId", -1));
		Intent again = LoginTest.nextScreen();
		assertEquals(LoginActivity.AUTO_LOGIN_ACTION, again.getAction());
		Robolectric.buildActivity(LoginActivity.class, again).setup();
		assertEquals(MainActivity.class.getName(), LoginTest.nextScreen().getComponent().getClassName());
		assertEquals(p.id, prefs().getInt("UserId", -1));
		assertEquals(School.ROLE_RELATIVE, prefs().getInt("RoleId", -1));
	}

	@Test
	public void feedbackIsStoredWithTheUserAndEmptyTextIsRefused() {
		moreTab("zhangmin", "teach123");
		FeedBackActivity feedback = build(FeedBackActivity.class, openFromTab(R.id.rl_item_callback)).get();
		// Sending empty text must show the error toast and keep the screen open.
		feedback.findViewById(R.id.top_commit).performClick();
		toast("提交失败，系统出现错误");
		assertFalse(feedback.isFinishing());
		type(feedback, R.id.ed_feedback, "希望增加作业提醒");
		feedback.findViewById(R.id.top_commit).performClick();
		finished(feedback);
		assertTrue(MoreMethods.feedbackOf(102).contains("希望增加作业提醒"));
	}

	@Test
	public void aboutShowsVersionsModelAndTheServersText() {
		moreTab("zhangmin", "teach123");
		final AboutActivity about = build(AboutActivity.class, openFromTab(R.id.rl_item_about)).get();
		assertEquals("version 1.0", text(about, R.id.tx_version));
		assertEquals(Build.VERSION.RELEASE, text(about, R.id.android_version));
		assertEquals(Build.MODEL, text(about, R.id.phone_model));
		Wait.until("the server's text", new Wait.Condition() {
			public boolean holds() {
				return MoreMethods.ABOUT.equals(text(about, R.id.tx_content));
			}
		});
	}

	@Test
	public void updateCheckSaysLatestOrOffersTheNewerVersion() {
		moreTab("zhangmin", "teach123");
		main.findViewById(R.id.rl_item_updateversion).performClick();
		toast("当前已经是最新版本");

		// From here on the server reports version code 2, so the same click now opens a dialog
		// instead of the toast.
		ApiServer.setVersionCode(2);
		assertTrue(dialogAfterClick(main.findViewById(R.id.rl_item_updateversion)).isShowing());
	}

	@Test
	public void familyAlbumTakesAPictureKeepsItsCaptionAndShowsItAgain() throws Exception {
		moreTab("wangli", "head123");
		SetInfoActivity info = build(SetInfoActivity.class, openFromTab(R.id.rl_item_myinfo)).get();
		info.findViewById(R.id.btn_myFamilyPhoto).performClick();
		// The album intent is kept so the same album screen can be built again later.
		Intent albumIntent = shadowOf(info).getNextStartedActivity();
		AttendanceAlbumActivity2 album = build(AttendanceAlbumActivity2.class, albumIntent).get();

		album.findViewById(R.id.parent1).performClick();
		popupButton(R.id.item_popupwindows_camera).performClick();
		answerWithPicture(album);
		// The first answer is for the camera and the second for the crop; once the upload
		// succeeds, a dialog asks for a caption.
		answerWithPicture(album);
		toast("上传成功");
		Wait.until("the caption question", new Wait.Condition() {
			public boolean holds() {
				return ShadowAlertDialog.getLatestAlertDialog() != null;
			}
		});
		AlertDialog caption = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(caption).getView()).setText("爸爸妈妈");
		caption.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("爸爸妈妈", text(album, R.id.tv_album_parent2));

		// Removes the cached album entry for user 101, slot 2. The rebuilt album still shows the
		// caption, and the wait then checks that it refills the entry from the server.
		prefs().remove("101familyalbum_sort_2");
		album = build(AttendanceAlbumActivity2.class, albumIntent).get();
		assertEquals("爸爸妈妈", text(album, R.id.tv_album_parent2));
		Wait.until("the album from the server", new Wait.Condition() {
			public boolean holds() {
				return !prefs().getString("101familyalbum_sort_2", "").isEmpty();
			}
		});
		ShadowLooper.idleMainLooper();
		// Clicking the slot that is now filled opens the image pager with just the one uploaded
		// URL.
		album.findViewById(R.id.parent1).performClick();
		Intent pager = shadowOf(album).getNextStartedActivity();
		assertEquals(ImagePagerActivity.class.getName(), pager.getComponent().getClassName());
		ArrayList<String> urls = pager.getStringArrayListExtra("image_urls");
		assertEquals(1, urls.size());
		assertTrue(urls.get(0).endsWith("familyalbum2.jpg"));
	}

	@Test
	public void familyPhotoCropEndingAfterTheAlbumWasRecreatedFillsItsSlot() throws Exception {
		moreTab("wangli", "head123");
		ActivityController<AttendanceAlbumActivity2> album = build(AttendanceAlbumActivity2.class,
				new Intent(main, AttendanceAlbumActivity2.class));
		album.get().findViewById(R.id.parent2).performClick();
		popupButton(R.id.item_popupwindows_camera).performClick();
		answerWithPicture(album.get());
		// the system drops the album while the cropper is open
		album.recreate();
		answerWithPicture(album.get());
		toast("上传成功");
		// The parent2 slot is expected to be stored under the sort_3 key, with a URL on the
		// server.
		assertTrue(prefs().getString("101familyalbum_sort_3", "").startsWith(ApiServer.get().baseUrl()));
	}

	@Test
	public void logOutReachesServerClearsPrefsAndTheAppStartsAtPreLogin() {
		moreTab("zhangmin", "teach123");
		School.Person p = school.user(102);
		// The server marks the user as logged in once the log-in succeeds, and logging out must
		// clear this.
		assertTrue(p.loggedIn);
		main.findViewById(R.id.btn_cancellogin).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		// The yes and cancel buttons belong to the dialog's own layout, so they are found by id
		// instead of through getButton.
		confirm.findViewById(R.id.btn_yes).performClick();
		assertFalse(service.isAuthenticated());
		assertFalse(prefs().getBoolean("IsLogin", true));
		assertEquals(PreLoginActivity.class.getName(), LoginTest.nextScreen().getComponent().getClassName());
		assertFalse(p.loggedIn);
		assertTrue(main.isFinishing());

		// Once logged out, a new PreLogin screen stays open instead of finishing.
		PreLoginActivity again = Robolectric.buildActivity(PreLoginActivity.class).setup().get();
		assertFalse(again.isFinishing());
	}

	@Test
	public void logOutWorksWhenTheTabIsOpenedAgainAfterACancel() {
		moreTab("zhangmin", "teach123");
		main.findViewById(R.id.btn_cancellogin).performClick();
		// Cancels once and switches to the message tab and back, so the second logout runs on a
		// tab that was opened again.
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btn_cancel).performClick();
		TabBar tabs = (TabBar) ((ViewGroup) main.findViewById(R.id.ll_main)).getChildAt(0);
		tabs.getChildAt(MainActivity.TAB_MSG * 2).performClick();
		ShadowLooper.idleMainLooper();
		tabs.getChildAt(MainActivity.TAB_MORE * 2).performClick();
		ShadowLooper.idleMainLooper();

		main.findViewById(R.id.btn_cancellogin).performClick();
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btn_yes).performClick();
		assertEquals(PreLoginActivity.class.getName(), LoginTest.nextScreen().getComponent().getClassName());
		assertFalse(school.user(102).loggedIn);
	}

	@Test
	public void logOutAfterTheStoredLogInWasClearedStillOpensPreLogin() {
		moreTab("zhangmin", "teach123");
		// binding a card logs the chat service out this way before its own log-in
		service.logout(true);
		main.findViewById(R.id.btn_cancellogin).performClick();
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btn_yes).performClick();
		// Logging out must still reach PreLogin when the stored log-in had already been cleared.
		assertEquals(PreLoginActivity.class.getName(), LoginTest.nextScreen().getComponent().getClassName());
		assertTrue(main.isFinishing());
	}
}
