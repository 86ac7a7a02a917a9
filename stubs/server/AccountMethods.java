/*
 * Stand-in for the school's backend, used by tests (the real one cannot be had): login, registration,
 * logout, school configuration and push topics.
 * Start: mvn -q test-compile exec:java -Dexec.classpathScope=test -Dexec.mainClass=stubs.server.ApiServer -Dejt.api.port=8080
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * User.Login, User.Login2, User.CommonRegister, User.StudentCardRegister, User.LogOut,
 * User.GetUserSubscribe and ConfigApi.GetSchoolConf. Objects carry the field names of the app's
 * com.welneria.app.bean.User / Role / Organization and com.welneria.ybpush.SchoolConfBean / SubscribeBean.
 */
public class AccountMethods {

	/**
	 * Each handler keeps the School it gets here; ApiServer.reset swaps in a new School and calls
	 * registerMethods again, so after a reset every handler works on the fresh state.
	 */
	static void register(final ApiServer server) {
		final School school = server.school();

		// One ApiMethod object is registered under both login names, so User.Login and User.Login2
		// give the same answer.
		ApiServer.ApiMethod login = new ApiServer.ApiMethod() {
			@Override
			public JsonObject call(ApiRequest r) {
				// Parameters go to School exactly as sent; ApiRequest.param gives null for any
				// that are missing.
				School.Person p = school.login(r.param("loginName"), r.param("pwd"), r.param("deviceid"));
				return ApiServer.okObj("User", user(school, p));
			}
		};
		server.register("User.Login", login);
		server.register("User.Login2", login);

		server.register("User.CommonRegister", new ApiServer.ApiMethod() {
			@Override
			public JsonObject call(ApiRequest r) {
				// Plain registration passes null where card registration passes the relation name,
				// and always gives the parent role.
				School.Person p = school.register(r.param("phoneNumber"), r.param("password"), r.param("nikeName"), null,
						School.ROLE_PARENT);
				// The chat account gets the same login name and password as the school account. It
				// is made only after register returns, so a register that throws leaves no chat
				// account behind.
				XmppAccounts.create(p.loginName, p.password);
				return ApiServer.okObj("User", user(school, p));
			}
		});

		server.register("User.StudentCardRegister", new ApiServer.ApiMethod() {
			@Override
			public JsonObject call(ApiRequest r) {
				School.Person p = school.registerByCard(r.param("phoneNumber"), r.param("password"), r.param("nikeName"),
						r.param("relationName"), r.param("studentName"), r.param("cardNumber"));
				XmppAccounts.create(p.loginName, p.password);
				return ApiServer.okObj("User", user(school, p));
			}
		});

		server.register("User.LogOut", new ApiServer.ApiMethod() {
			@Override
			public JsonObject call(ApiRequest r) {
				// This call reads "userID", while the configuration and subscription calls read
				// "userId".
				school.logout(school.requireUser(r.param("userID")));
				return ApiServer.ok();
			}
		});

		server.register("ConfigApi.GetSchoolConf", new ApiServer.ApiMethod() {
			@Override
			public JsonObject call(ApiRequest r) {
				school.requireUser(r.param("userId"));
				School.Conf c = school.conf();
				JsonObject o = new JsonObject();
				o.addProperty("ConfigId", c.id);
				// ConfigId and C_SchoolId both carry the configuration's id.
				o.addProperty("C_SchoolId", c.id);
				o.addProperty("C_ShowMyClass", c.showMyClass);
				o.addProperty("C_ShowSpace", c.showSpace);
				o.addProperty("C_CanPunlish", c.canPublish);
				o.addProperty("C_CanParentChat", c.canParentChat);
				o.addProperty("CreateOn", School.formatDate(school.createdOn()));
				return ApiServer.okObj("SchoolConf", o);
			}
		});

		server.register("User.GetUserSubscribe", new ApiServer.ApiMethod() {
			@Override
			public JsonObject call(ApiRequest r) {
				School.Person p = school.requireUser(r.param("userId"));
				JsonObject o = new JsonObject();
				o.addProperty("UserID", p.id);
				// A user in school 7 and in classes 12 and 15 gets "school_7,class_12,class_15".
				o.addProperty("TopicID", join(topics(school, p)));
				// This date is the time of the call, so it differs on each request.
				o.addProperty("CreateOn", School.formatDate(System.currentTimeMillis()));
				return ApiServer.okObj("UserSubscribe", o);
			}
		});
	}

	/** Push topics of a user: "school_ID" when it belongs to the school, then "class_ID" for each class. */
	static List<String> topics(School school, School.Person p) {
		// The school topic comes first, then the classes in the order classesOf returns them.
		List<String> topics = new ArrayList<String>();
		if (school.inSchool(p)) {
			topics.add("school_" + school.conf().id);
		}
		for (School.Group g : school.classesOf(p)) {
			topics.add("class_" + g.id);
		}
		return topics;
	}

	/** A user as the app's com.welneria.app.bean.User reads it (U_Password in clear: the app re-sends it to log in). */
	static JsonObject user(School school, School.Person p) {
		JsonObject o = new JsonObject();
		o.addProperty("UserID", p.id);
		o.addProperty("U_LoginName", p.loginName);
		o.addProperty("U_Password", p.password);
		o.addProperty("U_CName", p.name);
		o.addProperty("U_MobileNo", p.mobile);
		o.addProperty("U_Status", p.status);
		o.addProperty("U_IsDelete", false);
		o.addProperty("U_IsActivated", true);
		o.addProperty("U_NickName", p.nickName);
		o.addProperty("U_RelationName", p.relationName);
		o.addProperty("U_Avatar", p.avatar);
		o.addProperty("U_LoginNum", p.loginCount);
		// With lastLogin at 0, U_LoginTime is left out of the object rather than sent as a
		// formatted date.
		if (p.lastLogin != 0) {
			o.addProperty("U_LoginTime", School.formatDate(p.lastLogin));
		}
		o.addProperty("CreateOn", School.formatDate(p.createdOn));

		JsonArray roles = new JsonArray();
		for (int id : p.roles) {
			// A role id that School does not know still gives an entry. Its name and description
			// become JSON null, so Roles keeps one entry per id in p.roles.
			School.Role role = school.role(id);
			JsonObject r = new JsonObject();
			r.addProperty("RoleID", id);
			r.addProperty("R_RoleName", role == null ? null : role.name);
			r.addProperty("R_Description", role == null ? null : role.description);
			r.addProperty("CreateOn", School.formatDate(school.createdOn()));
			roles.add(r);
		}
		o.add("Roles", roles);

		JsonArray organizations = new JsonArray();
		List<School.Group> classes = school.classesOf(p);
		// KT_Name and the school organization appear only for a user who is in the school.
		// Organizations lists the school first, then each class.
		if (school.inSchool(p)) {
			o.addProperty("KT_Name", school.conf().name);
			organizations.add(schoolOrganization(school));
		}
		for (School.Group g : classes) {
			organizations.add(classOrganization(school, g));
		}
		// Class_Name is the first class only: for classes [A, B] it is "A". With no classes the
		// field is omitted.
		if (!classes.isEmpty()) {
			o.addProperty("Class_Name", classes.get(0).name);
		}
		o.add("Organizations", organizations);
		return o;
	}

	/** The school as an app Organization (O_Type 1, the root). */
	static JsonObject schoolOrganization(School school) {
		JsonObject o = new JsonObject();
		o.addProperty("OrganizationID", school.conf().id);
		// Root node: depth 0, parent 0, and its own id as the root.
		o.addProperty("O_Type", 1);
		o.addProperty("O_ParentID", 0);
		o.addProperty("O_Name", school.conf().name);
		o.addProperty("O_IsShow", true);
		o.addProperty("O_IsDelete", false);
		o.addProperty("O_Depth", 0);
		o.addProperty("O_RootID", school.conf().id);
		o.addProperty("CreateOn", School.formatDate(school.createdOn()));
		return o;
	}

	/** A class as an app Organization (O_Type 2, child of the school). */
	static JsonObject classOrganization(School school, School.Group g) {
		JsonObject o = new JsonObject();
		o.addProperty("OrganizationID", g.id);
		// Class node: depth 1, with the school's id as parent, root and O_SchoolID.
		o.addProperty("O_Type", 2);
		o.addProperty("O_ParentID", school.conf().id);
		o.addProperty("O_Name", g.name);
		o.addProperty("O_IsShow", true);
		o.addProperty("O_IsDelete", false);
		o.addProperty("O_Depth", 1);
		o.addProperty("O_RootID", school.conf().id);
		o.addProperty("O_SchoolID", school.conf().id);
		o.addProperty("CreateOn", School.formatDate(school.createdOn()));
		return o;
	}

	/**
	 * Joins with commas and no trailing comma, so ["a","b"] gives "a,b" and an empty list gives
	 * "".
	 */
	private static String join(List<String> parts) {
		StringBuilder sb = new StringBuilder();
		for (String s : parts) {
			if (sb.length() > 0) {
				sb.append(',');
			}
			sb.append(s);
		}
		return sb.toString();
	}
}
