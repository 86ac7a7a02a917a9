package com.welneria.activities.message;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import com.welneria.R;
import com.welneria.activities.MainActivity;
import com.welneria.activities.message.asmackUtil.XmppTool;
import com.welneria.app.EJTActivity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.jivesoftware.smack.Roster;
import org.jivesoftware.smack.RosterEntry;
import org.jivesoftware.smack.RosterListener;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smackx.OfflineMessageManager;

/**
 * Shows the roster and moves friends with offline messages to the top, with their unread counts.
 */
public class AllFriendsListActivity extends EJTActivity implements
		View.OnClickListener {
	private ListView listview;
	private ImageButton btnFriendgroup;
	/**
	 * friendlist and friendnamelist run in parallel: index i in both refers to the same contact.
	 * Every add or remove must touch both lists at the same index.
	 */
	private List<Friend> friendlist = new ArrayList<Friend>();
	private List<String> friendnamelist = new ArrayList<String>();

	private AllFriendsListAdapter mAdapter;
	private OfflineMessageManager offlineManager = null;
	private int newMsgNum;
	private Iterator<Message> it;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_all_friends_list);

		initView();
		initEvents();
		// Must run before RetreiveMsgTask, which matches senders against friendnamelist as filled
		// by getRoster.
		initData();

		new RetreiveMsgTask().execute();

	}

	public void initView() {
		listview = (ListView) findViewById(R.id.all_friends_list);

		btnFriendgroup = (ImageButton) findViewById(R.id.btn_Friendgroup);
	}

	public void initEvents() {

		btnFriendgroup.setOnClickListener(this);
	}

	public void initData() {
		// Requires the XmppTool connection to be open already.
		Roster roster = XmppTool.getConnection().getRoster();
		roster.addRosterListener(mRosterListerer);

		getRoster(roster);

		mAdapter = new AllFriendsListAdapter(this, friendlist);
		listview.setAdapter(mAdapter);

		mAdapter.notifyDataSetChanged();

	}

	public void getRoster(Roster roster) {
		Collection<RosterEntry> entries = roster.getEntries();

		for (RosterEntry entry : entries) {

			System.out.println(entry.getName() + " - " + entry.getUser()
					+ " - " + entry.getType() + " - "
					+ entry.getGroups().size());

			Presence presence = roster.getPresence(entry.getUser());

			System.out.println("Presence: - " + presence.getStatus() + " - "
					+ presence.getFrom());

			Friend friend = new Friend();
			friend.setName(entry.getName());
			friend.setUser(entry.getUser());
			friend.setType(entry.getType().toString());

			// The adapter shows a label only for the exact strings "available" and "unavailable".
			friend.setStatus(presence.toString());// 设置用户状态，在线或离线
			friend.setFrom(presence.getFrom());

			friendlist.add(friend);
			friendnamelist.add(entry.getUser());

			System.out.println(entry.getUser());
		}
	}

	public static List<RosterEntry> getAllEntries(Roster roster) {

		List<RosterEntry> EntriesList = new ArrayList<RosterEntry>();
		Collection<RosterEntry> rosterEntry = roster.getEntries();
		Iterator<RosterEntry> i = rosterEntry.iterator();
		while (i.hasNext()) {
			EntriesList.add((RosterEntry) i.next());
		}
		return EntriesList;
	}

	public List<String> getStringFriendList(List<RosterEntry> Entrieslist) {
		List<String> friendsList = new ArrayList<String>();

		for (int i = 0; i < Entrieslist.size(); i++) {
			friendsList.add(Entrieslist.get(i).getName());
		}

		for (int j = 0; j < friendsList.size(); j++) {
			System.out.println("我的第 " + j + "个好友:" + friendsList.get(j));
		}
		return friendsList;
	}

	private RosterListener mRosterListerer = new RosterListener() {

		@Override
		public void presenceChanged(Presence arg0) {

		}

		@Override
		public void entriesUpdated(Collection<String> arg0) {

		}

		@Override
		public void entriesDeleted(Collection<String> arg0) {

		}

		@Override
		public void entriesAdded(Collection<String> arg0) {

		}
	};

	/**
	 * Reads the offline messages, reorders the friends, then deletes the messages on the server.
	 */
	private class RetreiveMsgTask extends
			AsyncTask<Void, Void, Iterator<Message>> {

		@Override
		protected Iterator<Message> doInBackground(Void... params) {

			try {
				offlineManager = new OfflineMessageManager(
						XmppTool.getConnection());

				// Offline messages are read before the available presence is sent. Once the server
				// sees the client as available, it may deliver them as ordinary messages instead.
				it = offlineManager.getMessages();

				newMsgNum = offlineManager.getMessageCount();
				Presence presence = new Presence(Presence.Type.available);
				XmppTool.getConnection().sendPacket(presence);
				try {
					System.out.println(offlineManager
							.supportsFlexibleRetrieval());
				} catch (Exception e) {
					e.printStackTrace();
				}

				System.out.println("离线消息数量: " + newMsgNum);

				Map<String, Friend> hashMap = new HashMap<String, Friend>();

				for (Friend f : friendlist) {
					System.out.println("frinedlist: " + f.getFrom());
				}

				System.out.println("friendlist.size():" + friendlist.size());

				Friend newfriend;

				// The count restarts at 1 whenever the sender changes and is then overwritten on
				// the friend. For senders A, A, B, A, friend A ends with a count of 1.
				int countmsg = 0;
				String s = "";
				newfriend = new Friend();
				while (it.hasNext()) {
					Message Mesage = it.next();

					System.out.println("收到离线消息, Received from 【" + Mesage.getFrom()
							+ "】 message: " + Mesage.getBody());
					// Drops the resource so the sender matches the bare roster JID:
					// "alice@host/phone" becomes "alice@host".
					String fromUser = Mesage.getFrom().split("/")[0];
					System.out.println("fromUser:" + fromUser);
					if (s.equals(fromUser)) {
						countmsg++;
					} else {
						countmsg = 1;
						s = fromUser;

					}

					// Senders not in the roster are skipped, although newMsgNum still counts their
					// messages.
					int tempIndex = friendnamelist.indexOf(fromUser);
					if (tempIndex >= 0) {
						Friend tempfriendB = friendlist.get(tempIndex);

						// Removing from both lists and reinserting at index 0 keeps them aligned
						// and puts the latest sender first.
						friendlist.remove(tempIndex);
						friendnamelist.remove(tempIndex);

						for (Friend f : friendlist) {
							System.out.println("frinedlist removed: "
									+ f.getName());
						}

						System.out.println("friendlist.size() removed:"
								+ friendlist.size());

						tempfriendB.setFrom(Mesage.getFrom());
						tempfriendB.setLastMsg(Mesage.getBody());

						// The name becomes the part of the JID before "@"; user keeps the full JID
						// with its resource.
						tempfriendB.setName(fromUser.split("@")[0]);
						tempfriendB.setUser(Mesage.getFrom());
						tempfriendB.setNewMsgNum(countmsg);
						tempfriendB.addNewMessage(Mesage);

						friendlist.add(0, tempfriendB);
						friendnamelist.add(0, fromUser);

						for (Friend f : friendlist) {
							System.out.println("frinedlist added: "
									+ f.getName());
						}

						System.out.println("friendlist.size() added:"
								+ friendlist.size());

					}

				}

				// Reached only if the whole loop succeeds. After an exception the messages stay on
				// the server.
				offlineManager.deleteMessages();
			} catch (Exception e) {

				Log.v("null pointer???", "wocanimei" + e.getMessage());

				e.printStackTrace();

			}
			return it;
		}

		@Override
		protected void onPostExecute(Iterator<Message> result) {
			// Shows the total number of offline messages, including those from senders outside the
			// roster.
			Toast.makeText(AllFriendsListActivity.this,
					"您有" + String.valueOf(newMsgNum) + "条新消息",
					Toast.LENGTH_SHORT).show();
			mAdapter.updateFriendlist(AllFriendsListActivity.this, friendlist);
			mAdapter.notifyDataSetChanged();

		}
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.btn_back:

			intent.setClass(this, MainActivity.class);
			startActivity(intent);
			finish();
			break;

		case R.id.btn_Friendgroup:
			intent.setClass(this, FriendsGroupListActivity.class);
			startActivity(intent);
			finish();
			break;

		default:
			break;
		}
	}

}
