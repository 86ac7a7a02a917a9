/*
 * Stand-in for the school's backend, used by tests (the real one cannot be had): friends, invitations,
 * relatives, user cards, classes and their members, and the users' own groups.
 * Start: mvn -q test-compile exec:java -Dexec.classpathScope=test -Dexec.mainClass=stubs.server.ApiServer -Dejt.api.port=8080
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Friend.*, TempFriend.List, User.Get, User.GetUseByLoginName and OrganizationApi.*. Objects carry the
 * field names of the app's com.welneria.app.bean MyFriends, AddFriends, User, Obj, Gxi, PreschoolList,
 * GroupList and GroupDetails.
 */
public class ContactMethods {

	/** Type code of a friend invitation in Post.NewMsgCount (the app's PushPrefConstants). */
	static final int EVENT_NEW_FRIEND = 6;
	/** A plain grey picture, served as the avatar of users who have none. */
	private static final String DEFAULT_AVATAR_PNG =
			"iVBORw0KGgoAAAANSUhEUgAAAAgAAAAICAYAAADED76LAAAAE0lEQVR42mOYN2/ef3yYYWQoAADbG7ZBJUQiLAAAAABJRU5ErkJggg==";
	private static volatile ApiServer server;

	/** A group a user made: its name, maker and members. */
	static class Group {
		int id;
		String name;
		School.Person owner;
		Set<School.Person> members = new LinkedHashSet<School.Person>();
	}

	static void register(final ApiServer server) {
		final School school = server.school();
		ContactMethods.server = server;
		server.putFile("avatar.png", "image/png", java.util.Base64.getDecoder().decode(DEFAULT_AVATAR_PNG));
		/** invited user id -> the users who invited it, oldest first */
		final Map<Integer, Set<School.Person>> invitations = new LinkedHashMap<Integer, Set<School.Person>>();
		final Map<Integer, Group> groups = new LinkedHashMap<Integer, Group>();
		final int[] nextGroupId = { 301 };

		// ----- friends, invitations, relatives and user cards

		server.register("Friend.FriendList", new ApiServer.ApiMethod() {
			@Override
			public JsonObject call(ApiRequest r) {
				School.Person p = school.requireUser(r.param("userID"));
				List<School.Person> friends = school.friendsOf(p);
				int size = number(r.param("pageSize"), Math.max(1, friends.size()));
				int from = (number(r.param("pageNo"), 1) - 1) * size;
				JsonArray list = new JsonArray();
				for (int i = Math.max(0, from); i < Math.min(friends.size(), from + size); i++) {
					School.Person f = friends.get(i);
					JsonObject o = relation(school, p, f);
					o.addProperty("UserID", f.id);
					o.addProperty("U_LoginName", f.loginName);
					o.addProperty("U_CName", f.name);
					o.addProperty("U_MobileNo", f.mobile);
					o.addProperty("U_Avatar", avatar(f));
					list.add(o);
				}
				JsonObject reply = list(list);
				JsonObject property = reply.getAsJsonObject("Property");
				property.addProperty("PageIndex", number(r.param("pageNo"), 1));
				property.addProperty("PageSize", size);
				property.addProperty("IsNext", from + size < friends.size());
				property.addProperty("TotalSize", friends.size());
				return reply;
			}
		});

		server.register("Friend.ContactFirendSerarch", refusing(new ApiServer.ApiMethod() {
			@Override
			public JsonObject call(ApiRequest r) {
				School.Person p = school.requireUser(r.param("userId"));
				return members(school, matching(school.friendsOf(p), r.param("code"), "请输入您的好友姓名"));
			}
		}));

		server.register("Friend.FirendSerarch", refusing(new ApiServer.ApiMethod() {
			@Override
			public JsonObject call(ApiRequest r) {
				return members(school, matching(school.users(), r.param("code"), "请输入要查找的姓名或手机号"));
			}
		}));

		server.register("Friend.InviteFreind", refusing(new ApiServer.ApiMethod() {
			@Override
			public JsonObject call(ApiRequest r) {
				School.Person p = school.requireUser(r.param("userID"));
				School.Person to = school.requireUser(r.param("toUserID"));
				if (p == to) {
					throw new ApiServer.Failure("不能邀请自己");
				}
				if (school.friendship(p, to) != null) {
					throw new ApiServer.Failure("对方已经是您的好友");
				}
				synchronized (invitations) {
					Set<School.Person> inviters = invitations.get(to.id);
					if (inviters == null) {
						inviters = new LinkedHashSet<School.Person>();
						invitations.put(to.id, inviters);
					}
					inviters.add(p);
				}
				school.addEvent(to.id, EVENT_NEW_FRIEND);
				return ApiServer.ok();
			}
		}));

		server.register("TempFriend.List", new ApiServer.ApiMethod() {
			@Override
			public JsonObject call(ApiRequest r) {
				School.Person p = school.requireUser(r.param("userID"));
				synchronized (invitations) {
					Set<School.Person> inviters = invitations.get(p.id);
					return members(school, inviters == null ? new ArrayList<School.Person>()
							: new ArrayList<School.Person>(inviters));
				}
			}
		});

		server.register("Friend.FriendAdd", refusing(new ApiServer.ApiMethod() {
			@Override
			public JsonObject call(ApiRequest r) {
				School.Person p = school.requireUser(r.param("userID"));
				School.Person inviter = school.requireUser(r.param("toUserID"));
				synchronized (invitations) {
					Set<School.Person> inviters = invitations.get(p.id);
					if (inviters == null || !inviters.remove(inviter)) {
						throw new ApiServer.Failure("对方没有邀请您");
					}
					Set<School.Person> back = invitations.get(inviter.id);
					if (back != null) {
						back.remove(p);
					}
				}
				school.befriend(p, inviter);
				return ApiServer.ok();
			}
		}));

		ApiServer.ApiMethod family = refusing(new ApiServer.ApiMethod() {
			@Override
			public JsonObject call(ApiRequest r) {
				School.Person p = school.requireUser(r.param("userId"));
				School.Person relative = school.requireUser(r.param("familyUserId"));
				if (p == relative) {
					throw new ApiServer.Failure("不能把自己设为亲属");
				}
				school.setFamily(p, relative, "Friend.SetFamily".equals(r.method()));
				return ApiServer.ok();
			}
		});
		server.register("Friend.SetFamily", family);
		server.register("Friend.DelFamily", family);

		server.register("User.Get", new ApiServer.ApiMethod() {
			@Override
			public JsonObject call(ApiRequest r) {
				return ApiServer.okObj("User", publicUser(school, school.requireUser(r.param("userID"))));
			}
		});

		server.register("User.GetUseByLoginName", new ApiServer.ApiMethod() {
			@Override
			public JsonObject call(ApiRequest r) {
				School.Person p = r.param("loginName") == null ? null : school.userByLogin(r.param("loginName").trim());
				if (p == null) {
					throw new ApiServer.Failure("用户不存在");
				}
				return ApiServer.okObj("User", publicUser(school, p));
			}
		});

		// ----- classes and groups

		server.register("OrganizationApi.OrganizationList", new ApiServer.ApiMethod() {
			@Override
			public JsonObject call(ApiRequest r) {
				JsonArray list = new JsonArray();
				for (School.Group g : school.classesOf(school.requireUser(r.param("userID")))) {
					list.add(AccountMethods.classOrganization(school, g));
				}
				return list(list);
			}
		});

		server.register("OrganizationApi.OrganizationUserList", new ApiServer.ApiMethod() {
			@Override
			public JsonObject call(ApiRequest r) {
				return members(school, school.classMembers(requireClass(school, r.param("organizationId")).id));
			}
		});

		server.register("OrganizationApi.UserGroupList", new ApiServer.ApiMethod() {
			@Override
			public JsonObject call(ApiRequest r) {
				School.Person p = school.requireUser(r.param("userID"));
				JsonArray list = new JsonArray();
				synchronized (groups) {
					for (Group g : groups.values()) {
						if (g.members.contains(p)) {
							list.add(group(school, g));
						}
					}
				}
				return list(list);
			}
		});

		server.register("OrganizationApi.GroupUserList", new ApiServer.ApiMethod() {
			@Override
			public JsonObject call(ApiRequest r) {
				synchronized (groups) {
					return members(school, new ArrayList<School.Person>(requireGroup(groups, r.param("groupId")).members));
				}
			}
		});

		server.register("OrganizationApi.CreateGroup", new ApiServer.ApiMethod() {
			@Override
			public JsonObject call(ApiRequest r) {
				School.Person owner = school.requireUser(r.param("userId"));
				if (School.isBlank(r.param("name"))) {
					throw new ApiServer.Failure("群组名不能为空");
				}
				Group g = new Group();
				g.name = r.param("name").trim();
				g.owner = owner;
				g.members.add(owner);
				JsonElement selection = JsonParser.parseString(r.param("userJson") == null ? "null" : r.param("userJson"));
				if (selection.isJsonObject()) {
					JsonObject o = selection.getAsJsonObject();
					for (JsonElement org : array(o, "SOrgin")) {
						g.members.addAll(school.classMembers(
								requireClass(school, org.getAsJsonObject().get("OrganizationID").getAsString()).id));
					}
					for (JsonElement user : array(o, "SUser")) {
						g.members.add(school.requireUser(user.getAsJsonObject().get("UserID").getAsString()));
					}
				}
				if (g.members.size() < 2) {
					throw new ApiServer.Failure("请选择群组成员");
				}
				synchronized (groups) {
					g.id = nextGroupId[0]++;
					groups.put(g.id, g);
				}
				return ApiServer.ok();
			}
		});

		server.register("OrganizationApi.DelGroup", new ApiServer.ApiMethod() {
			@Override
			public JsonObject call(ApiRequest r) {
				synchronized (groups) {
					groups.remove(requireGroup(groups, r.param("groupId")).id);
				}
				return ApiServer.ok();
			}
		});
	}

	/** The method's failures as ErrCode 1 with the message, which the invite, add, search and relative screens show. */
	private static ApiServer.ApiMethod refusing(final ApiServer.ApiMethod method) {
		return new ApiServer.ApiMethod() {
			@Override
			public JsonObject call(ApiRequest r) {
				try {
					return method.call(r);
				} catch (ApiServer.Failure e) {
					JsonObject reply = new JsonObject();
					JsonObject error = new JsonObject();
					error.addProperty("ErrCode", 1);
					error.addProperty("SubCode", 2);
					error.addProperty("ErrMsg", e.getMessage());
					reply.add("Error", error);
					return reply;
				}
			}
		};
	}

	/** The people whose name holds the text, or whose login name or mobile is it; a failure if it is blank. */
	private static List<School.Person> matching(List<School.Person> people, String text, String blankMessage) {
		if (School.isBlank(text)) {
			throw new ApiServer.Failure(blankMessage);
		}
		text = text.trim();
		List<School.Person> result = new ArrayList<School.Person>();
		for (School.Person p : people) {
			if ((p.name != null && p.name.contains(text)) || text.equals(p.loginName) || text.equals(p.mobile)) {
				result.add(p);
			}
		}
		return result;
	}

	/** The friendship of p with a friend as the app's Gxi (and the head of MyFriends) reads it. */
	private static JsonObject relation(School school, School.Person p, School.Person friend) {
		School.Friendship f = school.friendship(p, friend);
		JsonObject o = new JsonObject();
		o.addProperty("FriendsID", f.id);
		o.addProperty("F_UserID", p.id);
		o.addProperty("F_FriendUserID", friend.id);
		o.addProperty("F_IsFamilyMember", school.isFamily(p, friend));
		o.addProperty("CreateOn", School.formatDate(f.since));
		return o;
	}

	private static int number(String text, int otherwise) {
		try {
			return Math.max(1, Integer.parseInt(text.trim()));
		} catch (RuntimeException e) {
			return otherwise;
		}
	}

	private static JsonArray array(JsonObject o, String name) {
		JsonElement e = o.get(name);
		return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
	}

	private static School.Group requireClass(School school, String id) {
		School.Group g = null;
		try {
			g = school.group(Integer.parseInt(id.trim()));
		} catch (RuntimeException e) {
			// not a number (or absent): no such class
		}
		if (g == null) {
			throw new ApiServer.Failure("班级不存在");
		}
		return g;
	}

	private static Group requireGroup(Map<Integer, Group> groups, String id) {
		Group g = null;
		try {
			g = groups.get(Integer.parseInt(id.trim()));
		} catch (RuntimeException e) {
			// not a number (or absent): no such group
		}
		if (g == null) {
			throw new ApiServer.Failure("群组不存在");
		}
		return g;
	}

	/** A user's own group as the app's GroupList reads it (O_Type 3, O_ChildCount its members). */
	private static JsonObject group(School school, Group g) {
		JsonObject o = new JsonObject();
		o.addProperty("OrganizationID", g.id);
		o.addProperty("O_Type", 3);
		o.addProperty("O_ParentID", 0);
		o.addProperty("O_Name", g.name);
		o.addProperty("O_IsShow", true);
		o.addProperty("O_IsDelete", false);
		o.addProperty("O_ChildCount", g.members.size());
		o.addProperty("CreateOn", School.formatDate(school.createdOn()));
		return o;
	}

	/** Users as the app's GroupDetails / User read them: as at log-in, without the password. */
	static JsonObject members(School school, List<School.Person> people) {
		JsonArray list = new JsonArray();
		for (School.Person p : people) {
			list.add(publicUser(school, p));
		}
		return list(list);
	}

	static JsonObject publicUser(School school, School.Person p) {
		JsonObject o = AccountMethods.user(school, p);
		o.remove("U_Password");
		o.addProperty("U_Avatar", avatar(p));
		return o;
	}

	/** The user's avatar, or the default one: the contact screens show every user's picture. */
	static String avatar(School.Person p) {
		return p.avatar != null ? p.avatar : server.baseUrl() + "/files/avatar.png";
	}

	/** Success with a whole list (one page) in List. */
	static JsonObject list(JsonArray items) {
		JsonObject reply = ApiServer.ok();
		JsonObject property = reply.getAsJsonObject("Property");
		property.addProperty("IsList", true);
		property.addProperty("PageIndex", 1);
		property.addProperty("PageSize", items.size());
		property.addProperty("IsNext", false);
		property.addProperty("TotalSize", items.size());
		reply.add("List", items);
		return reply;
	}
}
