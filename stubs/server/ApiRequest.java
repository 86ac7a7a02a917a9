/*
 * Stand-in for the school's backend, used by tests (the real one cannot be had): one call to api.ashx.
 * Start: mvn -q test-compile exec:java -Dexec.classpathScope=test -Dexec.mainClass=stubs.server.ApiServer -Dejt.api.port=8080
 */
package stubs.server;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A call as the app's XiaoMaClient sends it: a multipart/form-data body whose parts are `method`,
 * `appKey`, `appSecret`, the string parameters, and file parts (those with a filename).
 */
public class ApiRequest {

	/** One file part. */
	public static class Attachment {
		public final String field;
		public final String fileName;
		public final String contentType;
		public final byte[] content;
		/** Where /files/ serves this part, set once the call is accepted. */
		public String url;

		Attachment(String field, String fileName, String contentType, byte[] content) {
			this.field = field;
			this.fileName = fileName;
			this.contentType = contentType;
			this.content = content;
		}

		public int size() {
			return content.length;
		}
	}

	private static final Pattern BOUNDARY = Pattern.compile("boundary=(\"([^\"]*)\"|[^;\\s]+)", Pattern.CASE_INSENSITIVE);
	private static final Pattern DISPOSITION_PARAM = Pattern.compile("(\\w+)=\"([^\"]*)\"");

	private String method;
	private String appKey;
	private String appSecret;
	private final Map<String, String> params = new LinkedHashMap<String, String>();
	private final List<Attachment> attachments = new ArrayList<Attachment>();

	public String method() {
		return method;
	}

	public String appKey() {
		return appKey;
	}

	public String appSecret() {
		return appSecret;
	}

	/** A string parameter, or null if it was not sent. */
	public String param(String name) {
		return params.get(name);
	}

	public List<Attachment> attachments() {
		return Collections.unmodifiableList(attachments);
	}

	/** Parses a multipart/form-data body; null if the content type is not multipart with a boundary. */
	public static ApiRequest parse(String contentType, byte[] body) {
		if (contentType == null || !contentType.toLowerCase(Locale.ROOT).startsWith("multipart/form-data")) {
			return null;
		}
		Matcher m = BOUNDARY.matcher(contentType);
		if (!m.find()) {
			return null;
		}
		String boundary = m.group(2) != null ? m.group(2) : m.group(1);
		byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		// inside the body a delimiter starts a line; the CRLF before it belongs to it
		byte[] lineDelimiter = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		byte[] crlf2 = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);

		ApiRequest request = new ApiRequest();
		int pos = indexOf(body, delimiter, 0);
		while (pos >= 0) {
			int start = pos + delimiter.length;
			// "--" after a delimiter closes the body
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
				break;
			}
			int headersEnd = indexOf(body, crlf2, start);
			if (headersEnd < 0) {
				break;
			}
			int contentStart = headersEnd + crlf2.length;
			int contentEnd = indexOf(body, lineDelimiter, contentStart);
			if (contentEnd < 0) {
				break;
			}
			String headers = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
			byte[] content = new byte[contentEnd - contentStart];
			System.arraycopy(body, contentStart, content, 0, content.length);
			request.addPart(headers, content);
			pos = contentEnd + 2;
		}
		return request;
	}

	private void addPart(String headers, byte[] content) {
		String name = null;
		String fileName = null;
		String type = "application/octet-stream";
		for (String line : headers.split("\r\n")) {
			int colon = line.indexOf(':');
			if (colon < 0) {
				continue;
			}
			String header = line.substring(0, colon).trim().toLowerCase(Locale.ROOT);
			String value = line.substring(colon + 1).trim();
			if (header.equals("content-disposition")) {
				Matcher m = DISPOSITION_PARAM.matcher(value);
				while (m.find()) {
					if (m.group(1).equalsIgnoreCase("name")) {
						name = m.group(2);
					} else if (m.group(1).equalsIgnoreCase("filename")) {
						fileName = m.group(2);
					}
				}
			} else if (header.equals("content-type")) {
				type = value;
			}
		}
		if (name == null) {
			return;
		}
		if (fileName != null) {
			attachments.add(new Attachment(name, fileName, type, content));
			return;
		}
		String text = new String(content, StandardCharsets.UTF_8);
		if (name.equals("method")) {
			method = text;
		} else if (name.equals("appKey")) {
			appKey = text;
		} else if (name.equals("appSecret")) {
			appSecret = text;
		} else {
			params.put(name, text);
		}
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer:
		for (int i = from; i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}
}
