/*
 * Stand-in for the school's backend, used by tests (the real one cannot be had): attendance, the
 * card swipes at the school gate, each with the gate camera's photo.
 * Start: mvn -q test-compile exec:java -Dexec.classpathScope=test -Dexec.mainClass=stubs.server.ApiServer -Dejt.api.port=8080
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.imageio.ImageIO;

/**
 * PushMessage.GetUserPushInfo (userId, sinceDate: the records a user may see, dated from the day
 * of sinceDate on, each handed to a user once, shaped as com.welneria.bean.AttendMsg) and
 * PushMessage.GetPushMessagePicture (pushMessageID: the URL of the record's photo). A parent sees
 * the swipes of its students, a teacher those of its classes. {@link #swipe} is the gate: a
 * student's card swiped at a given time.
 */
public class AttendMethods {

	private static class Swipe {
		int id;
		School.Student student;
		long time;
		String photo;
	}

	private static final List<Swipe> swipes = new ArrayList<Swipe>();
	/** "userId:recordId" of each record already handed to that user: a record goes to a user once. */
	private static final Set<String> handedOut = new HashSet<String>();
	private static ApiServer server;

	static void register(final ApiServer s) {
		server = s;
		synchronized (swipes) {
			swipes.clear();
			handedOut.clear();
		}
		final School school = s.school();

		s.register("PushMessage.GetUserPushInfo", new ApiServer.ApiMethod() {
			@Override
			public JsonObject call(ApiRequest r) {
				School.Person p = school.requireUser(r.param("userId"));
				String sinceDay = School.formatDate(School.parseDate(r.param("sinceDate"), "sinceDate")).substring(0, 10);
				JsonArray list = new JsonArray();
				synchronized (swipes) {
					for (Swipe w : swipes) {
						if (School.formatDate(w.time).substring(0, 10).compareTo(sinceDay) >= 0
								&& (p.students.contains(w.student.id) || p.classes.contains(w.student.classId))
								&& handedOut.add(p.id + ":" + w.id)) {
							list.add(record(p, w));
						}
					}
				}
				JsonObject reply = ApiServer.ok();
				reply.getAsJsonObject("Property").addProperty("IsList", true);
				reply.getAsJsonObject("Property").addProperty("ObjName", "PushMessage");
				reply.add("List", list);
				return reply;
			}
		});

		s.register("PushMessage.GetPushMessagePicture", new ApiServer.ApiMethod() {
			@Override
			public JsonObject call(ApiRequest r) {
				String id = String.valueOf(r.param("pushMessageID")).trim();
				synchronized (swipes) {
					for (Swipe w : swipes) {
						if (id.equals(String.valueOf(w.id))) {
							return ApiServer.okObj("String", new JsonPrimitive(w.photo));
						}
					}
				}
				throw new ApiServer.Failure("考勤记录不存在");
			}
		});
	}

	/** The card is swiped at the gate at this time; returns the record's id. */
	public static int swipe(String card, long time) {
		School.Student student = server.school().studentByCard(card);
		if (student == null) {
			throw new IllegalArgumentException("no such card: " + card);
		}
		synchronized (swipes) {
			Swipe w = new Swipe();
			w.id = swipes.size() + 1;
			w.student = student;
			w.time = time;
			w.photo = server.putFile("swipe-" + w.id + ".png", "image/png", photo(student.id));
			swipes.add(w);
			return w.id;
		}
	}

	private static JsonObject record(School.Person p, Swipe w) {
		JsonObject o = new JsonObject();
		o.addProperty("PushMessageId", w.id);
		o.addProperty("P_UserId", p.id);
		o.addProperty("P_CardNo", w.student.card);
		o.addProperty("P_DateTime", School.formatDate(w.time));
		o.addProperty("P_OrgMessage", w.student.name + " 于 " + School.formatDate(w.time) + " 刷卡");
		return o;
	}

	/** The camera's shot: a small image in a colour of the student's own. */
	private static byte[] photo(int studentId) {
		BufferedImage image = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 8; x++) {
			for (int y = 0; y < 8; y++) {
				image.setRGB(x, y, studentId * 0x2F4A1B & 0xFFFFFF);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(image, "png", out);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return out.toByteArray();
	}
}
