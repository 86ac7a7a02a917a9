/*
 * Stand-in for the school's backend, used by tests (the real one cannot be had): the friends' space
 * (posts with pictures, comments, likes).
 * Start: mvn -q test-compile exec:java -Dexec.classpathScope=test -Dexec.mainClass=stubs.server.ApiServer -Dejt.api.port=8080
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Space.Send (userId, content, picture parts file_i), Space.FriendPostList (the posts of the user
 * and of its friends), Space.List (the user's own), Space.Get (articleID), Space.CommentList
 * (articleID), Space.CommentAdd (userID, articleID, conent), Space.Zan (userID, articleID; once per
 * user) and Space.Del (atrileId). Lists are newest first, a page at a time, with the field names of
 * the app's com.welneria.app.bean.Article / ArticleComment.
 */
public class SpaceMethods {

	private static class Comment {
		int id;
		int userId;
		String content;
		long createdOn;
	}

	private static class Post {
		int id;
		int userId;
		String content;
		long createdOn;
		List<ApiRequest.Attachment> pictures = new ArrayList<ApiRequest.Attachment>();
		List<Comment> comments = new ArrayList<Comment>();
		Set<Integer> likers = new HashSet<Integer>();
	}

	private interface Filter {
		boolean shows(Post post);
	}

	/** Type code of a friend's new space post in Post.NewMsgCount (the app's PushPrefConstants). */
	static final int EVENT_NEW_SPACE = 7;

	private final School school;
	private final List<Post> posts = new ArrayList<Post>();
	private int nextPostId = 1;
	private int nextCommentId = 1;

	private SpaceMethods(School school) {
		this.school = school;
	}

	static void register(ApiServer server) {
		final SpaceMethods space = new SpaceMethods(server.school());
		final School school = server.school();

		server.register("Space.Send", new ApiServer.ApiMethod() {
			@Override
			public JsonObject call(ApiRequest r) {
				School.Person p = school.requireUser(r.param("userId"));
				if (School.isBlank(r.param("content")) && r.attachments().isEmpty()) {
					throw new ApiServer.Failure("内容不能为空");
				}
				Post post = new Post();
				post.userId = p.id;
				post.content = r.param("content") == null ? "" : r.param("content");
				post.createdOn = System.currentTimeMillis();
				post.pictures.addAll(r.attachments());
				synchronized (space) {
					post.id = space.nextPostId++;
					space.posts.add(post);
				}
				for (School.Person friend : school.friendsOf(p)) {
					school.addEvent(friend.id, EVENT_NEW_SPACE);
				}
				return ApiServer.ok();
			}
		});

		server.register("Space.FriendPostList", new ApiServer.ApiMethod() {
			@Override
			public JsonObject call(ApiRequest r) {
				final School.Person p = school.requireUser(r.param("userId"));
				final Set<Integer> authors = new HashSet<Integer>();
				authors.add(p.id);
				for (School.Person friend : school.friendsOf(p)) {
					authors.add(friend.id);
				}
				return space.page(r, new Filter() {
					public boolean shows(Post post) {
						return authors.contains(post.userId);
					}
				});
			}
		});

		server.register("Space.List", new ApiServer.ApiMethod() {
			@Override
			public JsonObject call(ApiRequest r) {
				final School.Person p = school.requireUser(r.param("userId"));
				return space.page(r, new Filter() {
					public boolean shows(Post post) {
						return post.userId == p.id;
					}
				});
			}
		});

		server.register("Space.Get", new ApiServer.ApiMethod() {
			@Override
			public JsonObject call(ApiRequest r) {
				synchronized (space) {
					return ApiServer.okObj("Article", space.json(space.requirePost(r.param("articleID"))));
				}
			}
		});

		server.register("Space.CommentList", new ApiServer.ApiMethod() {
			@Override
			public JsonObject call(ApiRequest r) {
				int pageNo = number(r.param("pageNo"), "pageNo");
				int pageSize = number(r.param("pageSize"), "pageSize");
				JsonArray list = new JsonArray();
				int total;
				synchronized (space) {
					Post post = space.requirePost(r.param("articleID"));
					total = post.comments.size();
					int from = (pageNo - 1) * pageSize;
					for (int i = total - 1 - from; i >= Math.max(0, total - from - pageSize); i--) {
						Comment c = post.comments.get(i);
						JsonObject o = new JsonObject();
						o.addProperty("ArticleCommentID", c.id);
						o.addProperty("A_FromUserID", c.userId);
						o.addProperty("A_ToUserID", post.userId);
						o.addProperty("A_ArticleID", post.id);
						o.addProperty("A_Content", c.content);
						o.addProperty("CreateOn", School.formatDate(c.createdOn));
						o.add("User", space.user(c.userId));
						list.add(o);
					}
				}
				return listReply(list, pageNo, pageSize, total, "ArticleComment");
			}
		});

		server.register("Space.CommentAdd", new ApiServer.ApiMethod() {
			@Override
			public JsonObject call(ApiRequest r) {
				School.Person p = school.requireUser(r.param("userID"));
				if (School.isBlank(r.param("conent"))) {
					throw new ApiServer.Failure("评论内容不能为空");
				}
				synchronized (space) {
					Post post = space.requirePost(r.param("articleID"));
					Comment c = new Comment();
					c.id = space.nextCommentId++;
					c.userId = p.id;
					c.content = r.param("conent");
					c.createdOn = System.currentTimeMillis();
					post.comments.add(c);
				}
				return ApiServer.ok();
			}
		});

		server.register("Space.Zan", new ApiServer.ApiMethod() {
			@Override
			public JsonObject call(ApiRequest r) {
				School.Person p = school.requireUser(r.param("userID"));
				synchronized (space) {
					if (!space.requirePost(r.param("articleID")).likers.add(p.id)) {
						throw new ApiServer.Failure("已经赞过了");
					}
				}
				return ApiServer.ok();
			}
		});

		server.register("Space.Del", new ApiServer.ApiMethod() {
			@Override
			public JsonObject call(ApiRequest r) {
				synchronized (space) {
					space.posts.remove(space.requirePost(r.param("atrileId")));
				}
				return ApiServer.ok();
			}
		});
	}

	private synchronized JsonObject page(ApiRequest r, Filter filter) {
		int pageNo = number(r.param("pageNo"), "pageNo");
		int pageSize = number(r.param("pageSize"), "pageSize");
		List<Post> shown = new ArrayList<Post>();
		for (int i = posts.size() - 1; i >= 0; i--) {
			if (filter.shows(posts.get(i))) {
				shown.add(posts.get(i));
			}
		}
		JsonArray list = new JsonArray();
		int from = (pageNo - 1) * pageSize;
		for (int i = from; i < Math.min(from + pageSize, shown.size()); i++) {
			list.add(json(shown.get(i)));
		}
		return listReply(list, pageNo, pageSize, shown.size(), "Article");
	}

	private Post requirePost(String id) {
		for (Post post : posts) {
			if (String.valueOf(post.id).equals(id == null ? null : id.trim())) {
				return post;
			}
		}
		throw new ApiServer.Failure("文章不存在");
	}

	private JsonObject json(Post post) {
		JsonObject o = new JsonObject();
		o.addProperty("ArticleID", post.id);
		o.addProperty("A_UserID", post.userId);
		o.addProperty("A_Content", post.content);
		o.addProperty("LikeCount", post.likers.size());
		o.addProperty("ComentCount", post.comments.size());
		o.addProperty("CreateOn", School.formatDate(post.createdOn));
		o.add("User", user(post.userId));
		JsonArray pictures = new JsonArray();
		for (int i = 0; i < post.pictures.size(); i++) {
			ApiRequest.Attachment a = post.pictures.get(i);
			JsonObject pic = new JsonObject();
			pic.addProperty("AttachmentID", post.id * 100 + i);
			pic.addProperty("A_UserID", post.userId);
			pic.addProperty("A_DetailID", post.id);
			pic.addProperty("A_Filename", a.url);
			pic.addProperty("A_Filetype", a.contentType);
			pic.addProperty("A_FileSize", a.size());
			pic.addProperty("A_AttachmentName", a.fileName);
			pic.addProperty("A_Isimage", true);
			pic.addProperty("A_Sort", i);
			pictures.add(pic);
		}
		o.add("Attachments", pictures);
		return o;
	}

	private JsonObject user(int id) {
		School.Person p = school.user(id);
		JsonObject o = new JsonObject();
		o.addProperty("UserID", p.id);
		o.addProperty("U_LoginName", p.loginName);
		o.addProperty("U_CName", p.name);
		o.addProperty("U_NickName", p.nickName);
		o.addProperty("U_Avatar", p.avatar);
		return o;
	}

	/** A page of a list, with its paging properties. */
	static JsonObject listReply(JsonArray list, int pageNo, int pageSize, int total, String objName) {
		JsonObject reply = ApiServer.ok();
		JsonObject property = reply.getAsJsonObject("Property");
		property.addProperty("IsList", true);
		property.addProperty("PageIndex", pageNo);
		property.addProperty("PageSize", pageSize);
		property.addProperty("IsNext", pageNo * pageSize < total);
		property.addProperty("TotalSize", total);
		property.addProperty("ObjName", objName);
		reply.add("List", list);
		return reply;
	}

	/** A positive number, else a failure naming the parameter. */
	static int number(String value, String name) {
		try {
			int n = Integer.parseInt(value.trim());
			if (n >= 1) {
				return n;
			}
		} catch (RuntimeException e) {
			// not a number: reported below
		}
		throw new ApiServer.Failure(name + "格式错误");
	}
}
