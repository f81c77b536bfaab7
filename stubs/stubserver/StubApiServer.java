// Stand-in for the app's API server (ServerConstants' /collection-api/rest/), for local runs.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A small in-memory API server on 127.0.0.1. Requests are JSON {"header": {...}, "body": {...}}
 * and answers are JSON {"code", "data", "msg", "serverTime"}, with code "0" for success. Files
 * are kept in the directory given to the constructor.
 */
public class StubApiServer {

    private static final String ROOT = "/collection-api/rest/";
    private static final String USER_PATH = ROOT + "user/";
    private static final String FILES_PATH = ROOT + "files/";

    private static final String CODE_OK = "0";
    private static final String CODE_BAD_REQUEST = "1000";
    private static final String CODE_MISSING_FIELD = "1001";
    private static final String CODE_MOBILE_TAKEN = "1002";
    private static final String CODE_UNKNOWN_MOBILE = "1003";
    private static final String CODE_WRONG_PASSWORD = "1004";
    private static final String CODE_BAD_TOKEN = "1005";
    private static final String CODE_NOT_FOUND = "404";

    private static final Pattern BOUNDARY =
            Pattern.compile("(?i);\\s*boundary\\s*=\\s*(?:\"([^\"]+)\"|([^;\\s]+))");
    private static final Pattern PART_NAME =
            Pattern.compile("(?i)(?:^|;)\\s*name\\s*=\\s*(?:\"([^\"]*)\"|([^;\\s]*))");

    private static final byte[] CRLF = {'\r', '\n'};
    private static final byte[] HEADER_END = {'\r', '\n', '\r', '\n'};

    private final Gson gson = new GsonBuilder().serializeNulls().create();
    private final File fileDir;
    /** Accounts by mobile; guarded by itself. */
    private final Map<String, Account> accounts = new HashMap<>();

    private HttpServer server;
    private ExecutorService executor;

    public StubApiServer(File fileDir) {
        this.fileDir = fileDir;
    }

    /**
     * Starts on a free port and returns the base URL, ending in "/collection-api/rest/".
     */
    public String start() throws IOException {
        if (!fileDir.isDirectory() && !fileDir.mkdirs()) {
            throw new IOException("Cannot create " + fileDir);
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext(USER_PATH, this::handleUser);
        server.createContext(FILES_PATH, this::handleFiles);
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + ROOT;
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
        if (executor != null) {
            executor.shutdownNow();
            executor = null;
        }
    }

    // region - user

    private void handleUser(HttpExchange exchange) throws IOException {
        try {
            String action = exchange.getRequestURI().getPath().substring(USER_PATH.length());
            if (!"POST".equals(exchange.getRequestMethod())
                    || !(action.equals("register") || action.equals("login")
                    || action.equals("upgrade"))) {
                sendJson(exchange, 404, envelope(CODE_NOT_FOUND, null, "接口不存在"));
                return;
            }
            String text = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
            JsonObject header;
            JsonObject body;
            try {
                JsonObject request = gson.fromJson(text, JsonObject.class);
                if (request == null || !request.has("body") || !request.get("body").isJsonObject()) {
                    sendJson(exchange, 200, envelope(CODE_BAD_REQUEST, null, "请求格式错误"));
                    return;
                }
                body = request.getAsJsonObject("body");
                JsonElement headerElement = request.get("header");
                header = headerElement != null && headerElement.isJsonObject()
                        ? headerElement.getAsJsonObject() : new JsonObject();
            } catch (JsonParseException e) {
                sendJson(exchange, 200, envelope(CODE_BAD_REQUEST, null, "请求格式错误"));
                return;
            }
            Map<String, Object> answer;
            try {
                if (action.equals("register")) {
                    answer = register(body);
                } else if (action.equals("login")) {
                    answer = login(body);
                } else {
                    answer = upgrade(header, body);
                }
            } catch (IllegalArgumentException e) {
                answer = envelope(CODE_BAD_REQUEST, null, e.getMessage());
            }
            sendJson(exchange, 200, answer);
        } finally {
            exchange.close();
        }
    }

    private Map<String, Object> register(JsonObject body) {
        String mobile = field(body, "mobile");
        String password = field(body, "password");
        Map<String, Object> missing = missingCredential(mobile, password);
        if (missing != null) {
            return missing;
        }
        synchronized (accounts) {
            if (accounts.containsKey(mobile)) {
                return envelope(CODE_MOBILE_TAKEN, null, "该手机号已注册");
            }
            Account account = new Account();
            account.password = password;
            account.info.mobile = mobile;
            account.info.token = UUID.randomUUID().toString();
            accounts.put(mobile, account);
            return envelope(CODE_OK, gson.toJsonTree(account.info), "注册成功");
        }
    }

    private Map<String, Object> login(JsonObject body) {
        String mobile = field(body, "mobile");
        String password = field(body, "password");
        Map<String, Object> missing = missingCredential(mobile, password);
        if (missing != null) {
            return missing;
        }
        synchronized (accounts) {
            Account account = accounts.get(mobile);
            if (account == null) {
                return envelope(CODE_UNKNOWN_MOBILE, null, "该手机号未注册");
            }
            if (!account.password.equals(password)) {
                return envelope(CODE_WRONG_PASSWORD, null, "密码错误");
            }
            account.info.token = UUID.randomUUID().toString();
            return envelope(CODE_OK, gson.toJsonTree(account.info), "登录成功");
        }
    }

    /**
     * The answer for an empty mobile or password, or null when both are given.
     */
    private static Map<String, Object> missingCredential(String mobile, String password) {
        if (isEmpty(mobile)) {
            return envelope(CODE_MISSING_FIELD, null, "手机号不能为空");
        }
        if (isEmpty(password)) {
            return envelope(CODE_MISSING_FIELD, null, "密码不能为空");
        }
        return null;
    }

    private Map<String, Object> upgrade(JsonObject header, JsonObject body) {
        String mobile = field(body, "mobile");
        String token = field(header, "token");
        if (isEmpty(token)) {
            token = field(body, "token");
        }
        if (isEmpty(mobile)) {
            return envelope(CODE_MISSING_FIELD, null, "手机号不能为空");
        }
        // Read every field first, so a malformed one leaves the account unchanged.
        String realName = field(body, "realName");
        String certNo = field(body, "certNo");
        String level = field(body, "level");
        String collectorNo = field(body, "collectorNo");
        String authStep = field(body, "authStep");
        String authStepStatus = field(body, "authStepStatus");
        String password = field(body, "password");
        synchronized (accounts) {
            Account account = accounts.get(mobile);
            if (account == null) {
                return envelope(CODE_UNKNOWN_MOBILE, null, "该手机号未注册");
            }
            if (isEmpty(token) || !token.equals(account.info.token)) {
                return envelope(CODE_BAD_TOKEN, null, "登录已失效，请重新登录");
            }
            UserInfo info = account.info;
            if (realName != null) {
                info.realName = realName;
            }
            if (certNo != null) {
                info.certNo = certNo;
            }
            if (level != null) {
                info.level = level;
            }
            if (collectorNo != null) {
                info.collectorNo = collectorNo;
            }
            if (authStep != null) {
                info.authStep = authStep;
            }
            if (authStepStatus != null) {
                info.authStepStatus = authStepStatus;
            }
            if (!isEmpty(password)) {
                account.password = password;
            }
            return envelope(CODE_OK, gson.toJsonTree(info), "更新成功");
        }
    }

    // endregion

    // region - files

    private void handleFiles(HttpExchange exchange) throws IOException {
        try {
            String name = exchange.getRequestURI().getPath().substring(FILES_PATH.length());
            if (name.isEmpty() || name.contains("/") || name.contains("\\")
                    || name.contains("..")) {
                sendJson(exchange, 400, envelope(CODE_BAD_REQUEST, null, "文件名无效"));
                return;
            }
            File file = new File(fileDir, name);
            String method = exchange.getRequestMethod();
            if ("GET".equals(method)) {
                download(exchange, file);
            } else if ("POST".equals(method)) {
                upload(exchange, file);
            } else {
                sendJson(exchange, 405, envelope(CODE_NOT_FOUND, null, "不支持的请求方法"));
            }
        } finally {
            exchange.close();
        }
    }

    private void download(HttpExchange exchange, File file) throws IOException {
        if (!file.isFile()) {
            sendJson(exchange, 404, envelope(CODE_NOT_FOUND, null, "文件不存在"));
            return;
        }
        long length = file.length();
        exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
        // A length of -1 tells HttpServer there is no body; it then sends Content-Length: 0.
        exchange.sendResponseHeaders(200, length == 0 ? -1 : length);
        if (length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                Files.copy(file.toPath(), out);
            }
        }
    }

    private void upload(HttpExchange exchange, File file) throws IOException {
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        String boundary = null;
        if (contentType != null
                && contentType.toLowerCase(Locale.US).startsWith("multipart/form-data")) {
            Matcher matcher = BOUNDARY.matcher(contentType);
            if (matcher.find()) {
                boundary = matcher.group(1) != null ? matcher.group(1) : matcher.group(2);
            }
        }
        if (boundary == null) {
            sendJson(exchange, 200, envelope(CODE_BAD_REQUEST, null, "需要multipart/form-data请求"));
            return;
        }
        byte[] content = findPart(readAll(exchange.getRequestBody()), boundary, "file");
        if (content == null) {
            sendJson(exchange, 200, envelope(CODE_MISSING_FIELD, null, "缺少file字段"));
            return;
        }
        Files.write(file.toPath(), content);
        Map<String, Object> data = new HashMap<>();
        data.put("name", file.getName());
        data.put("size", content.length);
        sendJson(exchange, 200, envelope(CODE_OK, data, "上传成功"));
    }

    /**
     * Returns the content of the part with the given name in a multipart body, or null when it
     * is missing or the body is malformed.
     */
    private static byte[] findPart(byte[] data, String boundary, String partName) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] nextDelimiter = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(data, delimiter, 0);
        if (pos < 0) {
            return null;
        }
        pos += delimiter.length;
        while (true) {
            // "--" right after a delimiter closes the body.
            if (pos + 1 < data.length && data[pos] == '-' && data[pos + 1] == '-') {
                return null;
            }
            int lineEnd = indexOf(data, CRLF, pos);
            if (lineEnd < 0) {
                return null;
            }
            int headersStart = lineEnd + CRLF.length;
            int headersEnd;
            int contentStart;
            if (startsWith(data, CRLF, headersStart)) {
                // A part without headers.
                headersEnd = headersStart;
                contentStart = headersStart + CRLF.length;
            } else {
                headersEnd = indexOf(data, HEADER_END, headersStart);
                if (headersEnd < 0) {
                    return null;
                }
                contentStart = headersEnd + HEADER_END.length;
            }
            int contentEnd = indexOf(data, nextDelimiter, contentStart);
            if (contentEnd < 0) {
                return null;
            }
            String headers = new String(data, headersStart, headersEnd - headersStart,
                    StandardCharsets.UTF_8);
            if (partName.equals(partName(headers))) {
                byte[] content = new byte[contentEnd - contentStart];
                System.arraycopy(data, contentStart, content, 0, content.length);
                return content;
            }
            pos = contentEnd + nextDelimiter.length;
        }
    }

    /**
     * Returns the name parameter of the part's Content-Disposition header, or null.
     */
    private static String partName(String headers) {
        for (String line : headers.split("\r\n")) {
            int colon = line.indexOf(':');
            if (colon < 0
                    || !line.substring(0, colon).trim().equalsIgnoreCase("Content-Disposition")) {
                continue;
            }
            Matcher matcher = PART_NAME.matcher(line.substring(colon + 1));
            if (matcher.find()) {
                return matcher.group(1) != null ? matcher.group(1) : matcher.group(2);
            }
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        for (int i = from; i <= data.length - pattern.length; i++) {
            if (startsWith(data, pattern, i)) {
                return i;
            }
        }
        return -1;
    }

    private static boolean startsWith(byte[] data, byte[] pattern, int offset) {
        if (offset < 0 || offset + pattern.length > data.length) {
            return false;
        }
        for (int i = 0; i < pattern.length; i++) {
            if (data[offset + i] != pattern[i]) {
                return false;
            }
        }
        return true;
    }

    // endregion

    // region - helpers

    private static Map<String, Object> envelope(String code, Object data, String msg) {
        Map<String, Object> map = new HashMap<>();
        map.put("code", code);
        map.put("data", data);
        map.put("msg", msg);
        map.put("serverTime", System.currentTimeMillis());
        return map;
    }

    private void sendJson(HttpExchange exchange, int status, Map<String, Object> answer)
            throws IOException {
        byte[] bytes = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int count;
        while ((count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
        return out.toByteArray();
    }

    /**
     * Returns a string field of the object, or null when absent or null. Objects and arrays are
     * rejected, since every field is a plain value.
     */
    private static String field(JsonObject object, String name) {
        JsonElement element = object.get(name);
        if (element == null || element.isJsonNull()) {
            return null;
        }
        if (!element.isJsonPrimitive()) {
            throw new IllegalArgumentException("字段" + name + "格式错误");
        }
        return element.getAsString();
    }

    private static boolean isEmpty(String text) {
        return text == null || text.trim().isEmpty();
    }

    // endregion

    private static final class Account {
        String password;
        final UserInfo info = new UserInfo();
    }

    /**
     * Same fields and names as the app's Student.UserInfo (accountInfo is never filled).
     */
    private static final class UserInfo {
        String mobile;
        String token;
        String certNo;
        String level;
        String collectorNo;
        String authStep;
        String authStepStatus;
        String realName;
    }
}
