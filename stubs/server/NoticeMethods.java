/*
 * Stand-in for the school's backend, used by tests (the real one cannot be had): notices and inner notices,
 * their recipients, reading, and the answers to them (join / not join, votes, feedback texts).
 * Start: mvn -q test-compile exec:java -Dexec.classpathScope=test -Dexec.mainClass=stubs.server.ApiServer -Dejt.api.port=8080
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Post.Publish sends a post (P_Type 1 notice, 2 inner notice; P_FeedBackType 1 none, 2 join, 3 vote,
 * 4 text) to the users its strJson selects: SpecialOrginKey "all" (everyone in the school) or
 * "allteacher", SOrgin (classes: their teachers and their students' relatives; groups users made: their
 * members) and SUser. Its sender
 * and recipients see it in Post.PostList and Post.Serarch, newest first; the others don't.
 */
public class NoticeMethods {

	static final int FB_NONE = 1, FB_JOIN = 2, FB_VOTE = 3, FB_TEXT = 4;

	/** A sent post. */
	public static class Post {
		public int id;
		public int type;
		public int feedbackType;
		public School.Person sender;
		public String title;
		public String content;
		public String sendDesc;
		public long time;
		public Long deletedOn;
		public final Set<Integer> recipients = new LinkedHashSet<Integer>();
		/** option id -> text (join answers or vote options) */
		public final Map<Integer, String> options = new LinkedHashMap<Integer, String>();
		/** user id -> option id or text, the latest answer of each user */
		public final Map<Integer, String> answers = new LinkedHashMap<Integer, String>();
		public final Set<Integer> readBy = new LinkedHashSet<Integer>();
	}

	private static NoticeMethods instance;

	private final School school;
	private final List<Post> posts = new ArrayList<Post>();
	private int nextOptionId = 1;

	private final ApiServer server;

	private NoticeMethods(ApiServer server) {
		this.server = server;
		this.school = server.school();
	}

	/** The posts of the server of this JVM. */
	public static NoticeMethods get() {
		ApiServer.get();
		return instance;
	}

	public synchronized Post post(int id) {
		for (Post p : posts) {
			if (p.id == id && p.deletedOn == null) {
				return p;
			}
		}
		return null;
	}

	/** The latest post with this title, or null. */
	public synchronized Post byTitle(String title) {
		for (int i = posts.size() - 1; i >= 0; i--) {
			if (posts.get(i).title.equals(title)) {
				return posts.get(i);
			}
		}
		return null;
	}

	/** Deletes a post now, as the school's staff does on the website; readers learn it from Post.DeletePost. */
	public synchronized void delete(int id) {
		post(id).deletedOn = System.currentTimeMillis();
	}

	private synchronized Post requirePost(String id) {
		Post p = null;
		try {
			p = post(Integer.parseInt(id.trim()));
		} catch (RuntimeException e) {
			// not a number (or absent): no such post
		}
		if (p == null) {
			throw new ApiServer.Failure("通知不存在");
		}
		return p;
	}

	private static boolean sees(Post p, School.Person u) {
		return p.sender == u || p.recipients.contains(u.id);
	}

	static void register(final ApiServer server) {
		final NoticeMethods n = new NoticeMethods(server);
		instance = n;

		server.register("Post.Publish", new ApiServer.ApiMethod() {
			@Override
			public JsonObject call(ApiRequest r) {
				return n.publish(r);
			}
		});
		server.register("Post.PostList", new ApiServer.ApiMethod() {
			@Override
			public JsonObject call(ApiRequest r) {
				final String type = r.param("type");
				return n.page(r, new Filter() {
					public boolean accepts(Post p) {
						return String.valueOf(p.type).equals(type);
					}
				});
			}
		});
		server.register("Post.Serarch", new ApiServer.ApiMethod() {
			@Override
			public JsonObject call(ApiRequest r) {
				final String code = r.param("code") == null ? "" : r.param("code").trim();
				if (code.isEmpty()) {
					throw new ApiServer.Failure("请输入关键字");
				}
				return n.page(r, new Filter() {
					public boolean accepts(Post p) {
						return p.title.contains(code) || p.content.contains(code);
					}
				});
			}
		});
		server.register("Post.DeletePost", new ApiServer.ApiMethod() {
			@Override
			public JsonObject call(ApiRequest r) {
				School.Person u = n.school.requireUser(r.param("userId"));
				long since = School.parseDate(r.param("date"), "date");
				JsonArray ids = new JsonArray();
				synchronized (n) {
					for (Post p : n.posts) {
						if (p.deletedOn != null && p.deletedOn / 1000 * 1000 >= since && sees(p, u)) {
							ids.add(p.id);
						}
					}
				}
				return ContactMethods.list(ids);
			}
		});
		server.register("Post.PostRead", new ApiServer.ApiMethod() {
			@Override
			public JsonObject call(ApiRequest r) {
				School.Person u = n.school.requireUser(r.param(r.param("userid") != null ? "userid" : "userId"));
				Post p = n.requirePost(r.param(r.param("postid") != null ? "postid" : "postId"));
				synchronized (n) {
					p.readBy.add(u.id);
				}
				return ApiServer.ok();
			}
		});
		server.register("Post.BoolTypeItem", new ApiServer.ApiMethod() {
			@Override
			public JsonObject call(ApiRequest r) {
				return n.options(n.requirePost(r.param("postID")), "PostBoolOptionID");
			}
		});
		server.register("Post.OptionTypeItem", new ApiServer.ApiMethod() {
			@Override
			public JsonObject call(ApiRequest r) {
				return n.options(n.requirePost(r.param("postID")), "PostOptionID");
			}
		});
		server.register("Post.BoolTypeFeedBack", new ApiServer.ApiMethod() {
			@Override
			public JsonObject call(ApiRequest r) {
				return n.answer(r, FB_JOIN, r.param("result"));
			}
		});
		server.register("Post.ChooseTypeFeedBack", new ApiServer.ApiMethod() {
			@Override
			public JsonObject call(ApiRequest r) {
				return n.answer(r, FB_VOTE, r.param("result"));
			}
		});
		server.register("Post.TextTypeFeedBack", new ApiServer.ApiMethod() {
			@Override
			public JsonObject call(ApiRequest r) {
				return n.answer(r, FB_TEXT, r.param("content"));
			}
		});
		for (String name : new String[] { "BoolTypeResult", "ChooseTypeResult", "TextTypeResult" }) {
			server.register("Post." + name, new ApiServer.ApiMethod() {
				@Override
				public JsonObject call(ApiRequest r) {
					return n.results(n.requirePost(r.param("postId")), null);
				}
			});
			server.register("Post.Home" + name, new ApiServer.ApiMethod() {
				@Override
				public JsonObject call(ApiRequest r) {
					return n.results(n.requirePost(r.param("postId")), n.school.requireUser(r.param("userId")));
				}
			});
		}
	}

	interface Filter {
		boolean accepts(Post p);
	}

	private JsonObject publish(ApiRequest r) {
		School.Person sender = school.requireUser(r.param("userId"));
		if (School.isBlank(r.param("title")) || School.isBlank(r.param("content"))) {
			throw new ApiServer.Failure("标题和内容不能为空");
		}
		Post p = new Post();
		p.sender = sender;
		p.type = parseInt(r.param("postType"), "postType");
		p.feedbackType = parseInt(r.param("feedBackType"), "feedBackType");
		p.title = r.param("title");
		p.content = r.param("content");
		JsonObject to = JsonParser.parseString(r.param("strJson")).getAsJsonObject();
		List<String> names = new ArrayList<String>();
		String special = to.has("SpecialOrginKey") && !to.get("SpecialOrginKey").isJsonNull()
				? to.get("SpecialOrginKey").getAsString() : "";
		for (School.Person u : school.users()) {
			boolean teacher = u.roles.contains(School.ROLE_HEAD) || u.roles.contains(School.ROLE_TEACHER);
			if (("all".equals(special) && school.inSchool(u)) || ("allteacher".equals(special) && teacher)) {
				p.recipients.add(u.id);
			}
		}
		if (!special.isEmpty()) {
			names.add("all".equals(special) ? "全部" : "所有老师");
		}
		for (JsonElement e : array(to, "SOrgin")) {
			int id = e.getAsJsonObject().get("OrganizationID").getAsInt();
			if (school.group(id) != null) {
				for (School.Person u : school.classMembers(id)) {
					p.recipients.add(u.id);
				}
			} else {
				p.recipients.addAll(groupMembers(id));
			}
			names.add(e.getAsJsonObject().get("O_Name").getAsString());
		}
		for (JsonElement e : array(to, "SUser")) {
			School.Person u = school.requireUser(e.getAsJsonObject().get("UserID").getAsString());
			p.recipients.add(u.id);
			names.add(u.name);
		}
		p.recipients.remove(sender.id);
		if (names.isEmpty()) {
			throw new ApiServer.Failure("请选择发送对象");
		}
		p.sendDesc = String.join(",", names);
		for (JsonElement e : array(to, "OptionItem")) {
			p.options.put(nextOptionId++, e.getAsJsonObject().get("ItemName").getAsString());
		}
		if ((p.feedbackType == FB_JOIN && p.options.size() != 2) || (p.feedbackType == FB_VOTE && p.options.size() < 2)) {
			throw new ApiServer.Failure("选项不足");
		}
		synchronized (this) {
			p.id = posts.isEmpty() ? 1 : posts.get(posts.size() - 1).id + 1;
			p.time = System.currentTimeMillis();
			posts.add(p);
		}
		for (int id : p.recipients) {
			school.addEvent(id, 1);
		}
		JsonObject o = new JsonObject();
		o.addProperty("PostID", p.id);
		return ApiServer.okObj("Post", o);
	}

	/** The members of a group a user made, as OrganizationApi.GroupUserList (the contacts methods) gives them. */
	private List<Integer> groupMembers(int groupId) {
		String body = "--b\r\nContent-Disposition: form-data; name=\"groupId\"\r\n\r\n" + groupId + "\r\n--b--\r\n";
		JsonObject reply = server.method("OrganizationApi.GroupUserList").call(
				ApiRequest.parse("multipart/form-data; boundary=b", body.getBytes(StandardCharsets.UTF_8)));
		List<Integer> ids = new ArrayList<Integer>();
		for (JsonElement u : reply.getAsJsonArray("List")) {
			ids.add(u.getAsJsonObject().get("UserID").getAsInt());
		}
		return ids;
	}

	private JsonObject page(ApiRequest r, Filter filter) {
		School.Person u = school.requireUser(r.param("userId"));
		int pageNo = Math.max(1, parseInt(r.param("pageNo"), "pageNo"));
		int pageSize = Math.max(1, parseInt(r.param("pageSize"), "pageSize"));
		List<Post> seen = new ArrayList<Post>();
		synchronized (this) {
			for (int i = posts.size() - 1; i >= 0; i--) {
				Post p = posts.get(i);
				if (p.deletedOn == null && sees(p, u) && filter.accepts(p)) {
					seen.add(p);
				}
			}
		}
		JsonArray list = new JsonArray();
		for (int i = (pageNo - 1) * pageSize; i < Math.min(seen.size(), pageNo * pageSize); i++) {
			list.add(msg(seen.get(i), u));
		}
		JsonObject reply = ContactMethods.list(list);
		JsonObject property = reply.getAsJsonObject("Property");
		property.addProperty("PageIndex", pageNo);
		property.addProperty("PageSize", pageSize);
		property.addProperty("IsNext", pageNo * pageSize < seen.size());
		property.addProperty("TotalSize", seen.size());
		return reply;
	}

	/** A post as the app's com.welneria.bean.Msg reads it. */
	private JsonObject msg(Post p, School.Person reader) {
		JsonObject o = new JsonObject();
		o.addProperty("PostID", p.id);
		o.addProperty("UO_UserID", reader.id);
		o.addProperty("P_UserID", p.sender.id);
		o.addProperty("U_CName", p.sender.name);
		o.addProperty("P_Type", p.type);
		o.addProperty("P_Title", p.title);
		o.addProperty("P_FaceUrl", "");
		o.addProperty("P_PostContent", p.content);
		o.addProperty("P_Author", school.conf().name + "   " + p.sender.name);
		o.addProperty("P_FeedBackType", p.feedbackType);
		o.addProperty("P_SendDesc", p.sendDesc);
		o.addProperty("P_SendState", true);
		o.addProperty("CreateOn", School.formatDate(p.time));
		o.addProperty("DateModified", School.formatDate(p.time));
		return o;
	}

	private JsonObject options(Post p, String idName) {
		JsonArray list = new JsonArray();
		for (Map.Entry<Integer, String> e : p.options.entrySet()) {
			JsonObject o = new JsonObject();
			o.addProperty(idName, e.getKey());
			o.addProperty("O_PostID", p.id);
			o.addProperty("O_Content", e.getValue());
			o.addProperty("CreateOn", School.formatDate(p.time));
			list.add(o);
		}
		return ContactMethods.list(list);
	}

	private JsonObject answer(ApiRequest r, int kind, String value) {
		School.Person u = school.requireUser(r.param("userId"));
		Post p = requirePost(r.param("postId"));
		if (!p.recipients.contains(u.id)) {
			throw new ApiServer.Failure("您不是该通知的接收人");
		}
		if (p.feedbackType != kind) {
			throw new ApiServer.Failure("该通知不接受此类反馈");
		}
		if (School.isBlank(value) || (kind != FB_TEXT && !p.options.containsKey(parseInt(value, "result")))) {
			throw new ApiServer.Failure("反馈内容无效");
		}
		synchronized (this) {
			p.answers.put(u.id, value.trim());
		}
		return ApiServer.ok();
	}

	/** The answers to a post (all, or only one user's), shaped as BooleanMsg / ChooseTypeMsg / TextTypeMsg. */
	private synchronized JsonObject results(Post p, School.Person only) {
		JsonArray list = new JsonArray();
		int n = 0;
		for (Map.Entry<Integer, String> e : p.answers.entrySet()) {
			n++;
			School.Person u = school.user(e.getKey());
			if (only != null && only != u) {
				continue;
			}
			JsonObject o = new JsonObject();
			o.addProperty("PostFeedbackID", n);
			o.addProperty("FB_PostID", p.id);
			o.addProperty("FB_UserID", u.id);
			o.addProperty("FB_Content", e.getValue());
			o.addProperty("U_CName", u.name);
			o.addProperty("U_Avatar", ContactMethods.avatar(u));
			if (p.feedbackType != FB_TEXT) {
				o.addProperty("O_Content", p.options.get(Integer.parseInt(e.getValue())));
			}
			list.add(o);
		}
		return ContactMethods.list(list);
	}

	private static JsonArray array(JsonObject o, String name) {
		return o.has(name) && o.get(name).isJsonArray() ? o.getAsJsonArray(name) : new JsonArray();
	}

	private static int parseInt(String value, String what) {
		try {
			return Integer.parseInt(value.trim());
		} catch (RuntimeException e) {
			throw new ApiServer.Failure(what + "格式错误");
		}
	}
}
