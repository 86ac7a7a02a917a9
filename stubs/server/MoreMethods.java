/*
 * Stand-in for the school's backend, used by tests (the real one cannot be had): the user's own
 * settings (profile edits, password, avatar, student card), feedback, about and the family album.
 * Start: mvn -q test-compile exec:java -Dexec.classpathScope=test -Dexec.mainClass=stubs.server.ApiServer -Dejt.api.port=8080
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * User.CheckIsBindStudentCard, User.StudentCardInfo, User.RegisterUserBindStudentCard,
 * User.ChangeNickName, User.EditPohoneNumber, User.ChangePassword, User.ChangeRelationName,
 * User.UploadAvatar, FeedBack.Sumbit, Setting.About, kaoqin_UserAlbumApi.GetStudentPicture and
 * kaoqin_UserAlbumApi.UploadPicture. Objects carry the field names of the app's
 * com.welneria.bean.StudentCard / About and com.welneria.activities.more.FamilyPhotosBean.
 * (User.Get, which the profile's unused task would call, is the contacts methods'.)
 */
public class MoreMethods {

	public static final String ABOUT = "阳光幼儿园家校通：通知、考勤、相册、班级圈与家校聊天。";

	/** Feedback texts per user id, in the order received. */
	private static final Map<Integer, List<String>> feedback = new ConcurrentHashMap<Integer, List<String>>();
	/** Family album per user id: slot (1..5) to picture URL. */
	private static final Map<Integer, Map<Integer, String>> albums = new ConcurrentHashMap<Integer, Map<Integer, String>>();

	/** The feedback a user has sent. */
	public static List<String> feedbackOf(int userId) {
		List<String> texts = feedback.get(userId);
		return texts == null ? Collections.<String>emptyList() : texts;
	}

	static void register(final ApiServer server) {
		final School school = server.school();
		feedback.clear();
		albums.clear();

		server.register("User.CheckIsBindStudentCard", new ApiServer.ApiMethod() {
			@Override
			public JsonObject call(ApiRequest r) {
				if (school.requireUser(r.param("userId")).students.isEmpty()) {
					throw new ApiServer.Failure("未绑定学生卡");
				}
				return ApiServer.ok();
			}
		});

		server.register("User.StudentCardInfo", new ApiServer.ApiMethod() {
			@Override
			public JsonObject call(ApiRequest r) {
				School.Student s = firstStudent(school, school.requireUser(r.param("userID")));
				JsonObject o = new JsonObject();
				o.addProperty("S_CardNumber", s.card);
				o.addProperty("S_CardUserName", s.name);
				return ApiServer.okObj("StudentCard", o);
			}
		});

		server.register("User.RegisterUserBindStudentCard", new ApiServer.ApiMethod() {
			@Override
			public JsonObject call(ApiRequest r) {
				School.Person p = school.requireUser(r.param("userID"));
				School.Student s = school.studentByCard(r.param("cardNumber"));
				if (s == null) {
					throw new ApiServer.Failure("学生卡不存在");
				}
				if (r.param("studentName") == null || !s.name.equals(r.param("studentName").trim())) {
					throw new ApiServer.Failure("学生姓名与学生卡不符");
				}
				synchronized (school) {
					if (!p.students.contains(s.id)) {
						p.students.add(s.id);
					}
					p.relationName = r.param("relationName");
					if (p.roles.remove(Integer.valueOf(School.ROLE_PARENT))) {
						p.roles.add(School.ROLE_RELATIVE);
					}
				}
				return ApiServer.ok();
			}
		});

		server.register("User.ChangeNickName", new ApiServer.ApiMethod() {
			@Override
			public JsonObject call(ApiRequest r) {
				School.Person p = school.requireUser(r.param("userID"));
				p.nickName = required(r.param("nickName"), "昵称不能为空");
				return ApiServer.ok();
			}
		});

		server.register("User.ChangeRelationName", new ApiServer.ApiMethod() {
			@Override
			public JsonObject call(ApiRequest r) {
				School.Person p = school.requireUser(r.param("userID"));
				p.relationName = required(r.param("relationName"), "关系不能为空");
				return ApiServer.ok();
			}
		});

		server.register("User.EditPohoneNumber", new ApiServer.ApiMethod() {
			@Override
			public JsonObject call(ApiRequest r) {
				School.Person p = school.requireUser(r.param("userId"));
				if (!p.password.equals(r.param("password"))) {
					throw new ApiServer.Failure("登录密码错误");
				}
				String phone = required(r.param("phoneNumber"), "手机号不能为空");
				synchronized (school) {
					School.Person other = school.userByLogin(phone);
					if (other != null && other != p) {
						throw new ApiServer.Failure("该手机号已被使用");
					}
					p.mobile = phone;
				}
				return ApiServer.ok();
			}
		});

		server.register("User.ChangePassword", new ApiServer.ApiMethod() {
			@Override
			public JsonObject call(ApiRequest r) {
				School.Person p = school.requireUser(r.param("userID"));
				if (!p.password.equals(r.param("oldPassword"))) {
					throw new ApiServer.Failure("原始密码错误");
				}
				String password = required(r.param("newPassword"), "新密码不能为空");
				changeXmppPassword(p.loginName, p.password, password);
				p.password = password;
				return ApiServer.ok();
			}
		});

		server.register("User.UploadAvatar", new ApiServer.ApiMethod() {
			@Override
			public JsonObject call(ApiRequest r) {
				School.Person p = school.requireUser(r.param("userId"));
				p.avatar = attachment(r, "photo").url;
				return ApiServer.okObj("User", AccountMethods.user(school, p));
			}
		});

		server.register("FeedBack.Sumbit", new ApiServer.ApiMethod() {
			@Override
			public JsonObject call(ApiRequest r) {
				School.Person p = school.requireUser(r.param("userId"));
				String content = required(r.param("content"), "反馈内容不能为空");
				List<String> texts = feedback.get(p.id);
				if (texts == null) {
					texts = Collections.synchronizedList(new ArrayList<String>());
					feedback.put(p.id, texts);
				}
				texts.add(content);
				return ApiServer.ok();
			}
		});

		server.register("Setting.About", new ApiServer.ApiMethod() {
			@Override
			public JsonObject call(ApiRequest r) {
				JsonObject o = new JsonObject();
				o.addProperty("SettingID", 1);
				o.addProperty("S_Key", "About");
				o.addProperty("S_Title", "关于我们");
				o.addProperty("S_Content", ABOUT);
				o.addProperty("CreateOn", School.formatDate(school.createdOn()));
				JsonObject reply = ApiServer.okObj("Setting", o);
				reply.add("obj", o);
				return reply;
			}
		});

		server.register("kaoqin_UserAlbumApi.GetStudentPicture", new ApiServer.ApiMethod() {
			@Override
			public JsonObject call(ApiRequest r) {
				School.Person p = school.requireUser(r.param("userid"));
				JsonArray list = new JsonArray();
				for (Map.Entry<Integer, String> e : album(p.id).entrySet()) {
					JsonObject o = new JsonObject();
					o.addProperty("UserAlbumID", p.id * 10 + e.getKey());
					o.addProperty("UA_UserID", p.id);
					o.addProperty("UA_Number", e.getKey());
					o.addProperty("UA_Picture", e.getValue());
					list.add(o);
				}
				JsonObject reply = ApiServer.ok();
				reply.getAsJsonObject("Property").addProperty("IsList", true);
				reply.add("List", list);
				return reply;
			}
		});

		server.register("kaoqin_UserAlbumApi.UploadPicture", new ApiServer.ApiMethod() {
			@Override
			public JsonObject call(ApiRequest r) {
				School.Person p = school.requireUser(r.param("userid"));
				int sort;
				try {
					sort = Integer.parseInt(r.param("sort").trim());
				} catch (RuntimeException e) {
					sort = 0;
				}
				if (sort < 1 || sort > 5) {
					throw new ApiServer.Failure("相片位置错误");
				}
				String url = attachment(r, "file_").url;
				album(p.id).put(sort, url);
				JsonObject reply = ApiServer.ok();
				reply.addProperty("Obj", url);
				return reply;
			}
		});
	}

	private static Map<Integer, String> album(int userId) {
		synchronized (albums) {
			Map<Integer, String> album = albums.get(userId);
			if (album == null) {
				album = Collections.synchronizedMap(new TreeMap<Integer, String>());
				albums.put(userId, album);
			}
			return album;
		}
	}

	private static School.Student firstStudent(School school, School.Person p) {
		if (p.students.isEmpty()) {
			throw new ApiServer.Failure("未绑定学生卡");
		}
		return school.student(p.students.get(0));
	}

	private static String required(String value, String message) {
		if (School.isBlank(value)) {
			throw new ApiServer.Failure(message);
		}
		return value.trim();
	}

	private static ApiRequest.Attachment attachment(ApiRequest r, String field) {
		for (ApiRequest.Attachment a : r.attachments()) {
			if (a.field.equals(field) && a.size() > 0) {
				return a;
			}
		}
		throw new ApiServer.Failure("没有收到图片");
	}

	/** Gives the user's XMPP account (see XmppAccounts) the new password, when an XMPP server is set. */
	private static void changeXmppPassword(String user, String oldPassword, String newPassword) {
		String host = System.getProperty("ejt.xmpp.host");
		if (host == null || host.isEmpty()) {
			return;
		}
		ConnectionConfiguration config = new ConnectionConfiguration(host,
				Integer.parseInt(System.getProperty("ejt.xmpp.port", "5222")), XmppAccounts.DOMAIN);
		config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
		config.setReconnectionAllowed(false);
		XMPPConnection connection = new XMPPConnection(config);
		try {
			connection.connect();
			connection.login(user, oldPassword, "password");
			connection.getAccountManager().changePassword(newPassword);
		} catch (XMPPException e) {
			System.err.println("XMPP password of " + user + " not changed: " + e);
		} finally {
			connection.disconnect();
		}
	}
}
