// A stand-in for the app's backend (vchat.common.BuildConfig.BASE_URL; the app is pointed at it
// with the system property faceme.base_url): a small HTTP server on loopback with its state in
// memory. It also takes the report SDK's posts (com.sylelix.innocommon, POST /v1/report; the app
// is pointed at it with the system property faceme.report_url).
package stubs.backend;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Answers the form POSTs of vchat.common.http.ApiService's paths, and GET
 * /common/commonApi/AppStart (the legacy AppApi), with {"code": 200, "msg": "...", "data": {...}};
 * a failure has another code and its message. Calls that need a user take its token from the
 * "token" header or form field and answer code 2006 without a known one. Sign-in codes are random
 * and printed to System.out, as the SMS would carry them. Uploaded avatars are served back over
 * GET at the url that uploadPic returns.
 */
public class BackendServer {

    private static final int OK = 200;
    private static final int MISSING_PARAM = 1001;
    private static final int WRONG_CODE = 1002;
    private static final int SIGNED_OUT = 2006;

    private interface Api {
        Object answer(Map<String, String> form, User user) throws Failure;
    }

    private static class Failure extends Exception {
        final int code;

        Failure(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    private static class User {
        long id;
        String telephone;
        String token;
        String nickname;
        int sex;
        /** Path of an uploaded picture. */
        String avatar;
        int preVideo = 1;
        int authorizePhone;
        /** Last change of the profile. */
        long updateTime;
        /** The update_time that the app reported as stored. */
        long fetchedTime;
        /** The uploaded phone book: telephone to the name in it and when it came. */
        final Map<String, Contact> contacts = new HashMap<>();
        final Set<Long> blocked = new HashSet<>();
    }

    private static class Contact {
        final String name;
        final long time;

        Contact(String name, long time) {
            this.name = name;
            this.time = time;
        }
    }

    private final Gson gson = new Gson();
    private final Random random = new SecureRandom();
    private final HttpServer server;
    private final String baseUrl;

    private final Map<String, Api> open = new HashMap<>();
    private final Map<String, Api> signedIn = new HashMap<>();

    private final Map<String, User> usersByPhone = new HashMap<>();
    private final Map<String, User> usersByToken = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, byte[]> uploads = new HashMap<>();
    private final List<Map<String, Object>> calls = new ArrayList<>();
    private long lastUserId = 10000;
    /** The update that appUpdate offers; null while the app's version 1 is the newest. */
    private volatile Map<String, Object> update;
    /** The report SDK's app key that signs its posts; null refuses them all. */
    private volatile String reportKey;
    private final List<Map<String, Object>> reports = new CopyOnWriteArrayList<>();
    private final List<Map<String, Object>> refusedReports = new CopyOnWriteArrayList<>();

    public static void main(String[] args) throws IOException {
        System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 0).baseUrl());
    }

    /** Port 0 takes any free port. */
    public static BackendServer start(int port) throws IOException {
        return new BackendServer(port);
    }

    private BackendServer(int port) throws IOException {
        open.put("/common/commonApi/AppConfig", (form, user) -> config());
        open.put("/common/commonApi/AppUpdate", (form, user) -> updateInfo());
        open.put("/user/loginApi/LoginMobile", this::loginMobile);
        open.put("/user/loginApi/LoginCode", this::loginCode);
        signedIn.put("/user/userApi/GetUserInfo", (form, user) -> userInfo(user, false));
        signedIn.put("/user/userApi/PersonalSetting", this::personalSetting);
        signedIn.put("/user/userApi/UploadPic", this::uploadPic);
        signedIn.put("/contacts/contactsApi/CheckUserActiveByTel",
                (form, user) -> map("active", usersByPhone.containsKey(form.get("telephone")) ? 1 : 0));
        signedIn.put("/contacts/contactsApi/AddBlock", (form, user) -> {
            user.blocked.add(Long.parseLong(form.get("slave_user_id")));
            return null;
        });
        signedIn.put("/contacts/contactsApi/DelBlock", (form, user) -> {
            user.blocked.remove(Long.parseLong(form.get("slave_user_id")));
            return map("weight", 2);
        });
        signedIn.put("/contacts/contactsApi/BindTk", (form, user) -> {
            user.authorizePhone = 1;
            return null;
        });
        signedIn.put("/contacts/contactsApi/FetchRemoteContacts", (form, user) -> map(
                "update_time", System.currentTimeMillis(),
                "relation_info", relations(user, user.contacts.keySet(),
                        "all".equals(form.get("get_type")) ? -1 : user.fetchedTime)));
        signedIn.put("/contacts/contactsApi/PushLocalContacts", this::pushLocalContacts);
        signedIn.put("/contacts/contactsApi/ReportRemoteFetchContactsSuccess", (form, user) -> {
            user.fetchedTime = Long.parseLong(form.get("update_time"));
            return null;
        });
        signedIn.put("/call/callApi/CallMessage", this::callMessage);

        InetAddress loopback = InetAddress.getLoopbackAddress();
        server = HttpServer.create(new InetSocketAddress(loopback, port), 0);
        server.createContext("/", this::handle);
        server.start();
        baseUrl = "http://" + loopback.getHostAddress() + ":" + server.getAddress().getPort() + "/";
    }

    public String baseUrl() {
        return baseUrl;
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * The stand-in's control for tests and runs: from now on appUpdate offers version newVersion
     * (the app has 1), named name, with info and the download url; force makes it a forced update.
     */
    public void setUpdate(int newVersion, String name, String info, String url, boolean force) {
        update = map("is_force", force ? 1 : 0, "new_version", newVersion, "old_version", 1, "url", url,
                "new_version_name", name, "old_version_name", "1.0", "info", info, "platform", 1);
    }

    /**
     * The stand-in's control for tests and runs: the app key with which the report SDK signs its
     * posts (the app's R.string.inno_app_key); until it is set every report is refused.
     */
    public void setReportKey(String appKey) {
        reportKey = appKey;
    }

    /**
     * The stand-in's test hook: the report posts taken so far, each body as JSON
     * ({"common": {...}, "events": [{"@_type": ..., ...}]}), in the order they came.
     */
    public List<Map<String, Object>> reports() {
        return Collections.unmodifiableList(reports);
    }

    /** The stand-in's test hook: the report posts refused for their signature, as reports() has them. */
    public List<Map<String, Object>> refusedReports() {
        return Collections.unmodifiableList(refusedReports);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.equals("/v1/report") && "POST".equals(exchange.getRequestMethod())) {
            report(exchange);
            return;
        }
        if (path.startsWith("/monitor/") && "POST".equals(exchange.getRequestMethod())) {
            monitorReport(exchange, path);
            return;
        }
        if ("GET".equals(exchange.getRequestMethod())) {
            if (path.equals("/common/commonApi/AppStart")) {
                sendJson(exchange, envelope(OK, "ok", launchConfig()));
            } else if (uploads.containsKey(path)) {
                send(exchange, 200, "image/jpeg", uploads.get(path));
            } else if (path.startsWith("/h5/")) {
                String page = path.substring(4).replace(".html", "");
                send(exchange, 200, "text/html; charset=utf-8", ("<html><head><title>FaceMe " + page
                        + "</title><script>function goReferrer() { if (history.length > 1) history.back();"
                        + " else app.event('GOBACK', ''); }</script></head><body><h1>FaceMe " + page
                        + "</h1></body></html>").getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
            return;
        }
        Api api = open.containsKey(path) ? open.get(path) : signedIn.get(path);
        if (api == null) {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        Map<String, String> form = form(read(exchange.getRequestBody()));
        try {
            User user = null;
            if (signedIn.containsKey(path)) {
                String token = exchange.getRequestHeaders().getFirst("token");
                user = usersByToken.get(token != null ? token : form.get("token"));
                if (user == null) {
                    throw new Failure(SIGNED_OUT, "Please sign in again");
                }
            }
            sendJson(exchange, envelope(OK, "ok", api.answer(form, user)));
        } catch (Failure failure) {
            sendJson(exchange, envelope(failure.code, failure.getMessage(), null));
        }
    }

    /**
     * A report post: its X-Sign header carries r, t and v = md5(body + app key + r + t), as the
     * SDK's HttpConnection makes it. A valid one is kept and answered 200; another is answered 401,
     * which the SDK sends again later.
     */
    private void report(HttpExchange exchange) throws IOException {
        String body = read(exchange.getRequestBody());
        String header = exchange.getRequestHeaders().getFirst("X-Sign");
        Map<String, String> sign = form(header == null ? "" : header);
        String key = reportKey;
        boolean valid = key != null && sign.get("v") != null
                && sign.get("v").equals(md5(body + key + sign.get("r") + sign.get("t")));
        Map<String, Object> report = gson.fromJson(body, new TypeToken<Map<String, Object>>() {}.getType());
        if (valid) {
            reports.add(report);
            sendJson(exchange, envelope(OK, "ok", null));
        } else {
            refusedReports.add(report);
            send(exchange, 401, "text/plain", "bad signature".getBytes(StandardCharsets.UTF_8));
        }
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    // The call-quality monitors (com.belvitec.media.monitor; the app is pointed at them with the
    // system property faceme.monitor_url = this server's base url + "monitor/"): InnoReport posts
    // its reports to /monitor/v1/report, HMac its session reports to /monitor/report.
    /** The monitors' keys: InnoReport's cid and key, HMac's access and secret keys and the host it signs. */
    private volatile String[] monitorKeys;
    private final List<Map<String, Object>> qualityReports = new CopyOnWriteArrayList<>();
    private final List<Map<String, Object>> sessionReports = new CopyOnWriteArrayList<>();

    /**
     * The stand-in's control for tests and runs: the keys with which the monitors sign their posts
     * (InnoReport's cid and key, HMac's access key, secret key and the host name it signs for);
     * until they are set every monitor post is refused.
     */
    public void setMonitorKeys(String cid, String key, String accessKey, String secretKey, String signedHost) {
        monitorKeys = new String[]{cid, key, accessKey, secretKey, signedHost};
    }

    /**
     * The stand-in's test hook: InnoReport's posts taken so far, each body as JSON
     * ({"events": [{"evtType": ..., ...}]}), in the order they came.
     */
    public List<Map<String, Object>> qualityReports() {
        return Collections.unmodifiableList(qualityReports);
    }

    /**
     * The stand-in's test hook: HMac's session reports taken so far, each body as JSON
     * ({"app_id": ..., "id": ..., "events": [{"event_type": ..., "event_param": "{...}"}]}).
     */
    public List<Map<String, Object>> sessionReports() {
        return Collections.unmodifiableList(sessionReports);
    }

    /**
     * InnoReport's X-Sign is cid, r, t and v = md5(body + key + r + t); HMac's Authorization is
     * "HMAC-SHA256 Credential=access key, Signature=" Base64(HMAC-SHA256 with the secret key of
     * method, host, path and body joined by newlines). A valid post is kept and answered 200 with
     * code "000"; another gets 401.
     */
    private void monitorReport(HttpExchange exchange, String path) throws IOException {
        String body = read(exchange.getRequestBody());
        String[] keys = monitorKeys;
        boolean valid = false;
        List<Map<String, Object>> kept = null;
        if (path.equals("/monitor/v1/report")) {
            String header = exchange.getRequestHeaders().getFirst("X-Sign");
            Map<String, String> sign = form(header == null ? "" : header);
            valid = keys != null && keys[0].equals(sign.get("cid")) && sign.get("v") != null
                    && sign.get("v").equals(md5(body + keys[1] + sign.get("r") + sign.get("t")));
            kept = qualityReports;
        } else if (path.equals("/monitor/report")) {
            String header = exchange.getRequestHeaders().getFirst("Authorization");
            valid = keys != null && header != null && header.equals("HMAC-SHA256 Credential=" + keys[2]
                    + ", Signature=" + hmacSha256(keys[3], "POST\n" + keys[4] + "\n/report\n" + body));
            kept = sessionReports;
        }
        if (valid) {
            kept.add(gson.fromJson(body, new TypeToken<Map<String, Object>>() {}.getType()));
            sendJson(exchange, map("code", "000"));
        } else {
            send(exchange, 401, "text/plain", "bad signature".getBytes(StandardCharsets.UTF_8));
        }
    }

    private static String hmacSha256(String key, String text) {
        try {
            javax.crypto.Mac mac = javax.crypto.Mac.getInstance("HmacSHA256");
            mac.init(new javax.crypto.spec.SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            return Base64.getEncoder().encodeToString(mac.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (java.security.GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private Object loginMobile(Map<String, String> form, User user) throws Failure {
        String telephone = required(form, "telephone");
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(telephone, code);
        System.out.println("[backend] SMS to +" + form.get("countyCode") + " " + telephone
                + ": your FaceMe code is " + code);
        return null;
    }

    private Object loginCode(Map<String, String> form, User user) throws Failure {
        String telephone = required(form, "telephone");
        String code = codes.get(telephone);
        if (code == null || !code.equals(form.get("verification_code"))) {
            throw new Failure(WRONG_CODE, "Wrong verification code");
        }
        codes.remove(telephone);
        User signed = usersByPhone.get(telephone);
        boolean first = signed == null;
        if (first) {
            signed = new User();
            signed.id = ++lastUserId;
            signed.telephone = telephone;
            signed.updateTime = System.currentTimeMillis();
            usersByPhone.put(telephone, signed);
        }
        // A new sign-in ends the one before: its token now gets 2006.
        usersByToken.remove(signed.token);
        signed.token = UUID.randomUUID().toString();
        usersByToken.put(signed.token, signed);
        return userInfo(signed, first);
    }

    private Object personalSetting(Map<String, String> form, User user) {
        if (form.containsKey("nickname")) {
            user.nickname = form.get("nickname");
        }
        if (form.containsKey("avatar")) {
            user.avatar = form.get("avatar");
        }
        if (form.containsKey("sex")) {
            user.sex = Integer.parseInt(form.get("sex"));
        }
        if (form.containsKey("pre_video")) {
            user.preVideo = Integer.parseInt(form.get("pre_video"));
        }
        user.updateTime = System.currentTimeMillis();
        return null;
    }

    private Object uploadPic(Map<String, String> form, User user) throws Failure {
        byte[] picture = Base64.getMimeDecoder().decode(required(form, "file_base"));
        String path = "upload/avatar/" + user.id + "-" + (uploads.size() + 1) + "-"
                + required(form, "file_name").replaceAll("[^\\w.-]", "_");
        uploads.put("/" + path, picture);
        return map("url", baseUrl + path, "path", path);
    }

    private Object pushLocalContacts(Map<String, String> form, User user) throws Failure {
        Map<String, String> contacts = gson.fromJson(required(form, "contacts"),
                new TypeToken<Map<String, String>>() {}.getType());
        long now = System.currentTimeMillis();
        for (Map.Entry<String, String> contact : contacts.entrySet()) {
            user.contacts.put(contact.getKey(), new Contact(contact.getValue(), now));
        }
        return map("update_time", now, "relation_info", relations(user, contacts.keySet(), -1));
    }

    private Object callMessage(Map<String, String> form, User user) {
        int callType = Integer.parseInt(form.get("call_type"));
        String channelId = form.get("channel_id");
        User callee = usersByPhone.get(form.get("call_to_phone"));
        long now = System.currentTimeMillis();
        calls.add(map("from", user.id, "to", form.get("call_to_phone"), "call_type", callType,
                "channel_id", channelId, "time", now));
        System.out.println("[backend] call type " + callType + " from " + user.telephone + " to "
                + form.get("call_to_phone") + " channel " + channelId);
        if (callee == null) {
            return map("is_send", 0, "active", "0", "channel_id", channelId);
        }
        boolean black = callee.blocked.contains(user.id);
        Map<String, Object> caller = relation(callee, user);
        String pushContent = showName(caller) + new String[]{"", " is calling you by video",
                " is calling you", " hung up", " is busy"}[callType];
        Map<String, Object> message = map("channel_id", channelId, "call_type", callType, "call_time", now,
                "call_user_info", caller, "push_content", pushContent);
        Map<String, Object> calleeInfo = relation(user, callee);
        // The RongCloud id of a user is its user_id (see ry_token).
        return map("is_send", black ? 0 : 1, "target_id", String.valueOf(callee.id),
                "message_object", message, "push_content", pushContent,
                "push_data", map("type", 0, "content", message), "channel_id", channelId,
                "call_to_id", callee.id, "call_to_name", showName(calleeInfo),
                "call_to_user_info", calleeInfo, "active", "1", "black", black ? 1 : 0,
                "call_to_pre_video", callee.preVideo, "message_type", "CALL");
    }

    /** The accounts among telephones in owner's phone book that changed after since. */
    private List<Map<String, Object>> relations(User owner, Collection<String> telephones, long since) {
        List<Map<String, Object>> relations = new ArrayList<>();
        for (String telephone : telephones) {
            User other = usersByPhone.get(telephone);
            if (other != null && Math.max(owner.contacts.get(telephone).time, other.updateTime) > since) {
                relations.add(relation(owner, other));
            }
        }
        return relations;
    }

    /** other as owner sees it: weight 0 when owner blocked other, else 2. */
    private Map<String, Object> relation(User owner, User other) {
        Contact contact = owner.contacts.get(other.telephone);
        return map("user_id", other.id, "telephone", other.telephone,
                "weight", owner.blocked.contains(other.id) ? 0 : 2,
                "relation_nickname", contact == null ? null : contact.name, "nickname", other.nickname,
                "avatar", url(other.avatar), "sex", other.sex, "invalid", 0);
    }

    private static String showName(Map<String, Object> relation) {
        for (String key : Arrays.asList("relation_nickname", "nickname", "telephone")) {
            if (relation.get(key) != null && !relation.get(key).toString().isEmpty()) {
                return relation.get(key).toString();
            }
        }
        return "";
    }

    private Map<String, Object> userInfo(User user, boolean firstLogin) {
        // The IM stand-in takes the RongCloud id from ry_token: it is the user_id.
        return map("user_id", user.id, "token", user.token, "nickname", user.nickname,
                "avatar", url(user.avatar), "sex", user.sex, "authorize_phone", user.authorizePhone,
                "telephone", user.telephone, "ry_token", String.valueOf(user.id),
                "h5_url", map("invite", baseUrl + "h5/invite.html"), "first_login", firstLogin ? 1 : 0,
                "pre_video", user.preVideo);
    }

    /** ConfigInfo's JSON names. */
    private Map<String, Object> config() {
        return map("login", map("is_show", true, "is_skip", true),
                "common_config", map("default_nickname", "FaceMe user", "max_call_history", 50),
                "countries", Arrays.asList(map("name", "China", "value", "86", "regex", "^1[3-9]\\d{9}$"),
                        map("name", "United States", "value", "1", "regex", "^[2-9]\\d{9}$"),
                        map("name", "United Kingdom", "value", "44", "regex", "^7\\d{9}$")),
                "h5", map("protocol", baseUrl + "h5/protocol.html", "policy", baseUrl + "h5/policy.html",
                        "faq", baseUrl + "h5/faq.html"),
                "video_config", map("width", 640, "height", 480, "frame_rate_fps", 15, "bitrate", 0,
                        "orientation_mode", 0, "channel_profile", 0, "client_role", 1, "audio_profile", 0,
                        "audio_scenario", 0));
    }

    /** UpdateInfo's JSON names: the one set by setUpdate, else the app's version 1 is the newest. */
    private Map<String, Object> updateInfo() {
        return update != null ? update : map("is_force", 0, "new_version", 1, "old_version", 1, "url", baseUrl + "download/faceme.apk",
                "new_version_name", "1.0", "old_version_name", "1.0", "info", "", "platform", 1);
    }

    /** LaunchConfigModel's JSON names. */
    private Map<String, Object> launchConfig() {
        return map("update", updateInfo(), "h5", map("landing_page", baseUrl + "h5/landing.html"),
                "search_top_ad", map("enable", false), "download", map("link", baseUrl + "download/faceme.apk", "enable", false));
    }

    private String url(String path) {
        return path == null ? null : baseUrl + path;
    }

    private static String required(Map<String, String> form, String name) throws Failure {
        String value = form.get(name);
        if (value == null || value.isEmpty()) {
            throw new Failure(MISSING_PARAM, name + " is missing");
        }
        return value;
    }

    private static Map<String, Object> envelope(int code, String msg, Object data) {
        return map("code", code, "msg", msg, "data", data);
    }

    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    private static Map<String, String> form(String body) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private void sendJson(HttpExchange exchange, Object body) throws IOException {
        send(exchange, 200, "application/json; charset=utf-8", gson.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
