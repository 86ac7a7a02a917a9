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

	/** A group a user made: its name, maker and members. */
	static class Group {
		int id;
		String name;
		School.Person owner;
		Set<School.Person> members = new LinkedHashSet<School.Person>();
	}

	static void register(final ApiServer server) {
		final School school = server.school();
		/** invited user id -> the users who invited it, oldest first */
		final Map<Integer, Set<School.Person>> invitations = new LinkedHashMap<Integer, Set<School.Person>>();
		final Map<Integer, Group> groups = new LinkedHashMap<Integer, Group>();
		final int[] nextGroupId = { 301 };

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
		return o;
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
