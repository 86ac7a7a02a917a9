/*
 * Stand-in for the school's backend, used by tests (the real one cannot be had): the new-item counts (Post.NewMsgCount).
 * Start: mvn -q test-compile exec:java -Dexec.classpathScope=test -Dexec.mainClass=stubs.server.ApiServer -Dejt.api.port=8080
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * Post.NewMsgCount: per type code (the app's PushPrefConstants: 1 notice, 3 school album, 4 homework,
 * 5 healthcare, 6 new friend, 7 a friend's space post) the events kept for the user after lastUpdate,
 * shaped as com.welneria.bean.NewMsgCount.
 */
public class PostMethods {

	static void register(final ApiServer server) {
		final School school = server.school();

		server.register("Post.NewMsgCount", new ApiServer.ApiMethod() {
			@Override
			public JsonObject call(ApiRequest r) {
				School.Person p = school.requireUser(r.param("userid"));
				long since = School.parseDate(r.param("lastUpdate"), "lastUpdate");
				long until = System.currentTimeMillis() / 1000 * 1000;
				JsonArray list = new JsonArray();
				for (Map.Entry<Integer, Integer> e : school.countEvents(p.id, r.param("type"), since, until).entrySet()) {
					JsonObject count = new JsonObject();
					count.addProperty("M_Type", String.valueOf(e.getKey()));
					count.addProperty("Counts", e.getValue());
					list.add(count);
				}
				JsonObject o = new JsonObject();
				o.addProperty("userid", String.valueOf(p.id));
				o.addProperty("datetime", School.formatDate(until));
				o.add("List", list);
				return ApiServer.okObj("NewMsgCount", o);
			}
		});
	}
}
