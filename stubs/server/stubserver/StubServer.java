// Stands in for the app's backend (WebSocket /socket/ plus HTTP uploads and downloads) on 127.0.0.1; not the real server.
package stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import org.java_websocket.WebSocket;
import org.java_websocket.WebSocketImpl;
import org.java_websocket.drafts.Draft;
import org.java_websocket.exceptions.InvalidDataException;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.handshake.ServerHandshakeBuilder;
import org.java_websocket.server.WebSocketServer;

/**
 * The backend replacement: the socket on ws://127.0.0.1:port/socket/ and plain HTTP on
 * http://127.0.0.1:httpPort/ (uploads at /upload, files under /media and /masks, SMS codes at
 * /sms?phone=...). Start it with {@code new StubServer(0).start()} or {@code main(port)}.
 */
public final class StubServer {
    private static final String[][] MASKS = {{"glasses", "3366cc"}, {"hat", "cc6633"}, {"whiskers", "33aa55"}};

    private final ScheduledExecutorService timers = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "stub-server-timers");
        t.setDaemon(true);
        return t;
    });
    private final State state = new State(timers);
    private final Map<String, CountDownLatch> held = new ConcurrentHashMap<>();
    private final int requestedPort, requestedHttpPort;
    private Server socket;
    private HttpServer http;

    public StubServer(int port) {
        this(port, 0);
    }

    public StubServer(int port, int httpPort) {
        requestedPort = port;
        requestedHttpPort = httpPort;
    }

    public static void main(String[] args) throws Exception {
        StubServer server = new StubServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080,
            args.length > 1 ? Integer.parseInt(args[1]) : 0).start();
        log("socket " + server.socketUrl() + ", http " + server.state.httpBase + " (SMS codes: /sms?phone=...)");
    }

    public StubServer start() throws IOException, InterruptedException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", requestedHttpPort), 0);
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
        state.httpBase = "http://127.0.0.1:" + http.getAddress().getPort();
        socket = new Server(new InetSocketAddress("127.0.0.1", requestedPort));
        socket.setReuseAddr(true);
        socket.start();
        synchronized (socket) {
            while (!socket.started && !socket.failed) socket.wait(100);
        }
        if (socket.failed) throw new IOException("socket port " + requestedPort + " unavailable");
        state.relayPort = socket.getPort();
        // The library's selector thread, done writing a connection's queue, sets its interest back to
        // read only; a reply a worker queues meanwhile (for a request read in the same pass) would wait
        // for the next write. Asking again for each connection with queued frames lets it go out.
        timers.scheduleWithFixedDelay(() -> {
            for (WebSocket conn : socket.getConnections())
                if (!((WebSocketImpl) conn).outQueue.isEmpty()) socket.onWriteDemand(conn);
        }, 50, 50, TimeUnit.MILLISECONDS);
        for (String[] mask : MASKS) addMask(mask[0], Integer.parseInt(mask[1], 16));
        return this;
    }

    public void stop() throws InterruptedException {
        socket.stop(1000);
        http.stop(0);
        timers.shutdownNow();
    }

    /** The socket's port (the one asked for, or the free one taken for 0). */
    public int port() {
        return socket.getPort();
    }

    public int httpPort() {
        return http.getAddress().getPort();
    }

    /** The value for the app's server preference. */
    public String socketUrl() {
        return "ws://127.0.0.1:" + port() + "/socket/";
    }

    // ---- what a test may do besides speaking the protocol ---------------------------------------

    /** The last SMS code sent to the phone (digits only, no '+'), or null. */
    public String smsCode(String phone) {
        synchronized (state) {
            return state.sms.get(phone);
        }
    }

    /** A token that the sign-in stand-in accepts for a new social identity with this name. */
    public String socialToken(String name) {
        synchronized (state) {
            String token = "social-" + Long.toHexString(System.nanoTime());
            state.socialTokens.put(token, "vk" + state.socialTokens.size() + ":" + name);
            return token;
        }
    }

    /** Marks a store purchase as paid, so validating its token succeeds and answers the store's order id. Nothing else does. */
    public void markPaid(String purchaseToken, String orderId) {
        synchronized (state) {
            state.paid.put(purchaseToken, orderId);
        }
    }

    /** The id of the user signed up with this phone, or 0. */
    public long userId(String phone) {
        synchronized (state) {
            for (State.User u : state.users.values()) if (phone.equals(u.phone)) return u.id;
            return 0;
        }
    }

    /** Moderation: sets a user's blocking status (no, block, asked_for_mistake, confirmed_block). */
    public void setBlockingStatus(long userId, String status) {
        synchronized (state) {
            state.setBlocking(state.users.get(userId), status);
            state.flush();
        }
    }

    /** Moderation: the reports received so far, each {reporter id, reported id, reason type}. */
    public List<long[]> reports() {
        synchronized (state) {
            return new java.util.ArrayList<>(state.reports);
        }
    }

    /** Moderation: marks an uploaded photo nsfw; its owner is told if it is a profile photo. */
    public void markPhotoNsfw(String photoId) {
        synchronized (state) {
            state.markNsfw(state.media.get(photoId));
            state.flush();
        }
    }

    /** Time: the match of the two users ends now, as when its day has run out. */
    public void expireMatch(long a, long b) {
        synchronized (state) {
            state.dialogs.get(State.key(a, b)).ended = State.now() - 1000;
        }
    }

    /** Network: requests with this action are answered only once the returned latch is counted down, as on a slow link. */
    public CountDownLatch hold(String action) {
        CountDownLatch release = new CountDownLatch(1);
        held.put(action, release);
        return release;
    }

    static void log(String line) {
        System.out.println("[stub-server] " + line);
    }

    // ---- socket -------------------------------------------------------------------------------

    private final class Server extends WebSocketServer {
        volatile boolean started, failed;

        Server(InetSocketAddress address) {
            super(address);
        }

        @Override
        public ServerHandshakeBuilder onWebsocketHandshakeReceivedAsServer(WebSocket conn, Draft draft,
                                                                           ClientHandshake request) throws InvalidDataException {
            if (!request.getResourceDescriptor().startsWith("/socket/")) throw new InvalidDataException(404, "not found");
            return super.onWebsocketHandshakeReceivedAsServer(conn, draft, request);
        }

        @Override
        public void onOpen(WebSocket conn, ClientHandshake handshake) {
            log("connected " + conn.getRemoteSocketAddress());
        }

        @Override
        public void onClose(WebSocket conn, int code, String reason, boolean remote) {
            state.onClose(conn);
        }

        @Override
        public void onMessage(WebSocket conn, String message) {
            // a request is parsed here only while a test holds some action; State parses it anyway
            if (!held.isEmpty()) {
                try {
                    CountDownLatch release = held.get(new JsonParser().parse(message).getAsJsonObject().get("action").getAsString());
                    if (release != null) release.await(30, TimeUnit.SECONDS);
                } catch (RuntimeException | InterruptedException ignored) {
                    // not an action request, or the server stops: State answers it as it is
                }
            }
            state.onMessage(conn, message);
        }

        @Override
        public void onError(WebSocket conn, Exception ex) {
            log("error " + ex);
            if (conn == null) {
                failed = true;
                synchronized (this) { notifyAll(); }
            }
        }

        @Override
        public void onStart() {
            started = true;
            synchronized (this) { notifyAll(); }
        }
    }

    // ---- HTTP ---------------------------------------------------------------------------------

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (ex.getRequestMethod().equals("POST") && path.equals("/upload")) {
                upload(ex);
            } else if (path.equals("/sms")) {
                String query = ex.getRequestURI().getRawQuery();
                String phone = query == null ? "" : URLDecoder.decode(query.replaceFirst("^phone=\\+?", ""), "UTF-8");
                StringBuilder text = new StringBuilder();
                synchronized (state) {
                    for (Map.Entry<String, String> e : state.sms.entrySet())
                        if (phone.isEmpty() || phone.equals(e.getKey())) text.append(e.getKey()).append(' ').append(e.getValue()).append('\n');
                }
                send(ex, text.length() == 0 ? 404 : 200, "text/plain", text.toString().getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/media/")) {
                String[] parts = path.split("/");
                State.Media m;
                synchronized (state) {
                    m = state.media.get(parts[2].replaceFirst("\\.mp4$", ""));
                }
                if (m == null) { send(ex, 404, "text/plain", new byte[0]); return; }
                String size = parts.length > 3 ? parts[3] : "";
                if (m.thumb != null) {
                    send(ex, 200, size.equals("thumb") ? "image/jpeg" : "video/mp4", size.equals("thumb") ? m.thumb : m.data);
                } else {
                    send(ex, 200, "image/jpeg", scaled(m.data, size.equals("small") ? 200 : size.equals("medium") ? 600 : 0));
                }
            } else {
                byte[] file;
                synchronized (state) {
                    file = state.files.get(path);
                }
                if (file == null) send(ex, 404, "text/plain", new byte[0]);
                else send(ex, 200, path.endsWith(".png") ? "image/png" : "application/zip", file);
            }
        } catch (RuntimeException e) {
            log("http error " + e);
            send(ex, 400, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * A multipart upload: part "data" with text part "type" (photo, image or screenshot) answers
     * with the stored Photo; parts "video" and "thumbnail" answer with the stored Video.
     */
    private void upload(HttpExchange ex) throws IOException {
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        String contentType = ex.getRequestHeaders().getFirst("Content-Type");
        byte[] body = readAll(ex.getRequestBody());
        Map<String, byte[]> parts = contentType == null || !contentType.contains("boundary=")
            ? new HashMap<>() : multipart(body, contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", ""));
        JsonObject reply;
        synchronized (state) {
            Long owner = auth == null ? null : state.tokens.get(auth.replaceFirst("^Bearer ", ""));
            if (owner == null) { send(ex, 401, "text/plain", new byte[0]); return; }
            State.Media m = new State.Media();
            m.owner = owner;
            if (parts.containsKey("data") && parts.containsKey("type")) {
                m.kind = new String(parts.get("type"), StandardCharsets.UTF_8);
                m.data = parts.get("data");
                BufferedImage image = read(m.data);
                if (image == null) { send(ex, 415, "text/plain", new byte[0]); return; }
                m.width = image.getWidth();
                m.height = image.getHeight();
            } else if (parts.containsKey("video") && parts.containsKey("thumbnail")) {
                m.kind = "video";
                m.data = parts.get("video");
                m.thumb = parts.get("thumbnail");
                BufferedImage image = read(m.thumb);
                m.width = image == null ? 0 : image.getWidth();
                m.height = image == null ? 0 : image.getHeight();
            } else {
                send(ex, 400, "text/plain", new byte[0]);
                return;
            }
            m.id = m.kind + "-" + Long.toHexString(System.nanoTime());
            state.media.put(m.id, m);
            reply = state.photo(m);
        }
        send(ex, 200, "application/json", reply.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** The named parts of a multipart/form-data body. */
    static Map<String, byte[]> multipart(byte[] body, String boundary) {
        Map<String, byte[]> parts = new HashMap<>();
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, delimiter, 0);
        while (at >= 0) {
            int headersStart = at + delimiter.length + 2;
            int next = indexOf(body, delimiter, headersStart);
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
            if (next < 0 || headersEnd < 0 || headersEnd > next) break;
            String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8);
            int name = headers.indexOf("name=\"");
            if (name >= 0) {
                byte[] content = new byte[next - 2 - (headersEnd + 4)];
                System.arraycopy(body, headersEnd + 4, content, 0, content.length);
                parts.put(headers.substring(name + 6, headers.indexOf('"', name + 6)), content);
            }
            at = next;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) if (data[i + j] != pattern[j]) continue outer;
            return i;
        }
        return -1;
    }

    private static BufferedImage read(byte[] data) {
        try {
            return ImageIO.read(new ByteArrayInputStream(data));
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    /** The image scaled so its longer side is at most max pixels (0: as stored), as JPEG. */
    private static byte[] scaled(byte[] data, int max) throws IOException {
        BufferedImage image = read(data);
        if (image == null || max == 0 || Math.max(image.getWidth(), image.getHeight()) <= max) return data;
        double f = (double) max / Math.max(image.getWidth(), image.getHeight());
        int w = Math.max(1, (int) (image.getWidth() * f)), h = Math.max(1, (int) (image.getHeight() * f));
        BufferedImage small = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = small.createGraphics();
        g.drawImage(image.getScaledInstance(w, h, Image.SCALE_SMOOTH), 0, 0, null);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(small, "jpg", out);
        return out.toByteArray();
    }

    /** A mask: a one-colour preview and a zip holding its mask.json. */
    private void addMask(String name, int rgb) throws IOException {
        BufferedImage preview = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = preview.createGraphics();
        g.setColor(new Color(rgb));
        g.fillRect(0, 0, 64, 64);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(preview, "png", png);
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream z = new ZipOutputStream(zip)) {
            z.putNextEntry(new ZipEntry("mask.json"));
            z.write(("{\"name\":\"" + name + "\",\"color\":\"#" + Integer.toHexString(rgb) + "\"}").getBytes(StandardCharsets.UTF_8));
            z.closeEntry();
        }
        synchronized (state) {
            state.files.put("/masks/" + name + ".png", png.toByteArray());
            state.files.put("/masks/" + name + ".zip", zip.toByteArray());
            state.masks.add(new String[]{name});
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
