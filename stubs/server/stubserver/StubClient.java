// Stands in for another user of the app's backend in runs and tests: a plain socket client of StubServer.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.imageio.ImageIO;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

/**
 * Speaks the protocol as a second user: {@code call} sends one action and waits for its reply,
 * {@code event} waits for a pushed event. {@code signUp} makes a complete profile with one photo.
 */
public final class StubClient implements AutoCloseable {
    private static final long TIMEOUT_MS = 30_000;

    private final StubServer server;
    private final WebSocketClient ws;
    private final ArrayDeque<JsonObject> replies = new ArrayDeque<>();
    private final List<JsonObject> events = new ArrayList<>();
    private String token = "";
    private String uploadUrl = "";
    /** The signed-in user's id, 0 before sign-in. */
    public long id;

    /** The signed-in user's session token, "" before sign-in. */
    public String token() {
        return token;
    }

    public StubClient(StubServer server) throws InterruptedException {
        this.server = server;
        ws = new WebSocketClient(URI.create(server.socketUrl())) {
            @Override
            public void onOpen(ServerHandshake handshake) {
            }

            @Override
            public void onMessage(String message) {
                JsonObject o = new JsonParser().parse(message).getAsJsonObject();
                synchronized (StubClient.this) {
                    (o.has("event") ? events : replies).add(o);
                    StubClient.this.notifyAll();
                }
            }

            @Override
            public void onClose(int code, String reason, boolean remote) {
            }

            @Override
            public void onError(Exception ex) {
                StubServer.log("client error " + ex);
            }
        };
        if (!ws.connectBlocking()) throw new IllegalStateException("cannot connect to " + server.socketUrl());
    }

    /** Sends action with body keys and values given in pairs, and returns the reply. */
    public JsonObject call(String action, Object... keysAndValues) throws InterruptedException {
        JsonObject body = new JsonObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            Object v = keysAndValues[i + 1];
            body.add((String) keysAndValues[i], v instanceof JsonElement ? (JsonElement) v : new Gson().toJsonTree(v));
        }
        return call(action, body);
    }

    public synchronized JsonObject call(String action, JsonObject body) throws InterruptedException {
        body.addProperty("token", token);
        body.addProperty("platform", "android");
        JsonObject request = new JsonObject();
        request.addProperty("action", action);
        request.add("body", body);
        ws.send(request.toString());
        long end = System.currentTimeMillis() + TIMEOUT_MS;
        while (replies.isEmpty() && System.currentTimeMillis() < end) wait(100);
        if (replies.isEmpty()) throw new IllegalStateException("no reply to " + action);
        return replies.poll();
    }

    /** Waits for and takes the first pushed event with this name, or returns null at the timeout. */
    public synchronized JsonObject event(String name, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        do {
            for (Iterator<JsonObject> it = events.iterator(); it.hasNext(); ) {
                JsonObject e = it.next();
                if (e.get("event").getAsString().equals(name)) {
                    it.remove();
                    return e;
                }
            }
            wait(50);
        } while (System.currentTimeMillis() < end);
        return null;
    }

    /** Signs in by phone with the code the SMS stand-in sent, as the app does. */
    public StubClient signIn(String phone) throws InterruptedException {
        check(call("auth_phone", "phone", phone, "lang", 1));
        JsonObject reply = check(call("confirm", "phone", phone, "code", server.smsCode(phone)));
        token = reply.get("token").getAsString();
        id = reply.getAsJsonObject("user").get("id").getAsLong();
        uploadUrl = reply.getAsJsonObject("config").get("upload_url").getAsString();
        return this;
    }

    /** Signs in and completes the profile (birth as yyyy-MM-dd, gender 1 male or 2 female) with one photo. */
    public StubClient signUp(String phone, String name, String birth, int gender) throws InterruptedException, IOException {
        signIn(phone);
        String photo = upload(photo(gender == 1 ? Color.BLUE : Color.MAGENTA)).get("string_id").getAsString();
        check(call("my_profile", "name", name, "birth", birth, "gender", gender,
            "photos_string_ids", new Gson().toJsonTree(new String[]{photo})));
        return this;
    }

    /** Uploads a JPEG as a profile photo and returns the stored Photo. */
    public JsonObject upload(byte[] jpeg) throws IOException {
        return upload("data", jpeg, "type", "photo".getBytes(StandardCharsets.UTF_8));
    }

    /** Uploads a video message (its bytes and a JPEG thumbnail) and returns the stored Video. */
    public JsonObject uploadVideo(byte[] video, byte[] thumbnail) throws IOException {
        return upload("video", video, "thumbnail", thumbnail);
    }

    private JsonObject upload(String name1, byte[] part1, String name2, byte[] part2) throws IOException {
        String boundary = "stub" + System.nanoTime();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + name1 + "\"; filename=\"" + name1 + "\"\r\n"
            + "Content-Type: application/octet-stream\r\n\r\n").getBytes(StandardCharsets.UTF_8));
        body.write(part1);
        body.write(("\r\n--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + name2 + "\"\r\n\r\n").getBytes(StandardCharsets.UTF_8));
        body.write(part2);
        body.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
        HttpURLConnection c = (HttpURLConnection) new URL(uploadUrl).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Authorization", "Bearer " + token);
        c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toByteArray());
        }
        if (c.getResponseCode() != 200) throw new IOException("upload failed: " + c.getResponseCode());
        try (InputStream in = c.getInputStream()) {
            return new JsonParser().parse(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    /** A plain one-colour JPEG. */
    public static byte[] photo(Color color) throws IOException {
        BufferedImage image = new BufferedImage(120, 160, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(color);
        g.fillRect(0, 0, 120, 160);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", out);
        return out.toByteArray();
    }

    private static JsonObject check(JsonObject reply) {
        if (!"success".equals(reply.get("status").getAsString()))
            throw new IllegalStateException("request failed: " + reply);
        return reply;
    }

    @Override
    public void close() throws InterruptedException {
        ws.closeBlocking();
    }
}
