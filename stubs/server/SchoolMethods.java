/*
 * Stand-in for the school's backend, used by tests (the real one cannot be had): the school album,
 * homework and healthcare posts.
 * Start: mvn -q test-compile exec:java -Dexec.classpathScope=test -Dexec.mainClass=stubs.server.ApiServer -Dejt.api.port=8080
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * SchoolAlbum.Add/List, Homework.Add/List and HealthCareInfo.Add/List. Add takes userId, title,
 * content, strjson (the app's SendPostObj: SOrgin [{OrganizationID, O_Name}], SUser [{UserID, U_CName}],
 * SpecialOrginKey "all" | "allteacher") and the picture parts; each post is kept for its sender and
 * the recipients that strjson selects. List answers a user's posts newest first, a page at a time,
 * with the field names of the app's com.welneria.api.school.SchoolAlbum / SchoolHomework / SchoolHealthcare.
 */
public class SchoolMethods {

	private static class Post {
		int id;
		int senderId;
		String sender;
		String title;
		String content;
		String toOrgans;
		String sendDesc;
		long createdOn;
		Set<Integer> recipients = new LinkedHashSet<Integer>();
		List<ApiRequest.Attachment> pictures = new ArrayList<ApiRequest.Attachment>();
	}

	/** One kind of post: its method prefix, the id field and the prefix of its other fields. */
	private static class Kind {
		final String method;
		final String idField;
		final String prefix;
		final int typeId;
		final List<Post> posts = new ArrayList<Post>();

		Kind(String method, String idField, String prefix, int typeId) {
			this.method = method;
			this.idField = idField;
			this.prefix = prefix;
			this.typeId = typeId;
		}
	}

	static void register(ApiServer server) {
		School school = server.school();
		register(server, school, new Kind("SchoolAlbum", "SchoolAlbumId", "S_", 3));
		register(server, school, new Kind("Homework", "HomeworkId", "H_", 4));
		register(server, school, new Kind("HealthCareInfo", "HealthCareInfoId", "H_", 5));
	}

	private static void register(ApiServer server, final School school, final Kind kind) {
		server.register(kind.method + ".Add", new ApiServer.ApiMethod() {
			@Override
			public JsonObject call(ApiRequest r) {
				School.Person sender = school.requireUser(r.param("userId"));
				if (School.isBlank(r.param("content"))) {
					throw new ApiServer.Failure("内容不能为空");
				}
				Post post = new Post();
				post.senderId = sender.id;
				post.sender = sender.name;
				post.title = r.param("title");
				post.content = r.param("content");
				post.createdOn = System.currentTimeMillis();
				selectRecipients(school, post, r.param("strjson"));
				if (post.recipients.isEmpty()) {
					throw new ApiServer.Failure("请选择发送对象");
				}
				post.recipients.add(sender.id);
				post.pictures.addAll(r.attachments());
				synchronized (kind) {
					post.id = kind.posts.size() + 1;
					kind.posts.add(post);
				}
				for (int id : post.recipients) {
					if (id != sender.id) {
						school.addEvent(id, kind.typeId);
					}
				}
				return ApiServer.ok();
			}
		});

		server.register(kind.method + ".List", new ApiServer.ApiMethod() {
			@Override
			public JsonObject call(ApiRequest r) {
				School.Person p = school.requireUser(r.param("userId"));
				int pageNo = SpaceMethods.number(r.param("pageNo"), "pageNo");
				int pageSize = SpaceMethods.number(r.param("pageSize"), "pageSize");
				List<Post> mine = new ArrayList<Post>();
				synchronized (kind) {
					for (int i = kind.posts.size() - 1; i >= 0; i--) {
						if (kind.posts.get(i).recipients.contains(p.id)) {
							mine.add(kind.posts.get(i));
						}
					}
				}
				JsonArray list = new JsonArray();
				int from = (pageNo - 1) * pageSize;
				for (int i = from; i < Math.min(from + pageSize, mine.size()); i++) {
					list.add(json(school, kind, mine.get(i)));
				}
				return SpaceMethods.listReply(list, pageNo, pageSize, mine.size(), kind.method);
			}
		});
	}

	/** Adds to the post the users that strjson names, and records the organisations and the names. */
	private static void selectRecipients(School school, Post post, String strjson) {
		if (School.isBlank(strjson)) {
			return;
		}
		JsonObject sel = JsonParser.parseString(strjson).getAsJsonObject();
		List<String> names = new ArrayList<String>();
		List<String> organs = new ArrayList<String>();
		String special = sel.has("SpecialOrginKey") && !sel.get("SpecialOrginKey").isJsonNull()
				? sel.get("SpecialOrginKey").getAsString() : null;
		for (School.Person u : school.users()) {
			boolean teacher = false;
			for (int role : u.roles) {
				teacher |= role >= 3 && role <= 6;
			}
			if (("all".equals(special) && school.inSchool(u)) || ("allteacher".equals(special) && teacher)) {
				post.recipients.add(u.id);
			}
		}
		if (special != null) {
			names.add("all".equals(special) ? "全部" : "全体老师");
		}
		for (JsonElement e : array(sel, "SOrgin")) {
			int orgId = e.getAsJsonObject().get("OrganizationID").getAsInt();
			organs.add(String.valueOf(orgId));
			names.add(e.getAsJsonObject().get("O_Name").getAsString());
			for (School.Person u : school.users()) {
				if (orgId == school.conf().id ? school.inSchool(u) : school.classesOf(u).contains(school.group(orgId))) {
					post.recipients.add(u.id);
				}
			}
		}
		for (JsonElement e : array(sel, "SUser")) {
			School.Person u = school.requireUser(e.getAsJsonObject().get("UserID").getAsString());
			post.recipients.add(u.id);
			names.add(u.name);
		}
		post.toOrgans = String.join(",", organs);
		post.sendDesc = String.join(",", names);
	}

	private static JsonArray array(JsonObject o, String name) {
		return o.has(name) && o.get(name).isJsonArray() ? o.getAsJsonArray(name) : new JsonArray();
	}

	private static JsonObject json(School school, Kind kind, Post post) {
		String f = kind.prefix;
		JsonObject o = new JsonObject();
		o.addProperty(kind.idField, post.id);
		o.addProperty(f + "Title", post.title);
		o.addProperty(f + "SchoolId", school.conf().id);
		o.addProperty(f + "Autor", post.sender);
		o.addProperty(f + "UserId", post.senderId);
		o.addProperty(f + "Content", post.content);
		o.addProperty(f + "ToOrganIDStr", post.toOrgans);
		o.addProperty(f + "SendDesc", post.sendDesc);
		o.addProperty("CreateOn", School.formatDate(post.createdOn));
		JsonArray pictures = new JsonArray();
		for (int i = 0; i < post.pictures.size(); i++) {
			ApiRequest.Attachment a = post.pictures.get(i);
			JsonObject pic = new JsonObject();
			pic.addProperty("SchoolAttachmentsId", post.id * 100 + i);
			pic.addProperty("SA_TypeId", kind.typeId);
			pic.addProperty("SA_DetailId", post.id);
			pic.addProperty("SA_Filename", a.url);
			pic.addProperty("SA_Filetype", a.contentType);
			pic.addProperty("SA_FileSize", a.size());
			pic.addProperty("SA_AttachmentName", a.fileName);
			pic.addProperty("CreateOn", School.formatDate(post.createdOn));
			pictures.add(pic);
		}
		o.add("attachmentlist", pictures);
		return o;
	}
}
