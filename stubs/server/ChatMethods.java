/*
 * Stand-in for the school's backend, used by tests (the real one cannot be had): chat attachments.
 * Start: mvn -q test-compile exec:java -Dexec.classpathScope=test -Dexec.mainClass=stubs.server.ApiServer -Dejt.api.port=8080
 */
package stubs.server;

import com.google.gson.JsonObject;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

/**
 * ChatAttachmentsApi.UpdateImageFile (part img) and UpdateSoundFile (part voice, recodtime): keeps the
 * file that one user sends another and answers with the attachment record (C_Filename is the URL the
 * receiver downloads). A picture is served twice: NAME_large.jpg as sent, and NAME_small.jpg scaled
 * to at most SMALL pixels a side, which C_Filename names.
 */
public class ChatMethods {
	public static final int SMALL = 160;
	private static final AtomicInteger ids = new AtomicInteger();

	static void register(final ApiServer server) {
		server.register("ChatAttachmentsApi.UpdateImageFile", new ApiServer.ApiMethod() {
			@Override
			public JsonObject call(ApiRequest r) {
				ApiRequest.Attachment img = attachment(r, "img");
				int id = ids.incrementAndGet();
				BufferedImage picture = read(img.content);
				server.putFile("chat-" + id + "_large.jpg", "image/jpeg", img.content);
				String url = server.putFile("chat-" + id + "_small.jpg", "image/jpeg", small(picture));
				JsonObject o = record(server.school(), r, id, 1, url, img);
				o.addProperty("C_Width", picture.getWidth());
				o.addProperty("C_Height", picture.getHeight());
				return ApiServer.okObj("ChatAttachments", o);
			}
		});
		server.register("ChatAttachmentsApi.UpdateSoundFile", new ApiServer.ApiMethod() {
			@Override
			public JsonObject call(ApiRequest r) {
				ApiRequest.Attachment voice = attachment(r, "voice");
				int seconds;
				try {
					seconds = Integer.parseInt(r.param("recodtime"));
				} catch (NumberFormatException e) {
					throw new ApiServer.Failure("录音时长无效");
				}
				int id = ids.incrementAndGet();
				String url = server.putFile("chat-" + id + ".amr", "audio/amr", voice.content);
				JsonObject o = record(server.school(), r, id, 2, url, voice);
				o.addProperty("C_AudioRecordTime", String.valueOf(seconds));
				return ApiServer.okObj("ChatAttachments", o);
			}
		});
	}

	private static ApiRequest.Attachment attachment(ApiRequest r, String field) {
		for (ApiRequest.Attachment a : r.attachments()) {
			if (field.equals(a.field) && a.size() > 0) {
				return a;
			}
		}
		throw new ApiServer.Failure("没有收到文件");
	}

	private static JsonObject record(School school, ApiRequest r, int id, int type, String url,
			ApiRequest.Attachment file) {
		for (String user : new String[] { r.param("formuser"), r.param("touser") }) {
			if (user == null || school.userByLogin(user) == null) {
				throw new ApiServer.Failure("用户不存在");
			}
		}
		JsonObject o = new JsonObject();
		o.addProperty("ChatAttachmentsID", id);
		o.addProperty("C_SendUserName", r.param("formuser"));
		o.addProperty("C_ToUserName", r.param("touser"));
		o.addProperty("C_TypeID", type);
		o.addProperty("C_Filename", url);
		o.addProperty("C_Filetype", file.contentType);
		o.addProperty("C_FileSize", file.size());
		o.addProperty("C_AttachmentName", file.fileName);
		o.addProperty("CreateOn", School.formatDate(System.currentTimeMillis()));
		return o;
	}

	private static BufferedImage read(byte[] content) {
		try {
			BufferedImage picture = ImageIO.read(new ByteArrayInputStream(content));
			if (picture != null) {
				return picture;
			}
		} catch (IOException e) {
			// not a picture
		}
		throw new ApiServer.Failure("图片格式无效");
	}

	private static byte[] small(BufferedImage picture) {
		double scale = Math.min(1.0, (double) SMALL / Math.max(picture.getWidth(), picture.getHeight()));
		int w = Math.max(1, (int) (picture.getWidth() * scale));
		int h = Math.max(1, (int) (picture.getHeight() * scale));
		BufferedImage out = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		out.getGraphics().drawImage(picture.getScaledInstance(w, h, Image.SCALE_SMOOTH), 0, 0, null);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try {
			ImageIO.write(out, "jpg", bytes);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return bytes.toByteArray();
	}
}
