/*
 * Stand-in for the school's backend, used by tests (the real one cannot be had): the HTTP server.
 * Start: mvn -q test-compile exec:java -Dexec.classpathScope=test -Dexec.mainClass=stubs.server.ApiServer -Dejt.api.port=8080
 * (optional: -Dejt.xmpp.host=127.0.0.1 -Dejt.xmpp.port=5222 to create the users' XMPP accounts).
 */
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Serves, on 127.0.0.1:
 * POST /api.ashx (multipart calls of the app's XiaoMaClient, answered from the state in {@link School}),
 * GET /files/NAME (the uploaded file parts) and GET /version.xml (what the app's UpdateManager reads).
 */
public class ApiServer {

	public static final String APP_KEY = "AndriodCientAppKey";
	public static final String APP_SECRET = "AndriodCientSecret";

	/** A business failure: answered with ErrCode 0, SubCode 3 and the message. */
	public static class Failure extends RuntimeException {
		public Failure(String message) {
			super(message);
		}
	}

	/** One remote method; returns the whole reply (see ok, okObj). */
	public interface ApiMethod {
		JsonObject call(ApiRequest request);
	}

	private static class StoredFile {
		final String contentType;
		final byte[] content;

		StoredFile(String contentType, byte[] content) {
			this.contentType = contentType;
			this.content = content;
		}
	}

	private static ApiServer instance;
	private static volatile int versionCode = 1;
	private static volatile String versionDocument;

	private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
	private final HttpServer http;
	private final String baseUrl;
	private volatile School school;
	private final Map<String, ApiMethod> methods = new ConcurrentHashMap<String, ApiMethod>();
	private final Map<String, StoredFile> files = new ConcurrentHashMap<String, StoredFile>();
	private final AtomicInteger fileCounter = new AtomicInteger();
	private volatile ApiRequest lastRequest;

	/** Starts the server of this JVM on a free port, unless it runs already. */
	public static synchronized ApiServer get() {
		if (instance == null) {
			try {
				instance = new ApiServer(0);
			} catch (IOException e) {
				throw new IllegalStateException("cannot start the API server", e);
			}
		}
		if (System.getProperty("ejt.service.url") == null) {
			System.setProperty("ejt.service.url", instance.baseUrl);
		}
		return instance;
	}

	public static void main(String[] args) throws Exception {
		int port = Integer.parseInt(System.getProperty("ejt.api.port", "8080"));
		synchronized (ApiServer.class) {
			instance = new ApiServer(port);
		}
		System.out.println("API server at " + instance.baseUrl);
		Thread.currentThread().join();
	}

	private ApiServer(int port) throws IOException {
		school = School.fromClassPath();
		registerMethods();
		for (School.Person p : school.users()) {
			XmppAccounts.create(p.loginName, p.password);
		}

		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		baseUrl = "http://127.0.0.1:" + http.getAddress().getPort();
		http.setExecutor(Executors.newCachedThreadPool(new ThreadFactory() {
			@Override
			public Thread newThread(Runnable r) {
				Thread t = new Thread(r, "api-server");
				t.setDaemon(true);
				return t;
			}
		}));
		http.createContext("/api.ashx", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				handleApi(exchange);
			}
		});
		http.createContext("/files/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				handleFile(exchange);
			}
		});
		http.createContext("/version.xml", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				handleVersion(exchange);
			}
		});
		http.start();
	}

	private void registerMethods() {
		AccountMethods.register(this);
		PostMethods.register(this);
		NoticeMethods.register(this);
		ChatMethods.register(this);
		SchoolMethods.register(this);
		SpaceMethods.register(this);
		ContactMethods.register(this);
		MoreMethods.register(this);
		AttendMethods.register(this);
	}

	/** Goes back to the seeded state and the app's own version, with every method's own state anew (tests call it before each test). */
	public synchronized void reset() {
		school = School.fromClassPath();
		versionCode = 1;
		versionDocument = null;
		methods.clear();
		registerMethods();
	}

	/** e.g. http://127.0.0.1:34567 */
	public String baseUrl() {
		return baseUrl;
	}

	public School school() {
		return school;
	}

	/** The last call received on /api.ashx (method, params, attachments), or null. */
	public ApiRequest lastRequest() {
		return lastRequest;
	}

	/** The version code that /version.xml announces (default 1, the app's own). */
	public static void setVersionCode(int code) {
		versionCode = code;
	}

	/** Serves this text as /version.xml instead of the built document; null goes back to the built one. */
	public static void setVersionDocument(String raw) {
		versionDocument = raw;
	}

	void register(String name, ApiMethod method) {
		methods.put(name, method);
	}

	/** The method registered under this name, or null. */
	ApiMethod method(String name) {
		return methods.get(name);
	}

	/** Keeps an uploaded file under a new name and returns the absolute URL under which /files/ serves it. */
	public String storeFile(String fileName, String contentType, byte[] content) {
		return putFile(fileCounter.incrementAndGet() + "-" + fileName.replaceAll("[^A-Za-z0-9._-]", "_"), contentType, content);
	}

	/** Serves a file as /files/NAME (e.g. "ejt.apk", which /version.xml points to) and returns its URL. */
	public String putFile(String name, String contentType, byte[] content) {
		files.put(name, new StoredFile(contentType, content));
		return baseUrl + "/files/" + name;
	}

	// ----- replies

	/** Success without payload. */
	public static JsonObject ok() {
		JsonObject reply = new JsonObject();
		JsonObject error = new JsonObject();
		error.addProperty("ErrCode", 0);
		error.addProperty("SubCode", 0);
		reply.add("Error", error);
		JsonObject property = new JsonObject();
		property.addProperty("IsList", false);
		reply.add("Property", property);
		return reply;
	}

	/** Success with one object in Obj. */
	public static JsonObject okObj(String objName, JsonElement obj) {
		JsonObject reply = ok();
		reply.getAsJsonObject("Property").addProperty("ObjName", objName);
		reply.add("Obj", obj);
		return reply;
	}

	private static JsonObject error(int errCode, int subCode, String message) {
		JsonObject reply = new JsonObject();
		JsonObject error = new JsonObject();
		error.addProperty("ErrCode", errCode);
		error.addProperty("SubCode", subCode);
		error.addProperty("ErrMsg", message);
		reply.add("Error", error);
		return reply;
	}

	// ----- handlers

	private void handleApi(HttpExchange exchange) throws IOException {
		JsonObject reply;
		if (!"POST".equals(exchange.getRequestMethod())) {
			reply = error(1, 0, "只接受 POST");
		} else {
			ApiRequest request = ApiRequest.parse(exchange.getRequestHeaders().getFirst("Content-Type"),
					readAll(exchange.getRequestBody()));
			if (request == null) {
				reply = error(1, 0, "请求不是 multipart/form-data");
			} else {
				lastRequest = request;
				reply = dispatch(request);
			}
		}
		send(exchange, 200, "application/json; charset=utf-8", gson.toJson(reply).getBytes(StandardCharsets.UTF_8));
	}

	private JsonObject dispatch(ApiRequest request) {
		if (!APP_KEY.equals(request.appKey()) || !APP_SECRET.equals(request.appSecret())) {
			return error(1, 0, "appKey 或 appSecret 无效");
		}
		ApiMethod method = request.method() == null ? null : methods.get(request.method());
		if (method == null) {
			return error(1, 0, "未知方法: " + request.method());
		}
		for (ApiRequest.Attachment a : request.attachments()) {
			a.url = storeFile(a.fileName, a.contentType, a.content);
		}
		try {
			return method.call(request);
		} catch (Failure e) {
			return error(0, 3, e.getMessage());
		} catch (RuntimeException e) {
			e.printStackTrace();
			return error(1, 0, "服务器异常: " + e);
		}
	}

	private void handleFile(HttpExchange exchange) throws IOException {
		String name = exchange.getRequestURI().getPath().substring("/files/".length());
		StoredFile file = files.get(name);
		if (file == null) {
			send(exchange, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
		} else {
			send(exchange, 200, file.contentType, file.content);
		}
	}

	private void handleVersion(HttpExchange exchange) throws IOException {
		String body = versionDocument;
		if (body == null) {
			int code = versionCode;
			body = "<?xml version=\"1.0\" encoding=\"utf-8\"?><update>"
					+ "<versionCode>" + code + "</versionCode>"
					+ "<versionName>1." + (code - 1) + "</versionName>"
					+ "<url>" + baseUrl + "/files/ejt.apk</url>"
					+ "<description>版本 1." + (code - 1) + "</description>"
					+ "</update>";
		}
		send(exchange, 200, "text/xml; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", contentType);
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) > 0) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}
}
