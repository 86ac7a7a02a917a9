/*
 * Stand-in for the school's backend, used by tests (the real one cannot be had): relatives.
 * Start: mvn -q test-compile exec:java -Dexec.classpathScope=test -Dexec.mainClass=stubs.server.ApiServer -Dejt.api.port=8080
 */
package stubs.server;

import com.google.gson.JsonObject;

/**
 * Friend.SetFamily and Friend.DelFamily (params userId, familyUserId): make a user a relative of the
 * students of the calling user, or undo it (see School.setFamily / delFamily).
 */
public class FriendMethods {

	static void register(final ApiServer server) {
		final School school = server.school();

		server.register("Friend.SetFamily", new ApiServer.ApiMethod() {
			@Override
			public JsonObject call(ApiRequest r) {
				try {
					school.setFamily(school.requireUser(r.param("userId")), school.requireUser(r.param("familyUserId")));
				} catch (ApiServer.Failure e) {
					return refused(e);
				}
				return ApiServer.ok();
			}
		});

		server.register("Friend.DelFamily", new ApiServer.ApiMethod() {
			@Override
			public JsonObject call(ApiRequest r) {
				try {
					school.delFamily(school.requireUser(r.param("userId")), school.requireUser(r.param("familyUserId")));
				} catch (ApiServer.Failure e) {
					return refused(e);
				}
				return ApiServer.ok();
			}
		});
	}

	/**
	 * The app's relative screens (AB_InformationActivity, DialogActivity) read only ErrCode, so a
	 * refusal here carries ErrCode 1 with the message, not the usual ErrCode 0 with SubCode 3.
	 */
	private static JsonObject refused(ApiServer.Failure e) {
		JsonObject reply = ApiServer.ok();
		JsonObject error = reply.getAsJsonObject("Error");
		error.addProperty("ErrCode", 1);
		error.addProperty("ErrMsg", e.getMessage());
		return reply;
	}
}
