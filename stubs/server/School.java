/*
 * Stand-in for the school's backend, used by tests (the real one cannot be had): the state it keeps.
 * Start: mvn -q test-compile exec:java -Dexec.classpathScope=test -Dexec.mainClass=stubs.server.ApiServer -Dejt.api.port=8080
 */
package stubs.server;

import com.google.gson.Gson;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The school, its classes, users, students with their cards, and the events each user has not yet
 * been told about. Seeded from /seed.json on the class path. All access is synchronized on this object.
 */
public class School {

	public static final int ROLE_HEAD = 3;
	public static final int ROLE_TEACHER = 5;
	public static final int ROLE_PARENT = 9;
	public static final int ROLE_RELATIVE = 10;

	/** Date format of the app's DateUtil.formatDateByTimeMillis1. */
	public static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

	public static class Conf {
		public int id;
		public String name;
		public boolean showMyClass;
		public boolean showSpace;
		public boolean canPublish;
		public boolean canParentChat;
	}

	public static class Group {
		public int id;
		public String name;
	}

	public static class Role {
		public int id;
		public String name;
		public String description;
	}

	public static class Student {
		public int id;
		public String name;
		public String card;
		public int classId;
	}

	public static class Person {
		public int id;
		public String loginName;
		public String mobile;
		public String password;
		public String name;
		public String nickName;
		public String relationName;
		public String avatar;
		public int status = 1;
		public List<Integer> roles = new ArrayList<Integer>();
		/** Classes a teacher belongs to; a parent's classes come from its students. */
		public List<Integer> classes = new ArrayList<Integer>();
		public List<Integer> students = new ArrayList<Integer>();
		public long createdOn;
		public boolean loggedIn;
		public String deviceId;
		public long lastLogin;
		public int loginCount;
	}

	/** Something a user should be told about; counted by Post.NewMsgCount per type code. */
	public static class Event {
		public final int userId;
		public final int type;
		public final long time;

		Event(int userId, int type, long time) {
			this.userId = userId;
			this.type = type;
			this.time = time;
		}
	}

	private static class Seed {
		Conf school;
		List<Group> classes;
		List<Role> roles;
		List<Student> students;
		List<Person> users;
		List<int[]> friends;
	}

	private final Conf conf;
	private final Map<Integer, Group> classes = new LinkedHashMap<Integer, Group>();
	private final Map<Integer, Role> roles = new LinkedHashMap<Integer, Role>();
	private final Map<Integer, Student> students = new LinkedHashMap<Integer, Student>();
	private final Map<Integer, Person> users = new LinkedHashMap<Integer, Person>();
	private final List<Event> events = new ArrayList<Event>();
	private final long createdOn = System.currentTimeMillis();
	private int nextUserId;

	public School(InputStream seedJson) {
		Seed seed = new Gson().fromJson(new InputStreamReader(seedJson, StandardCharsets.UTF_8), Seed.class);
		conf = seed.school;
		for (Group g : seed.classes) {
			classes.put(g.id, g);
		}
		for (Role r : seed.roles) {
			roles.put(r.id, r);
		}
		for (Student s : seed.students) {
			students.put(s.id, s);
		}
		for (Person p : seed.users) {
			p.createdOn = createdOn;
			users.put(p.id, p);
			nextUserId = Math.max(nextUserId, p.id + 1);
		}
		if (seed.friends != null) {
			for (int[] pair : seed.friends) {
				befriend(users.get(pair[0]), users.get(pair[1]));
			}
		}
	}

	public static School fromClassPath() {
		InputStream in = School.class.getResourceAsStream("/seed.json");
		if (in == null) {
			throw new IllegalStateException("seed.json is not on the class path");
		}
		return new School(in);
	}

	public Conf conf() {
		return conf;
	}

	public synchronized List<Person> users() {
		return new ArrayList<Person>(users.values());
	}

	public synchronized Person user(int id) {
		return users.get(id);
	}

	/** The user whose login name or mobile is the given one, or null. */
	public synchronized Person userByLogin(String name) {
		for (Person p : users.values()) {
			if (name.equals(p.loginName) || name.equals(p.mobile)) {
				return p;
			}
		}
		return null;
	}

	/** The user named by a request parameter holding a user id; a failure if there is none. */
	public synchronized Person requireUser(String id) {
		Person p = null;
		try {
			p = users.get(Integer.parseInt(id.trim()));
		} catch (RuntimeException e) {
			// not a number (or absent): no such user
		}
		if (p == null) {
			throw new ApiServer.Failure("用户不存在");
		}
		return p;
	}

	public synchronized Group group(int id) {
		return classes.get(id);
	}

	public synchronized Role role(int id) {
		return roles.get(id);
	}

	/** The classes of a user: a teacher's own, or those of a parent's students, without repeats. */
	public synchronized List<Group> classesOf(Person p) {
		List<Group> result = new ArrayList<Group>();
		List<Integer> ids = new ArrayList<Integer>(p.classes);
		for (int sid : p.students) {
			ids.add(students.get(sid).classId);
		}
		for (int id : ids) {
			Group g = classes.get(id);
			if (g != null && !result.contains(g)) {
				result.add(g);
			}
		}
		return result;
	}

	/** A user belongs to the school when it has a class (as teacher or through a student) or a teacher role. */
	public synchronized boolean inSchool(Person p) {
		return !classesOf(p).isEmpty() || p.roles.contains(ROLE_HEAD) || p.roles.contains(ROLE_TEACHER);
	}

	/** Checks the password of the user with this login name or mobile; a failure if either is wrong. */
	public synchronized Person login(String name, String password, String deviceId) {
		Person p = name == null ? null : userByLogin(name.trim());
		if (p == null || !p.password.equals(password)) {
			throw new ApiServer.Failure("用户名或密码错误");
		}
		p.loggedIn = true;
		p.deviceId = deviceId;
		p.lastLogin = System.currentTimeMillis();
		p.loginCount++;
		return p;
	}

	public synchronized void logout(Person p) {
		p.loggedIn = false;
		p.deviceId = null;
	}

	/** Creates a user whose login name is its phone number; a failure if the phone is taken. */
	public synchronized Person register(String phone, String password, String nickName, String relationName, int role) {
		if (isBlank(phone) || isBlank(password)) {
			throw new ApiServer.Failure("手机号和密码不能为空");
		}
		phone = phone.trim();
		if (userByLogin(phone) != null) {
			throw new ApiServer.Failure("该手机号已注册");
		}
		Person p = new Person();
		p.id = nextUserId++;
		p.loginName = phone;
		p.mobile = phone;
		p.password = password;
		p.name = nickName;
		p.nickName = nickName;
		p.relationName = relationName;
		p.roles.add(role);
		p.createdOn = System.currentTimeMillis();
		users.put(p.id, p);
		return p;
	}

	/** Registers a relative of the student holding this card; a failure if the card or the name does not match. */
	public synchronized Person registerByCard(String phone, String password, String nickName, String relationName,
			String studentName, String cardNumber) {
		Student s = studentByCard(cardNumber);
		if (s == null) {
			throw new ApiServer.Failure("学生卡不存在");
		}
		if (studentName == null || !s.name.equals(studentName.trim())) {
			throw new ApiServer.Failure("学生姓名与学生卡不符");
		}
		Person p = register(phone, password, nickName, relationName, ROLE_RELATIVE);
		p.students.add(s.id);
		return p;
	}

	public synchronized Student student(int id) {
		return students.get(id);
	}

	public synchronized Student studentByCard(String cardNumber) {
		if (cardNumber == null) {
			return null;
		}
		for (Student s : students.values()) {
			if (s.card.equals(cardNumber.trim())) {
				return s;
			}
		}
		return null;
	}

	/** Records an event of the given type code (see the app's PushPrefConstants) for a user, now. */
	public synchronized void addEvent(int userId, int type) {
		events.add(new Event(userId, type, System.currentTimeMillis()));
	}

	/**
	 * Counts per type code the events of a user after `since` and up to `until` (both in whole
	 * seconds, as the date strings carry), in type order. type "all" (or blank) counts every type.
	 */
	public synchronized Map<Integer, Integer> countEvents(int userId, String type, long since, long until) {
		Map<Integer, Integer> counts = new TreeMap<Integer, Integer>();
		for (Event e : events) {
			long second = e.time / 1000 * 1000;
			if (e.userId != userId || second <= since || second > until) {
				continue;
			}
			if (!isBlank(type) && !"all".equals(type) && !type.equals(String.valueOf(e.type))) {
				continue;
			}
			Integer n = counts.get(e.type);
			counts.put(e.type, n == null ? 1 : n + 1);
		}
		return counts;
	}

	// ----- contacts: class members, friendships and relatives

	/** Two users who are friends; id is the FriendsID the app reads. */
	public static class Friendship {
		public int id;
		public Person a;
		public Person b;
		public long since;
	}

	private final List<Friendship> friendships = new ArrayList<Friendship>();
	/** "userId>relativeId": the user has set the other as a relative. */
	private final java.util.Set<String> family = new java.util.HashSet<String>();

	/** The relatives of a class's students, then its teachers, each in id order. */
	public synchronized List<Person> classMembers(int classId) {
		List<Person> result = new ArrayList<Person>();
		for (Person p : users.values()) {
			for (int sid : p.students) {
				if (students.get(sid).classId == classId && !result.contains(p)) {
					result.add(p);
				}
			}
		}
		for (Person p : users.values()) {
			if (p.classes.contains(classId)) {
				result.add(p);
			}
		}
		return result;
	}

	/** The friendship of two users, or null. */
	public synchronized Friendship friendship(Person a, Person b) {
		for (Friendship f : friendships) {
			if ((f.a == a && f.b == b) || (f.a == b && f.b == a)) {
				return f;
			}
		}
		return null;
	}

	/** The friends of a user, in the order they became friends. */
	public synchronized List<Person> friendsOf(Person p) {
		List<Person> result = new ArrayList<Person>();
		for (Friendship f : friendships) {
			if (f.a == p || f.b == p) {
				result.add(f.a == p ? f.b : f.a);
			}
		}
		return result;
	}

	public synchronized void befriend(Person a, Person b) {
		if (a != b && friendship(a, b) == null) {
			Friendship f = new Friendship();
			f.id = friendships.isEmpty() ? 1 : friendships.get(friendships.size() - 1).id + 1;
			f.a = a;
			f.b = b;
			f.since = System.currentTimeMillis();
			friendships.add(f);
		}
	}

	public synchronized boolean isFamily(Person p, Person relative) {
		return family.contains(p.id + ">" + relative.id);
	}

	public synchronized void setFamily(Person p, Person relative, boolean on) {
		if (on) {
			family.add(p.id + ">" + relative.id);
		} else {
			family.remove(p.id + ">" + relative.id);
		}
	}

	public long createdOn() {
		return createdOn;
	}

	public static String formatDate(long millis) {
		return new SimpleDateFormat(DATE_FORMAT).format(new Date(millis));
	}

	/** Parses a date in DATE_FORMAT; a failure if it is not one. */
	public static long parseDate(String text, String what) {
		try {
			return new SimpleDateFormat(DATE_FORMAT).parse(text.trim()).getTime();
		} catch (ParseException | RuntimeException e) {
			throw new ApiServer.Failure(what + "格式错误");
		}
	}

	static boolean isBlank(String s) {
		return s == null || s.trim().isEmpty();
	}
}
