/*
 * Tests answering notices and the sender's tally of the answers. Posts are published straight
 * through the app's request class via NoticesTest.publish, then a user signs in through the UI and
 * opens a notice by title. Answers are checked by polling the Post's answers map, which is keyed
 * by user id, and option ids are looked up by their text. The static helpers here (openByTitle,
 * toast, waitForAnswer, option) are also used by NewNoticeTest.
 */
package com.welneria.activities;

import static com.welneria.activities.NoticesTest.cards;
import static com.welneria.activities.NoticesTest.open;
import static com.welneria.activities.NoticesTest.openEntry;
import static com.welneria.activities.NoticesTest.publish;
import static com.welneria.activities.NoticesTest.signIn;
import static com.welneria.activities.NoticesTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.welneria.R;
import com.welneria.Wait;
import com.welneria.action.request.msg.FeedbackRequest;
import com.welneria.action.request.msg.JoinRequest;
import com.welneria.activities.msg.CardView;
import com.welneria.activities.msg.DetailChatActivity;
import com.welneria.activities.msg.VoteListAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import stubs.host.Host;
import stubs.host.StandInRunner;
import stubs.server.NoticeMethods;

/** Answering a notice (join, vote, feedback text) and the sender's view of the answers. */
@RunWith(StandInRunner.class)
public class NoticeAnswersTest {
	/**
	 * A JSON fragment holding two option items with sort numbers 1 and 2. It starts with a comma
	 * and ends with a closing brace, so it can stand in for the final brace of a recipient object.
	 */
	static final String OPTIONS = ",\"OptionItem\":[{\"ItemName\":\"%s\",\"SortNumber\":1},{\"ItemName\":\"%s\",\"SortNumber\":2}]}";

	@Before
	public void startService() {
		NoticesTest.service = Host.startService();
	}

	/** Closes the XMPP session, so the next log-in of the same user meets no stale one. */
	@After
	public void logOut() {
		NoticesTest.service.logout(true);
	}

	static String toAllWith(String first, String second) {
		// String.replace changes every "}", which suits TO_ALL because it has only one. With "去"
		// and "不去", TO_ALL becomes
		// {"SpecialOrginKey":"all","OptionItem":[{"ItemName":"去","SortNumber":1},{"ItemName":"不去","SortNumber":2}]}.
		return NoticesTest.TO_ALL.replace("}", String.format(OPTIONS, first, second));
	}

	static DetailChatActivity openByTitle(final MsgListActivity list, final String title) {
		// A one-element array lets the anonymous condition store the card it found, since captured
		// locals must be final.
		final CardView[] found = new CardView[1];
		Wait.until(title + " in the list", new Wait.Condition() {
			public boolean holds() {
				// The cards are read again on every poll because the list may still be filling; if
				// several cards have this title, the last one wins.
				for (CardView card : cards(list, 1)) {
					if (text(card, R.id.chat_card_base_title).equals(title)) {
						found[0] = card;
					}
				}
				return found[0] != null;
			}
		});
		return open(list, found[0]);
	}

	static String toast() {
		// Runs pending main-looper work first, so a toast posted through a handler is shown before
		// its text is read; the result is the latest toast's text.
		ShadowLooper.idleMainLooper();
		return ShadowToast.getTextOfLatestToast();
	}

	static void waitForAnswer(final NoticeMethods.Post post, final int user) {
		Wait.until("the answer of " + user, new Wait.Condition() {
			public boolean holds() {
				// The stub server fills answers when an answer request reaches it, so the test
				// polls instead of reading it once.
				return post.answers.containsKey(user);
			}
		});
	}

	/**
	 * Option ids are assigned by the server, so tests look them up by their text; an unknown text
	 * fails with an AssertionError that carries the text.
	 */
	static int option(NoticeMethods.Post post, String text) {
		for (Map.Entry<Integer, String> e : post.options.entrySet()) {
			if (e.getValue().equals(text)) {
				return e.getKey();
			}
		}
		throw new AssertionError(text);
	}

	@Test
	public void aTeacherJoinsVotesAndWritesFeedbackAndEachAnswerCounts() {
		// Three posts from user 101 to everyone, with feedback types "2", "3" and "4"; only the
		// first two carry options.
		final NoticeMethods.Post join = publish(101, "1", "2", "春游报名", toAllWith("去", "不去"));
		NoticeMethods.Post vote = publish(101, "1", "3", "午餐投票", toAllWith("面条", "米饭"));
		NoticeMethods.Post text = publish(101, "1", "4", "意见征集", NoticesTest.TO_ALL);
		MsgListActivity list = openEntry(signIn("zhangmin", "teach123"), 0);

		final DetailChatActivity joinScreen = openByTitle(list, "春游报名");
		// The join buttons become visible only after the notice's details load.
		Wait.until("the join answers", new Wait.Condition() {
			public boolean holds() {
				return joinScreen.findViewById(R.id.chat_detail_join).getVisibility() == View.VISIBLE;
			}
		});
		assertEquals("去", text(joinScreen, R.id.chat_detail_join_p));
		assertEquals("不去", text(joinScreen, R.id.chat_detail_join_n));
		joinScreen.findViewById(R.id.chat_detail_join_n).performClick();
		waitForAnswer(join, 102);
		// The signed-in account's answer is stored under user 102 as the chosen option's id in
		// string form.
		assertEquals(String.valueOf(option(join, "不去")), join.answers.get(102));
		Wait.until("the joined count", new Wait.Condition() {
			public boolean holds() {
				// After the answer, the count line should read "参加表決1人".
				return text(joinScreen, R.id.vote_detail_mun).equals("参加表決1人");
			}
		});

		final DetailChatActivity voteScreen = openByTitle(list, "午餐投票");
		final RadioGroup choices = (RadioGroup) voteScreen.findViewById(R.id.chat_extra_vote_rg);
		Wait.until("the vote options", new Wait.Condition() {
			public boolean holds() {
				return choices.getChildCount() == 3;
			}
		});
		// Submitting with no option checked is refused with a toast, and nothing is sent.
		voteScreen.findViewById(R.id.chat_detail_submit_text).performClick();
		assertEquals("请选择一项！", toast());
		// Child 2 of the radio group holds the second option, "米饭".
		assertEquals("米饭", ((RadioButton) choices.getChildAt(2)).getText().toString());
		((RadioButton) choices.getChildAt(2)).setChecked(true);
		voteScreen.findViewById(R.id.chat_detail_submit_text).performClick();
		waitForAnswer(vote, 102);
		assertEquals(String.valueOf(option(vote, "米饭")), vote.answers.get(102));

		DetailChatActivity textScreen = openByTitle(list, "意见征集");
		// Empty feedback text is refused; the stored answer is then the typed text itself, not an
		// option id.
		textScreen.findViewById(R.id.chat_detail_submit_text).performClick();
		assertEquals("请输入反馈内容！", toast());
		((EditText) textScreen.findViewById(R.id.chat_extra_feedback)).setText("希望多些户外活动");
		textScreen.findViewById(R.id.chat_detail_submit_text).performClick();
		waitForAnswer(text, 102);
		assertEquals("希望多些户外活动", text.answers.get(102));
	}

	@Test
	public void theSenderSeesWhoAnsweredWhatAndANameOpensTheCard() {
		NoticeMethods.Post join = publish(101, "1", "2", "家长会", toAllWith("参加", "不参加"));
		final NoticeMethods.Post text = publish(101, "1", "4", "课程反馈", NoticesTest.TO_ALL);
		// Users 102 and 103 both choose "参加", and 103 also sends text feedback, all through the
		// request classes before the sender signs in. The test then waits on 103's two answers.
		JoinRequest.boolTypeFeedBack("102", String.valueOf(join.id), String.valueOf(option(join, "参加")));
		JoinRequest.boolTypeFeedBack("103", String.valueOf(join.id), String.valueOf(option(join, "参加")));
		FeedbackRequest.textTypeFeedBack("103", String.valueOf(text.id), "很好");
		waitForAnswer(join, 103);
		waitForAnswer(text, 103);
		MsgListActivity list = openEntry(signIn("wangli", "head123"), 0);

		final DetailChatActivity joinScreen = openByTitle(list, "家长会");
		final ExpandableListView groups = (ExpandableListView) joinScreen.findViewById(R.id.vote_expandablelistview);
		Wait.until("the answers", new Wait.Condition() {
			public boolean holds() {
				// Both users chose the same option, so the tally shows a single group, headed "1、
				// 参加" and counting "2人".
				return groups.getExpandableListAdapter().getGroupCount() == 1;
			}
		});
		assertEquals("参加表決2人", text(joinScreen, R.id.vote_detail_mun));
		VoteListAdapter answers = (VoteListAdapter) groups.getExpandableListAdapter();
		View group = answers.getGroupView(0, false, null, groups);
		assertEquals("1、 参加", text(group, R.id.group_name));
		assertEquals("2人", text(group, R.id.group_count));
		// Tapping the second answerer in that group starts a screen that carries 103 as
		// senderUserId.
		View child = answers.getChildView(0, 1, true, null, groups);
		assertEquals("李强", text(child, R.id.item_name));
		child.findViewById(R.id.child_item).performClick();
		assertEquals("103", shadowOf(joinScreen).getNextStartedActivity().getStringExtra("senderUserId"));
		assertTrue(text(joinScreen, R.id.text_receivers).length() > 0);

		DetailChatActivity textScreen = openByTitle(list, "课程反馈");
		final ListView rows = (ListView) textScreen.findViewById(R.id.vote_listview);
		Wait.until("the feedback", new Wait.Condition() {
			public boolean holds() {
				// The feedback list holds two items, and position 1 is the first answer row.
				return rows.getAdapter().getCount() == 2;
			}
		});
		View row = rows.getAdapter().getView(1, null, rows);
		assertEquals("李强", text(row, R.id.item_name));
		assertEquals("很好", text(row, R.id.item_content));
		row.performClick();
		assertEquals("103", shadowOf(textScreen).getNextStartedActivity().getStringExtra("senderUserId"));
	}
}
