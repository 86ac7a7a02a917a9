/*
 * Drives the new-notice screen end to end under Robolectric. A signed-in user taps the list's add
 * button, and the NewPostActivity is built from the intent that the tap recorded. Title and
 * content are then filled, and the helper screens for vote options, choice options and recipients
 * are worked through answerFor. A send is checked both by the toast it shows and by polling the
 * stub server for the stored post. Signing in, opening list entries and reading toasts come from
 * NoticesTest and NoticeAnswersTest, and those helpers need the static service field that @Before
 * sets. Recipient chips are found by their tag text, so a test can check which chips appear or
 * vanish after a choice.
 */
package com.welneria.activities;

import static com.welneria.activities.NoticeAnswersTest.openByTitle;
import static com.welneria.activities.NoticeAnswersTest.toast;
import static com.welneria.activities.NoticesTest.openEntry;
import static com.welneria.activities.NoticesTest.signIn;
import static com.welneria.activities.NoticesTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.welneria.R;
import com.welneria.Wait;
import com.welneria.activities.contact.AB_GroupDetailActivity;
import com.welneria.activities.contact.Check_SchoolTeacherActivity;
import com.welneria.activities.message.AddMessageGroupActivity;
import com.welneria.activities.msg.DetailChatActivity;
import com.welneria.activities.msg.NewPostActivity;
import com.welneria.activities.msg.SelSetActivity;
import com.welneria.activities.msg.VoteSetActivity;
import com.welneria.api.user.UserRequest;
import com.welneria.app.bean.GroupList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;
import java.util.HashSet;

import stubs.host.Host;
import stubs.host.StandInRunner;
import stubs.server.NoticeMethods;

/** A new notice from the list's "+": title, content, recipients, answer kind; then who finds it. */
@RunWith(StandInRunner.class)
public class NewNoticeTest {

	@Before
	public void startService() {
		// The service goes into NoticesTest's static field because signIn logs out through that
		// field before each log-in; without this assignment the helpers would use no service or a
		// stale one.
		NoticesTest.service = Host.startService();
	}

	/** Closes the XMPP session, so the next log-in of the same user meets no stale one. */
	@After
	public void logOut() {
		NoticesTest.service.logout(true);
	}

	/**
	 * Signs in, opens the messages-tab entry at this position and asserts that the add button is
	 * visible before tapping it, so a list where the button is hidden fails here rather than
	 * later.
	 */
	static NewPostActivity newNotice(String account, String password, int entry) {
		MsgListActivity list = openEntry(signIn(account, password), entry);
		assertEquals(View.VISIBLE, list.findViewById(R.id.ab_moreId).getVisibility());
		list.findViewById(R.id.ab_moreId).performClick();
		// getNextStartedActivity removes the recorded intent from the queue, so the screen can be
		// built only once from it.
		return Robolectric.buildActivity(NewPostActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
	}

	/** The chip showing this text (the "add" chip has the tag "add"). */
	static View chip(NewPostActivity screen, String tag) {
		// Each child of the chip container is a wrapper whose first child carries the tag, so the
		// lookup reads one level down; it returns null when no chip matches, which the tests use
		// to prove that a chip is gone.
		ViewGroup chips = (ViewGroup) screen.findViewById(R.id.msg_post_obj);
		for (int i = 0; i < chips.getChildCount(); i++) {
			View chip = ((ViewGroup) chips.getChildAt(i)).getChildAt(0);
			if (tag.equals(chip.getTag())) {
				return chip;
			}
		}
		return null;
	}

	/** Runs the screen that caller started for a result, through its action, and hands the result back. */
	static <T extends Activity> T answerFor(Activity caller, Class<T> screenClass, Action<T> action) {
		// The for-result record is taken first, and then the same start is drained from the plain
		// started queue, so a later getNextStartedActivity on caller does not return this intent
		// again.
		ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
		shadowOf(caller).getNextStartedActivity();
		// Fails at once if caller started some other screen than the one the test expects.
		assertEquals(screenClass.getName(), started.intent.getComponent().getClassName());
		T screen = Robolectric.buildActivity(screenClass, started.intent).setup().get();
		action.run(screen);
		// The action must end by finishing the screen; without that there is no result code or
		// data to hand back.
		assertTrue(screen.isFinishing());
		// Delivers the result to caller's onActivityResult as the framework would. The screen is
		// returned, and it can itself be a caller, so nested pickers chain a second answerFor
		// inside the action.
		shadowOf(caller).receiveResult(started.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
		return screen;
	}

	/**
	 * Callback that works the freshly built helper screen, for example filling fields and tapping
	 * finish.
	 */
	interface Action<T> {
		void run(T screen);
	}

	/**
	 * The content is the title with "请" in front, so both fields are non-empty; the title alone
	 * later identifies the post on the server.
	 */
	static void write(NewPostActivity screen, String title) {
		((EditText) screen.findViewById(R.id.post_title)).setText(title);
		((EditText) screen.findViewById(R.id.post_content)).setText("请" + title);
	}

	static NoticeMethods.Post sent(final String title) {
		// Sending runs asynchronously, so this polls the stub server until a post with this title
		// exists; the post is then fetched once more and returned.
		Wait.until(title + " on the server", new Wait.Condition() {
			public boolean holds() {
				return NoticeMethods.get().byTitle(title) != null;
			}
		});
		return NoticeMethods.get().byTitle(title);
	}

	@Test
	public void theHeadSendsAnInnerVoteToAllTeachersAndTheyFindItWithItsOptions() {
		// The head account opens entry 1, the inner-notice list.
		NewPostActivity post = newNotice("wangli", "head123", 1);
		post.findViewById(R.id.post_msg).performClick();
		// With title and content both empty, the send is refused before the vote or recipients are
		// checked.
		assertEquals("请输入标题或者内容！", toast());

		// The first vote setup is finished with no option filled in.
		post.findViewById(R.id.msg_type_vote).performClick();
		answerFor(post, VoteSetActivity.class, new Action<VoteSetActivity>() {
			public void run(VoteSetActivity set) {
				set.findViewById(R.id.set_finish).performClick();
			}
		});
		write(post, "运动会项目投票");
		post.findViewById(R.id.post_msg).performClick();
		// A title is set now, but the vote still has no options, so the send is refused with the
		// options toast.
		assertEquals("请输入投票选项！", toast());

		post.findViewById(R.id.msg_type_vote).performClick();
		answerFor(post, VoteSetActivity.class, new Action<VoteSetActivity>() {
			public void run(VoteSetActivity set) {
				((EditText) set.findViewById(R.id.vote_item1)).setText("跳绳");
				((EditText) set.findViewById(R.id.vote_item4)).setText("拔河");
				set.findViewById(R.id.set_finish).performClick();
			}
		});
		// Selecting the all-teachers chip removes the add chip, so no single recipients can be
		// added beside it.
		chip(post, "所有老师").performClick();
		assertEquals(null, chip(post, "add"));
		post.findViewById(R.id.post_msg).performClick();
		assertEquals("已提交", toast());
		assertTrue(post.isFinishing());

		NoticeMethods.Post vote = sent("运动会项目投票");
		// The vote was stored with feedback type 3 and recipient ids 102 and 103.
		assertEquals(3, vote.feedbackType);
		assertEquals(Arrays.asList("跳绳", "拔河"), Arrays.asList(vote.options.values().toArray()));
		assertEquals(new HashSet<Integer>(Arrays.asList(102, 103)), vote.recipients);

		// Another account signs in and opens the same entry; its vote options are built
		// asynchronously, so the test polls until the radio group holds three children.
		final DetailChatActivity seen = openByTitle(openEntry(signIn("liqiang", "teach456"), 1), "运动会项目投票");
		Wait.until("the vote options", new Wait.Condition() {
			public boolean holds() {
				return ((RadioGroup) seen.findViewById(R.id.chat_extra_vote_rg)).getChildCount() == 3;
			}
		});
	}

	@Test
	public void allTeachersThenAllThenAllTakenBackLeavesNoRecipient() {
		// Here the head opens entry 0, the general notice list.
		NewPostActivity post = newNotice("wangli", "head123", 0);
		write(post, "周五停课");
		chip(post, "所有老师").performClick();
		// Tapping all and then tapping all again is expected to leave no recipient at all, so the
		// send is refused and the screen stays open.
		chip(post, "全部").performClick();
		chip(post, "全部").performClick();
		post.findViewById(R.id.post_msg).performClick();
		assertEquals("请选择发送对象", toast());
		assertFalse(post.isFinishing());
	}

	@Test
	public void aVoteWhoseOptionsWereAllClearedAgainIsNotSent() {
		NewPostActivity post = newNotice("wangli", "head123", 1);
		write(post, "春游地点投票");
		// A vote is first set with one option, and then the setup screen is finished again with
		// every field empty.
		post.findViewById(R.id.msg_type_vote).performClick();
		answerFor(post, VoteSetActivity.class, new Action<VoteSetActivity>() {
			public void run(VoteSetActivity set) {
				((EditText) set.findViewById(R.id.vote_item1)).setText("公园");
				set.findViewById(R.id.set_finish).performClick();
			}
		});
		post.findViewById(R.id.msg_type_vote).performClick();
		answerFor(post, VoteSetActivity.class, new Action<VoteSetActivity>() {
			public void run(VoteSetActivity set) {
				set.findViewById(R.id.set_finish).performClick();
			}
		});
		chip(post, "所有老师").performClick();
		post.findViewById(R.id.post_msg).performClick();
		// The second, empty setup replaced the first, so sending is refused for missing options
		// even though one option had been entered before.
		assertEquals("请输入投票选项！", toast());
		assertFalse(post.isFinishing());
	}

	@Test
	public void aTeacherPicksAClassAndAParentAndOnlyTheyReceiveTheJoinNotice() {
		// A teacher account opens entry 0; with a title but no recipient, the send is refused.
		NewPostActivity post = newNotice("zhangmin", "teach123", 0);
		write(post, "亲子活动");
		post.findViewById(R.id.post_msg).performClick();
		assertEquals("请选择发送对象", toast());

		// The choice setup fills only the positive text; the stored post later shows "不参加" as its
		// second option.
		post.findViewById(R.id.msg_type_sel).performClick();
		answerFor(post, SelSetActivity.class, new Action<SelSetActivity>() {
			public void run(SelSetActivity set) {
				((EditText) set.findViewById(R.id.pos_content)).setText("报名");
				set.findViewById(R.id.set_finish).performClick();
			}
		});
		// The add chip opens the group picker; the class list loads asynchronously, so the test
		// waits for exactly one row.
		chip(post, "add").performClick();
		answerFor(post, AddMessageGroupActivity.class, new Action<AddMessageGroupActivity>() {
			public void run(AddMessageGroupActivity groups) {
				final ListView classes = (ListView) groups.findViewById(R.id.ab_myKindergarten_listviewId);
				Wait.until("the classes", new Wait.Condition() {
					public boolean holds() {
						return classes.getAdapter().getCount() == 1;
					}
				});
				// Rows are built from the adapter instead of being read from the list's children.
				// The check icon selects the whole class, and the item click opens that class's
				// member screen, which is answered by a nested answerFor.
				View row = classes.getAdapter().getView(0, null, classes);
				assertEquals("大一班", text(row, R.id.name));
				row.findViewById(R.id.check_img).performClick();
				classes.performItemClick(row, 0, 0);
				answerFor(groups, Check_SchoolTeacherActivity.class, new Action<Check_SchoolTeacherActivity>() {
					public void run(Check_SchoolTeacherActivity people) {
						final ListView members = (ListView) people.findViewById(R.id.ab_myKindergarten_listviewId);
						Wait.until("the members", new Wait.Condition() {
							public boolean holds() {
								return members.getAdapter().getCount() >= 3;
							}
						});
						for (int i = 0; i < members.getAdapter().getCount(); i++) {
							View member = members.getAdapter().getView(i, null, members);
							if (text(member, R.id.name).equals("陈静")) {
								member.findViewById(R.id.name).performClick();
							}
						}
						// This button confirms the picked member and finishes the member screen,
						// which hands the result back up to the group picker.
						people.findViewById(R.id.ab_shoolteahaoyouId).performClick();
					}
				});
			}
		});
		// After the picks, the all-teachers chip is gone and a chip with the member's name is
		// present.
		assertEquals(null, chip(post, "所有老师"));
		assertTrue(chip(post, "陈静") != null);
		post.findViewById(R.id.post_msg).performClick();

		NoticeMethods.Post join = sent("亲子活动");
		assertEquals(2, join.feedbackType);
		assertEquals(Arrays.asList("报名", "不参加"), Arrays.asList(join.options.values().toArray()));
		// sendDesc joins the picked class and person with a comma. Recipients must include 101 and
		// 201 and exclude 103 and 202.
		assertEquals("大一班,陈静", join.sendDesc);
		assertTrue(join.recipients.containsAll(Arrays.asList(101, 201)));
		assertFalse(join.recipients.contains(103) || join.recipients.contains(202));
		// The picked parent signs in and waits until the notice appears in entry 0.
		openByTitle(openEntry(signIn("chenjing", "parent123"), 0), "亲子活动");
	}

	@Test
	public void aGroupsSendButtonOpensTheNewNoticeForItsMembers() {
		signIn("zhangmin", "teach123");
		// The group is created straight through UserRequest, and error code 0 is required. The
		// loop keeps the last listed group that has this name.
		assertEquals(0, UserRequest.CreateGroup("102", "家委会", "{\"SUser\":[{\"UserID\":202}]}").getError().getErrCode());
		GroupList group = null;
		for (GroupList g : UserRequest.UserGroupList("102").getList()) {
			group = "家委会".equals(g.getO_Name()) ? g : group;
		}
		AB_GroupDetailActivity detail = Robolectric.buildActivity(AB_GroupDetailActivity.class,
				new Intent().putExtra("group", group)).setup().get();
		// The send button is reached as the last child of the activity's root layout, and its tap
		// starts the new-notice screen.
		ViewGroup screen = (ViewGroup) ((ViewGroup) detail.findViewById(android.R.id.content)).getChildAt(0);
		screen.getChildAt(screen.getChildCount() - 1).performClick();
		NewPostActivity post = Robolectric.buildActivity(NewPostActivity.class,
				shadowOf(detail).getNextStartedActivity()).setup().get();
		// The screen arrives with the group's chip already present, so no recipient needs picking.
		assertTrue(chip(post, "家委会") != null);
		write(post, "家委会例会");
		post.findViewById(R.id.post_msg).performClick();
		NoticeMethods.Post sent = sent("家委会例会");
		assertEquals("家委会", sent.sendDesc);
		// The recipients are exactly the group's single member, 202.
		assertEquals(new HashSet<Integer>(Arrays.asList(202)), sent.recipients);
	}
}
