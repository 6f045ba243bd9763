/*
 * Stand-in for the tracking back-end that the app talks to: an HTTP server on this machine that
 * reads the app's binary protocol and answers in JSON from its in-memory data.
 */
package stubs.server;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

import com.android.tcd.galbs.common.util.RC4Encrypt;
import com.android.tcd.galbs.entity.Pupil;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.file.Paths;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Serves the URLs of the app's string resources: /galbs/userManage, /galbs/trajectoryAsk,
 * /galbs/systemManage, /galbs/uploadSingleFile, /om/dns and /om/errorLog, plus GET of uploaded
 * head images under /galbs/avator/. Protocol requests are dispatched on the path and the head's
 * request identity; anything unknown or garbled gets {"state":-1}.
 * <p>
 * Run: java stubs.server.BackendServer &lt;data.json&gt; [port]
 */
public class BackendServer {

    public static final int DEFAULT_PORT = 18080;
    private static final String AVATOR_PATH = "/galbs/avator/";
    private static final String UPLOAD_PATH = "/galbs/uploadSingleFile";
    private static final Pattern BOUNDARY = Pattern.compile("boundary=\"?([^\";]+)");
    private static final Pattern PART_NAME = Pattern.compile(";\\s*name=\"([^\"]*)\"");

    private final HttpServer http;
    private final BackendData data;
    private final Gson gson = new Gson();

    private BackendServer(HttpServer http, BackendData data) {
        this.http = http;
        this.data = data;
    }

    /**
     * Loads the seed file and starts listening on 127.0.0.1:port.
     */
    public static BackendServer start(int port, String dataFile) throws IOException {
        BackendData data;
        try {
            data = BackendData.load(Paths.get(dataFile));
        } catch (ParseException e) {
            throw new IOException("bad createTime in " + dataFile, e);
        }
        HttpServer http = HttpServer.create(
                new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        BackendServer server = new BackendServer(http, data);
        http.createContext("/", server::handle);
        http.start();
        return server;
    }

    public void stop() {
        http.stop(0);
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    /** The server's data, for checking what it received. */
    public BackendData getData() {
        return data;
    }

    public static void main(String[] args) throws IOException {
        if (args.length < 1) {
            System.err.println("usage: BackendServer <data.json> [port]");
            System.exit(2);
        }
        BackendServer server = start(args.length > 1 ? Integer.parseInt(args[1]) : DEFAULT_PORT, args[0]);
        System.out.println("Tracking back-end stand-in listening on http://127.0.0.1:" + server.getPort() + "/");
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            byte[] body = ex.getRequestBody().readAllBytes();
            if (path.startsWith(AVATOR_PATH)) {
                byte[] file = data.uploadBySn(path.substring(AVATOR_PATH.length()));
                send(ex, file == null ? 404 : 200, "application/octet-stream", file == null ? new byte[0] : file);
                return;
            }
            JsonObject reply;
            try {
                reply = UPLOAD_PATH.equals(path) ? upload(ex, body) : dispatch(path, RequestHead.read(body));
            } catch (Exception e) {
                reply = state(-1);
            }
            send(ex, 200, "application/json; charset=UTF-8", gson.toJson(reply).getBytes(UTF_8));
        } finally {
            ex.close();
        }
    }

    private JsonObject dispatch(String path, RequestHead head) throws ParseException {
        ByteBuffer c = head.content;
        switch (path + " " + head.requestIdentity) {
            case "/galbs/userManage 1001": { // LOGIN: userName(15) len(4) RC4 password(len)
                String user = RequestHead.readString(c, 15);
                byte[] password = RC4Encrypt.rc4(RequestHead.readBytes(c, RequestHead.readInt(c, 4)));
                return state(data.login(user, new String(password, UTF_8)));
            }
            case "/galbs/userManage 1003": { // SET_NICKNAME: phone(16) nickname(50)
                String phone = RequestHead.readString(c, 16);
                return state(data.setNickname(head.imsi, phone, RequestHead.readString(c, 50)));
            }
            case "/galbs/userManage 1004": { // AVATORICO: phone(16)
                String sn = data.newSn(head.imsi, RequestHead.readString(c, 16));
                JsonObject reply = state(sn == null ? -2 : 1);
                reply.addProperty("sn", sn);
                return reply;
            }
            case "/galbs/userManage 1005": { // SetPupil: type(1) len(4) JSON(len)
                int type = RequestHead.readInt(c, 1);
                String json = new String(RequestHead.readBytes(c, RequestHead.readInt(c, 4)), UTF_8);
                return state(data.setPupils(head.imsi, type, gson.fromJson(json, Pupil[].class)));
            }
            case "/galbs/trajectoryAsk 2001": { // GET_TRAJECTORY: startDate(19) endDate(19)
                SimpleDateFormat format = new SimpleDateFormat(BackendData.TIME_PATTERN);
                format.setLenient(false);
                long from = format.parse(RequestHead.readString(c, 19)).getTime();
                long to = format.parse(RequestHead.readString(c, 19)).getTime();
                List<BackendData.Point> points = data.track(head.userName, from, to);
                JsonObject reply = state(points == null ? -100101 : 1);
                reply.add("datas", gson.toJsonTree(points));
                return reply;
            }
            case "/galbs/systemManage 3001": // SUBMIT_ERRLOG: len(4) JSON(len)
            case "/om/errorLog 3001": {
                String json = new String(RequestHead.readBytes(c, RequestHead.readInt(c, 4)), UTF_8);
                data.addErrorLogs(JsonParser.parseString(json));
                return state(1);
            }
            case "/galbs/systemManage 3002": { // INITDATA
                JsonObject reply = state(1);
                reply.add("userProperties", gson.toJsonTree(data.wards(head.imsi)));
                return reply;
            }
            case "/om/dns 1001": { // REGISTER: imei(15)
                RequestHead.readString(c, 15);
                JsonObject reply = new JsonObject();
                reply.addProperty("host", data.omHost());
                reply.addProperty("port", data.omPort());
                reply.addProperty("state", 1);
                return reply;
            }
            default:
                return state(-1);
        }
    }

    /** multipart/form-data with the sn and the file part "AvatorIco". */
    private JsonObject upload(HttpExchange ex, byte[] body) {
        Matcher m = BOUNDARY.matcher(String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")));
        if (!m.find()) {
            return state(-1);
        }
        Map<String, byte[]> parts = parts(body, m.group(1));
        byte[] sn = parts.get("sn");
        byte[] file = parts.get("AvatorIco");
        if (sn == null || file == null) {
            return state(-1);
        }
        String snText = new String(sn, UTF_8).trim();
        String url = "http://127.0.0.1:" + getPort() + AVATOR_PATH + snText;
        if (!data.storeUpload(snText, file, url)) {
            return state(-2);
        }
        JsonObject reply = state(1);
        reply.addProperty("avatorUrl", url);
        return reply;
    }

    /** The contents of a multipart body by part name. */
    private static Map<String, byte[]> parts(byte[] body, String boundary) {
        Map<String, byte[]> parts = new HashMap<>();
        // A CRLF in front lets the first delimiter be found like the others.
        byte[] b = new byte[body.length + 2];
        b[0] = '\r';
        b[1] = '\n';
        System.arraycopy(body, 0, b, 2, body.length);
        byte[] delimiter = ("\r\n--" + boundary).getBytes(ISO_8859_1);
        int start = indexOf(b, delimiter, 0);
        while (start >= 0) {
            int headers = start + delimiter.length + 2;
            int next = indexOf(b, delimiter, headers);
            int blank = indexOf(b, "\r\n\r\n".getBytes(ISO_8859_1), headers);
            if (next < 0 || blank < 0 || blank > next) {
                break;
            }
            Matcher m = PART_NAME.matcher(new String(b, headers, blank - headers, UTF_8));
            if (m.find()) {
                parts.put(m.group(1), Arrays.copyOfRange(b, blank + 4, next));
            }
            start = next;
        }
        return parts;
    }

    private static int indexOf(byte[] b, byte[] target, int from) {
        for (int i = Math.max(from, 0); i <= b.length - target.length; i++) {
            if (Arrays.equals(b, i, i + target.length, target, 0, target.length)) {
                return i;
            }
        }
        return -1;
    }

    private static JsonObject state(int state) {
        JsonObject reply = new JsonObject();
        reply.addProperty("state", state);
        return reply;
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        ex.getResponseBody().write(bytes);
    }
}
