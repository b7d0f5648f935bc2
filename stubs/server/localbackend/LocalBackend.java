// Stands in for the school's backend (all hosts the app names): a local server over a store seeded from data.json.
package localbackend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyFactory;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import javax.crypto.Cipher;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class LocalBackend implements HttpHandler {
    static final String DIR = System.getProperty("localbackend.dir", "stubs/server");
    static final String KEYSTORE = System.getProperty("localbackend.keystore", "target/localbackend/server.p12");
    static final Map<String, String> SMS = new ConcurrentHashMap<>();
    static final Gson GSON = new Gson();

    final JsonObject db;
    final PrivateKey key;
    final Map<String, String> tokens = new HashMap<>(), refresh = new HashMap<>(), codes = new HashMap<>();
    final Map<String, byte[]> files = new HashMap<>();

    /** Starts the servers once per JVM (on 443 TLS, 80 and 8082 of 127.0.0.1); later calls do nothing. */
    public static synchronized void start() throws Exception {
        if (System.getProperty("localbackend.started") != null) return;
        LocalBackend b = new LocalBackend();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(KEYSTORE)) { ks.load(in, "changeit".toCharArray()); }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, "changeit".toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 50);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        for (HttpServer s : new HttpServer[]{https, HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 50),
                HttpServer.create(new InetSocketAddress("127.0.0.1", 8082), 50)}) {
            s.createContext("/", b);
            s.setExecutor(Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "LocalBackend"); t.setDaemon(true); return t; }));
            s.start();
        }
        System.setProperty("localbackend.started", "true");
    }

    /** The code last sent by sms.do to a phone (the replacement for the text message). */
    public static String smsCode(String phone) {
        return SMS.get(phone);
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("LocalBackend listening on 127.0.0.1:443 (TLS), :80, :8082");
        Thread.currentThread().join();
    }

    LocalBackend() throws Exception {
        db = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(DIR, "data.json")), StandardCharsets.UTF_8)).getAsJsonObject();
        // memorandums are dated as if today were seedDay: moved by the days since, so the seed's today is today
        long days = java.time.temporal.ChronoUnit.DAYS.between(java.time.LocalDate.parse(s(db, "seedDay")), java.time.LocalDate.now());
        for (JsonObject m : all("memorandums")) m.addProperty("time", java.time.LocalDate.parse(s(m, "time")).plusDays(days).toString());
        String pem = new String(Files.readAllBytes(Paths.get(DIR, "rsa_private_key.pem")), StandardCharsets.US_ASCII)
                .replaceAll("(?s).*-----BEGIN PRIVATE KEY-----|-----END PRIVATE KEY-----.*|\\s", "");
        key = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(pem)));
        for (Map.Entry<String, JsonElement> e : db.getAsJsonObject("files").entrySet()) { // "base64:..." holds a binary file
            String v = e.getValue().getAsString();
            files.put("/" + e.getKey(), v.startsWith("base64:") ? Base64.getDecoder().decode(v.substring(7)) : v.getBytes(StandardCharsets.UTF_8));
        }
    }

    /** Requests being answered now. */
    static final AtomicInteger OPEN = new AtomicInteger();

    /** True while no request is being answered. */
    public static boolean idle() {
        return OPEN.get() == 0;
    }

    @Override
    public void handle(HttpExchange ex) {
        OPEN.incrementAndGet();
        try {
            String path = ex.getRequestURI().getPath();
            byte[] body = ex.getRequestBody().readAllBytes();
            Object reply;
            synchronized (this) {
                byte[] file = files.get(path);
                reply = file != null ? file : route(ex, path, params(ex, body));
            }
            if (reply == NOT_FOUND) { send(ex, 404, "text/plain", "not found".getBytes()); return; }
            byte[] out = reply instanceof byte[] ? (byte[]) reply : reply.toString().getBytes(StandardCharsets.UTF_8);
            String named = java.net.URLConnection.guessContentTypeFromName(path); // a file is served as its name says (page, picture)
            String type = reply instanceof byte[] ? (named != null ? named : "application/octet-stream") : reply instanceof String && ((String) reply).startsWith("<")
                    ? "text/html; charset=utf-8" : "application/json; charset=utf-8";
            send(ex, 200, type, out);
        } catch (Exception e) {
            e.printStackTrace();
            try { send(ex, 500, "application/json", fail(String.valueOf(e)).toString().getBytes(StandardCharsets.UTF_8)); } catch (Exception ignored) { }
        } finally {
            OPEN.decrementAndGet();
        }
    }

    static void send(HttpExchange ex, int status, String type, byte[] out) throws Exception {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(out); }
    }

    static final String NOT_FOUND = new String("404");

    // ---------- request parsing ----------

    Map<String, String> params(HttpExchange ex, byte[] body) throws Exception {
        Map<String, String> p = new HashMap<>();
        form(ex.getRequestURI().getRawQuery(), p);
        String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        String text = new String(body, StandardCharsets.UTF_8).trim();
        if (ct.startsWith("multipart/")) multipart(ct.substring(ct.indexOf("boundary=") + 9).replace("\"", ""), body, p);
        else if (text.startsWith("{")) {
            for (Map.Entry<String, JsonElement> e : JsonParser.parseString(text).getAsJsonObject().entrySet())
                p.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
        } else form(text, p);
        for (String h : new String[]{"studentCode", "userCode"})
            if (ex.getRequestHeaders().getFirst(h) != null) p.putIfAbsent(h, ex.getRequestHeaders().getFirst(h));
        return p;
    }

    static void form(String s, Map<String, String> p) {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            if (i < 0) continue;
            p.put(dec(kv.substring(0, i)), dec(kv.substring(i + 1)));
        }
    }

    static String dec(String v) {
        try { return URLDecoder.decode(v, StandardCharsets.UTF_8); } catch (IllegalArgumentException e) { return v; }
    }

    void multipart(String boundary, byte[] body, Map<String, String> p) {
        String all = new String(body, StandardCharsets.ISO_8859_1);
        JsonArray uploaded = new JsonArray();
        for (String part : all.split(java.util.regex.Pattern.quote("--" + boundary))) {
            int h = part.indexOf("\r\n\r\n");
            if (h < 0) continue;
            String head = part.substring(0, h), data = part.substring(h + 4);
            if (data.endsWith("\r\n")) data = data.substring(0, data.length() - 2);
            String name = attr(head, "name"), filename = attr(head, "filename");
            if (filename == null) {
                p.put(name, new String(data.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            } else {
                String path = "/upload/" + UUID.randomUUID().toString().replace("-", "") + "/" + filename.replaceAll("[^\\w.-]", "_");
                files.put(path, data.getBytes(StandardCharsets.ISO_8859_1));
                uploaded.add("http://fs.school.example" + path);
            }
        }
        p.put("_files", uploaded.toString());
    }

    static String attr(String head, String name) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + name + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    // ---------- replies ----------

    static JsonObject ok(Object data) {
        JsonObject o = new JsonObject();
        o.addProperty("flag", true);
        o.addProperty("code", "200");
        o.addProperty("msg", "操作成功");
        o.addProperty("result", "操作成功");
        o.add("data", data instanceof JsonElement ? (JsonElement) data : GSON.toJsonTree(data));
        return o;
    }

    static JsonObject done(String msg, Object data) {
        JsonObject o = ok(data);
        o.addProperty("msg", msg);
        o.addProperty("result", msg);
        return o;
    }

    static JsonObject done(String msg) {
        return done(msg, "");
    }

    static JsonObject fail(String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("flag", false);
        o.addProperty("code", "500");
        o.addProperty("msg", msg);
        o.addProperty("result", msg);
        o.addProperty("message", msg);
        return o;
    }

    static JsonObject rows(JsonArray rows) {
        JsonObject o = ok(new JsonObject());
        o.add("rows", rows);
        o.addProperty("total", rows.size());
        return o;
    }

    static JsonObject page(List<JsonObject> list, Map<String, String> p, int defSize) {
        int size = num(p.get("pageSize"), defSize), cur = Math.max(1, num(p.get("currentPage"), 1));
        int total = list.size(), pages = (total + size - 1) / size;
        JsonArray data = new JsonArray();
        for (int i = (cur - 1) * size; i < Math.min(total, cur * size); i++) data.add(list.get(i));
        JsonObject o = new JsonObject();
        o.add("data", data);
        o.addProperty("totalPage", pages);
        o.addProperty("currentPage", cur);
        o.addProperty("totalRecords", total);
        o.addProperty("hasNextPage", cur < pages);
        return o;
    }

    static int num(String s, int def) {
        try { return Integer.parseInt(s); } catch (Exception e) { return def; }
    }

    static String now(String fmt) {
        return new SimpleDateFormat(fmt).format(new Date());
    }

    static String id() {
        return UUID.randomUUID().toString().replace("-", "").substring(0, 12);
    }

    // ---------- store ----------

    List<JsonObject> all(String coll) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : db.getAsJsonArray(coll)) l.add(e.getAsJsonObject());
        return l;
    }

    List<JsonObject> where(String coll, String... kv) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject o : all(coll)) {
            boolean match = true;
            for (int i = 0; i < kv.length; i += 2) match &= kv[i + 1] == null || kv[i + 1].equals(s(o, kv[i]));
            if (match) l.add(o);
        }
        return l;
    }

    JsonObject one(String coll, String... kv) {
        List<JsonObject> l = where(coll, kv);
        return l.isEmpty() ? null : l.get(0);
    }

    int remove(String coll, String... kv) {
        int n = 0;
        for (Iterator<JsonElement> it = db.getAsJsonArray(coll).iterator(); it.hasNext(); ) {
            JsonObject o = it.next().getAsJsonObject();
            boolean match = true;
            for (int i = 0; i < kv.length; i += 2) match &= kv[i + 1].equals(s(o, kv[i]));
            if (match) { it.remove(); n++; }
        }
        return n;
    }

    JsonObject add(String coll, Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], GSON.toJsonTree(kv[i + 1]));
        db.getAsJsonArray(coll).add(o);
        return o;
    }

    static String s(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    JsonObject user(String code) {
        return one("users", "userCode", code);
    }

    /** The caller's userCode from whichever token form the request carries (access_token, accessToken, token, userCode_token). */
    String caller(Map<String, String> p) {
        for (String k : new String[]{"access_token", "accessToken", "token"}) {
            String t = p.get(k);
            if (t == null || t.isEmpty()) continue;
            String u = tokens.get(t.substring(t.lastIndexOf('_') + 1));
            if (u != null) return u;
        }
        return null;
    }

    String decrypt(String enc) {
        try {
            Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            c.init(Cipher.DECRYPT_MODE, key);
            return new String(c.doFinal(Base64.getDecoder().decode(enc.replace(' ', '+').replaceAll("\\s", ""))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    String issue(String userCode) {
        String t = UUID.randomUUID().toString().replace("-", "");
        tokens.put(t, userCode);
        return t;
    }

    JsonObject tokenInfo(JsonObject u) {
        String rt = UUID.randomUUID().toString().replace("-", "");
        refresh.put(rt, s(u, "userCode"));
        JsonObject t = new JsonObject();
        for (String k : new String[]{"userCode", "userName", "userType", "passwordUpdated", "phoneStatus"}) t.add(k, u.get(k));
        t.addProperty("access_token", issue(s(u, "userCode")));
        t.addProperty("refresh_token", rt);
        t.addProperty("expires_in", "7200");
        t.addProperty("fileAddress", s(u, "tx"));
        return t;
    }

    /** UserDetailEntity / contact shape of a user as seen by the caller. */
    JsonObject detail(JsonObject u, String me) {
        JsonObject d = new JsonObject(), meU = user(me);
        String code = s(u, "userCode");
        d.addProperty("userCode", code);
        d.addProperty("code", code);
        d.addProperty("xm", s(u, "userName"));
        d.addProperty("name", s(u, "userName"));
        for (String k : new String[]{"xb", "nc", "email", "yx", "bjzw", "userType"}) d.add(k, u.get(k));
        d.addProperty("tx", tx(u));
        d.addProperty("lxfs", s(u, "phone"));
        d.addProperty("zzjg", s(u, "yx"));
        d.addProperty("newFriend", code.equals(me) || one("friends", "owner", me, "friendCode", code) != null ? "0" : "1");
        d.addProperty("isSameOrganization", meU != null && s(meU, "yx").equals(s(u, "yx")) ? 1 : 0);
        return d;
    }

    static String tx(JsonObject u) {
        String t = s(u, "tx");
        return t == null || t.isEmpty() || t.startsWith("http") ? t : "http://fs.school.example/" + t;
    }

    // ---------- endpoints ----------

    Object route(HttpExchange ex, String path, Map<String, String> p) throws Exception {
        String name = path.substring(path.lastIndexOf('/') + 1);
        switch (path) { // endpoints that need no session
            case "/zhxy-information/mobile/getToken.do": {
                JsonObject u = user(p.get("userCode"));
                if ("verificationCode".equals(p.get("loginType"))) {
                    u = one("users", "phone", p.get("userCode"));
                    if (u == null || p.get("password") == null || !p.get("password").equals(SMS.remove(p.get("userCode")))) return fail("验证码错误");
                } else if (u == null || !s(u, "password").equals(decrypt(String.valueOf(p.get("password"))))) return fail("用户名或密码错误");
                JsonObject d = new JsonObject();
                d.add("token", tokenInfo(u));
                return ok(d);
            }
            case "/zhxy-information/mobile/sms.do": {
                if (!String.valueOf(p.get("phoneNo")).matches("1\\d{10}")) return fail("手机号格式错误");
                String code = String.format("%06d", new Random().nextInt(1000000));
                SMS.put(p.get("phoneNo"), code);
                System.out.println("LocalBackend sms to " + p.get("phoneNo") + ": " + code);
                return done("发送成功");
            }
            case "/zhxy-information/mobile/refresh.do": {
                String u = refresh.remove(String.valueOf(p.get("refresh_token")));
                if (u == null) return fail("refresh_token无效");
                JsonObject t = tokenInfo(user(u)), d = new JsonObject(), o = ok(d);
                d.add("token", t);
                for (String k : new String[]{"userCode", "userName", "access_token"}) o.add(k, t.get(k));
                return o;
            }
            case "/zhxy-information/mobile/getAppId":
                return ok(db.get("appId"));
            case "/zhxy-information/mobile/getTokenByCode": {
                String u = codes.remove(String.valueOf(p.get("code")));
                return u == null ? fail("code无效") : ok(issue(u));
            }
            case "/authserver/login":
                return ssoLogin(p);
            case "/authserver/mobile/auth":
                p.putIfAbsent("service", "https://" + ex.getRequestHeaders().getFirst("Host").replaceAll(":\\d+$", "")
                        + "/authserver/mobile/callback?appId=" + p.getOrDefault("appId", "") + "&login_type=mobileLogin");
                return ssoLogin(p);
            case "/authserver/mobile/callback":
                return "<html><body>" + (p.containsKey("mobile_code") ? "登录成功" : "登录失败") + "</body></html>";
            case "/zhxy-information/mobile-client/findPwd1.do": {
                JsonObject u = one("users", "phone", p.get("phone"));
                if (!p.containsKey("password")) return page("找回密码", "phone", "code", "password");
                if (u == null || p.get("code") == null || !p.get("code").equals(SMS.remove(p.get("phone")))) return fail("验证码错误");
                u.addProperty("password", p.get("password"));
                return done("密码已重置");
            }
            case "/studentLocation/stuMessage": {
                JsonElement loc = JsonParser.parseString(p.getOrDefault("json", "null"));
                if (!loc.isJsonObject()) return fail("参数错误");
                db.getAsJsonArray("locations").add(loc);
                return done("上报成功");
            }
            case "/zhxy-scps/guide/getAdvertisment.do":
                return ok(db.get("advertisement"));
            case "/zhxy-scps/appInfo/checkVersion.do":
                return ok(db.get("appVersion"));
            case "/tokensMobile/login.do": {
                JsonObject u = user(p.get("userCode"));
                if (u == null || !s(u, "password").equals(decrypt(String.valueOf(p.get("password"))))) return fail("用户名或密码错误");
                JsonObject o = ok(new JsonObject()), m = new JsonObject();
                m.addProperty("userCode", s(u, "userCode"));
                m.addProperty("token", issue(s(u, "userCode")));
                m.addProperty("userType", s(u, "userType"));
                o.add("model", m);
                o.add("appId", db.get("appId"));
                return o;
            }
            case "/mobile/extra/addExtraCheck.do":
            case "/mobile/group/checkQRCode.do":
            case "/mobile/auto/checkQRCode.do":
            case "/mobile/group/groupCheck.do":
            case "/mobile/auto/autoCheck.do":
                return exercise(path, p);
        }
        if (path.matches("/(salary|achievements-query)/[^/]+/1")) return entries(path.split("/")[1], path.split("/")[2]);
        if (!path.endsWith(".do") && !path.startsWith("/zhxy-information/mobile/")) return NOT_FOUND;
        String me = caller(p);
        // the recording dialog (AudioRecordBottomDialog) uploads here with no token
        if (me == null && !path.equals("/zhxy-scps/scpsFile/upload.do")) {
            JsonObject o = fail("Token失效请重新登录账号！");
            o.addProperty("code", "S0010012");
            return o;
        }
        JsonObject u = user(me);
        if (path.startsWith("/zhxy-scps/im/")) return im(name, me, p);
        switch (path) {
            case "/zhxy-information/mobile/logout":
                tokens.values().removeIf(me::equals);
                return ok("");
            case "/zhxy-information/mobile-client/initPwd.do":
                if (!p.containsKey("password")) return page("修改初始密码", "password");
                u.addProperty("password", p.get("password"));
                u.addProperty("passwordUpdated", 1);
                return done("密码已修改");
            case "/zhxy-information/mobile-client/bdPhone.do":
                if (!p.containsKey("phone")) return page("绑定手机", "phone", "code");
                if (p.get("code") == null || !p.get("code").equals(SMS.remove(p.get("phone")))) return fail("验证码错误");
                u.addProperty("phone", p.get("phone"));
                u.addProperty("phoneStatus", 1);
                return done("绑定成功");
            case "/zhxy-information/mobile/valid.do":
                return ok(me);
            case "/zhxy-information/mobile/userProfile": {
                JsonObject d = new JsonObject();
                d.addProperty("uid", me);
                d.addProperty("cn", s(u, "userName"));
                d.addProperty("userType", s(u, "userType"));
                return ok(d);
            }
            case "/zhxy-scps/msgCenter/msgList.do": {
                List<JsonObject> l = where("messages", "userCode", me);
                l.sort((a, b) -> s(b, "msgSendDate").compareTo(s(a, "msgSendDate")));
                return ok(page(l, p, 10));
            }
            case "/zhxy-scps/msgCenter/mesDetailListNew.do": {
                List<JsonObject> l = where("messages", "userCode", me, "readStatus", "0".equals(p.get("dealFlag")) ? "0" : null);
                l.sort((a, b) -> s(b, "msgSendDate").compareTo(s(a, "msgSendDate")));
                return ok(page(l, p, 10).get("data"));
            }
            // the unread count HomePresenter.getNoReadMsgCount asks for
            case "/zhxy-scps/msgCenter/notReadCount.do": {
                List<JsonObject> l = where("messages", "userCode", me, "readStatus", "0");
                JsonObject d = new JsonObject();
                d.addProperty("count", l.size());
                d.addProperty("date", l.stream().map(m -> s(m, "msgSendDate")).max(String::compareTo).orElse(""));
                return ok(d);
            }
            case "/zhxy-scps/msgCenter/read.do": {
                JsonObject m = one("messages", "id", p.get("id"), "userCode", me);
                if (m == null) return fail("消息不存在");
                m.addProperty("readStatus", "1");
                return ok("");
            }
            case "/zhxy-scps/msgCenter/getPushMessage.do": {
                JsonObject m = one("messages", "id", p.get("id"), "userCode", me);
                if (m == null) return fail("消息不存在");
                JsonObject d = m.deepCopy();
                d.addProperty("title", s(m, "msgTitle"));
                d.addProperty("createDate", s(m, "msgSendDate"));
                d.addProperty("jumpUrl", java.net.URLEncoder.encode(s(m, "jumpUrl"), StandardCharsets.UTF_8)); // a push carries its address URL-encoded
                d.addProperty("needHandle", "1".equals(s(m, "needHandle"))); // PushNotificationMessage reads a boolean
                return ok(d);
            }
            case "/zhxy-scps/groupMsg/groupMsgAuthority.do":
                return ok(one("messages", "extend", p.get("url"), "userCode", me) != null ? 1 : 0); // MessageActivity reads data as 1 or 0
            case "/zhxy-scps/homePage/getBannerList.do":
                return ok(db.get("banners"));
            case "/zhxy-scps/guide/getActivityPopWinList.do":
                return ok(db.get("activityPop"));
            case "/zhxy-scps/appService/getNewAppServiceHome.do":
            case "/zhxy-scps/homePage/getServiceList.do":
                return ok(db.get("services"));
            case "/zhxy-scps/appService/getSpecialService.do":
                return ok(db.get("specialServices"));
            case "/zhxy-scps/appService/getHomeActivityInfoByTypeNo.do":
                return ok(db.get("homeActivities"));
            case "/zhxy-scps/homePage/getNewsThree.do": {
                List<JsonObject> l = all("news");
                l.removeIf(n -> n.has("isActivity"));
                return ok(page(l, new HashMap<>(), 3).get("data"));
            }
            case "/zhxy-scps/news/getNewsTypeList.do":
                return ok(db.get("newsTypes"));
            case "/zhxy-scps/news/getNewsList.do": {
                List<JsonObject> l = new ArrayList<>();
                for (JsonObject n : where("news", "type", p.get("type"))) {
                    if ("1".equals(p.get("isActivity")) != n.has("isActivity")) continue;
                    JsonObject c = n.deepCopy();
                    c.addProperty("state", 2);
                    l.add(c);
                }
                return ok(page(l, p, 10));
            }
            case "/zhxy-scps/memorandum/memorandum.do":
            case "/zhxy-scps/memorandum/queryMemorandumOne.do": {
                JsonObject d = new JsonObject();
                Calendar c = Calendar.getInstance();
                long start = new SimpleDateFormat("yyyy-MM-dd").parse(s(db, "termStart")).getTime();
                d.addProperty("week", new String[]{"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"}[c.get(Calendar.DAY_OF_WEEK) - 1]);
                d.addProperty("classWeek", "第" + ((c.getTimeInMillis() - start) / (7L * 86400000) + 1) + "周");
                JsonArray l = new JsonArray();
                for (JsonObject m : where("memorandums", "userCode", me)) if (s(m, "time").equals(now("yyyy-MM-dd"))) l.add(m);
                d.add("memorandumList", l);
                return ok(d);
            }
            case "/zhxy-scps/message/countTodoAndApply.do": {
                JsonObject t = one("todos", "userCode", me);
                if (t == null) t = add("todos", "userCode", me, "total", "0", "finishCount", "0", "doingCount", "0", "applyTotal", "0");
                JsonObject d = t.deepCopy();
                d.addProperty("redDot", !"0".equals(s(t, "doingCount")));
                return ok(d);
            }
            case "/zhxy-scps/appService/homeQuery.do":
                return ok(homeQuery(me, String.valueOf(p.getOrDefault("name", "")), p.get("type")));
            case "/zhxy-scps/appService/whetherClick.do": {
                String type = p.get("clickType");
                JsonObject cfg = db.getAsJsonObject("whetherClick").getAsJsonObject(type);
                if (cfg == null) return fail("未知类型");
                JsonObject d = cfg.deepCopy();
                d.addProperty("whetherClick", where("clicks", "userCode", me, "type", "w" + type).size());
                add("clicks", "userCode", me, "type", "w" + type, "id", "", "time", now("yyyy-MM-dd HH:mm:ss"));
                return ok(d);
            }
            case "/zhxy-scps/appService/checkServiceVersion.do": {
                boolean seen = one("clicks", "userCode", me, "type", "guide", "id", p.get("serviceId")) != null;
                if (!seen) add("clicks", "userCode", me, "type", "guide", "id", p.get("serviceId"), "time", now("yyyy-MM-dd HH:mm:ss"));
                return ok(seen ? "1" : "0");
            }
            case "/zhxy-scps/userLogin/click.do":
                add("clicks", "userCode", me, "type", p.get("type"), "id", p.get("id"), "time", now("yyyy-MM-dd HH:mm:ss"));
                return ok("");
            case "/zhxy-scps/userLogin/updateUserVersion.do":
                for (String k : new String[]{"version", "versionCode", "systemType", "systemVersion", "model"}) if (p.containsKey(k)) u.addProperty("client_" + k, p.get(k));
                return ok("");
            case "/zhxy-scps/mainLikes/addMainLikes.do": {
                String rid = p.get("relationId"), rt = p.get("relationType");
                boolean liked = remove("likes", "relationId", rid, "relationType", rt, "userCode", me) == 0;
                if (liked) add("likes", "relationId", rid, "relationType", rt, "userCode", me);
                JsonObject d = new JsonObject();
                d.addProperty("liked", liked);
                d.addProperty("likeCount", where("likes", "relationId", rid, "relationType", rt).size());
                return ok(d);
            }
            // the recommended community posts, with the likes the store holds
            case "/zhxy-scps/groupPersonal/findCommunityRecommend.do": {
                List<JsonObject> l = new ArrayList<>();
                for (JsonObject c : all("communityPosts")) {
                    JsonObject d = c.deepCopy();
                    d.addProperty("notice_likes", where("likes", "relationId", s(c, "id"), "relationType", s(c, "relationType")).size());
                    d.addProperty("upvoted", one("likes", "relationId", s(c, "id"), "relationType", s(c, "relationType"), "userCode", me) != null);
                    l.add(d);
                }
                return ok(page(l, p, 10));
            }
            case "/zhxy-scps/personal/queryStudentStatus.do":
                return ok(s(u, "sxxx"));
            case "/sxxxMobile/find.do": {
                JsonObject d = new JsonObject();
                d.addProperty("sxxx", s(u, "sxxx"));
                d.addProperty("msg", "1".equals(s(u, "sxxx")) ? "" : "当前不在实习期");
                return done(s(d, "msg"), d);
            }
            case "/zhxy-scps/scpsFile/upload.do":
            case "/fileMobile/upload.do": {
                JsonArray urls = JsonParser.parseString(p.getOrDefault("_files", "[]")).getAsJsonArray();
                if (urls.size() == 0) return fail("没有上传文件");
                JsonArray docs = new JsonArray();
                for (JsonElement e : urls) {
                    JsonObject d = new JsonObject();
                    d.add("path", e);
                    docs.add(d);
                }
                JsonObject d = new JsonObject(), o = ok(d);
                d.addProperty("id", id());
                d.add("fileUrl", urls.get(0));
                d.add("imgUrl", urls.get(0));
                d.add("files", urls);
                o.addProperty("rows", docs.toString());
                return o;
            }
            case "/xsxxMobile/getVersion.do":
                return ok(db.get("practiceVersion"));
            case "/signMobile/querySignAdress.do": {
                JsonObject site = one("practiceSites", "userCode", me);
                if (site == null) return fail("未分配实习地点");
                JsonObject d = site.deepCopy();
                int signed = 0, days = 0;
                for (JsonObject sg : where("signs", "userCode", me)) { days++; if (!"1".equals(s(sg, "firstAttendanceStatus"))) signed++; }
                d.addProperty("currentTime", now("yyyy-MM-dd HH:mm:ss"));
                d.addProperty("signNum", signed);
                d.addProperty("rate", days == 0 ? 0 : signed * 100 / days);
                return ok(d);
            }
            case "/signMobile/saveSign.do":
                return saveSign(me, u, p);
            case "/signMobile/getSignStuReport.do": {
                String who = p.get("xh") == null || p.get("xh").isEmpty() ? me : p.get("xh");
                JsonArray l = new JsonArray();
                for (JsonObject sg : where("signs", "userCode", who)) l.add(sg);
                return rows(l);
            }
            case "/signMobile/getSignAttendance.do": {
                JsonObject sg = one("signs", "id", p.get("id"));
                if (sg == null) return fail("记录不存在");
                JsonObject d = new JsonObject();
                d.add("sign", sg);
                return ok(d);
            }
            case "/zhxy-attendance/studentMobile/queryNewActivity.do": {
                List<JsonObject> l = where("attendanceActivities", "kind", "activity");
                if (l.isEmpty()) return fail("暂无活动");
                JsonObject d = new JsonObject(), a = l.get(l.size() - 1).deepCopy();
                d.add("activityVo", a);
                return ok(d);
            }
            case "/zhxy-attendance/studentMobile/queryActivityNoSign.do": {
                JsonObject a = one("attendanceActivities", "activityDetailId", p.get("activityDetailId"));
                if (a == null) return fail("活动不存在");
                JsonObject r = a.deepCopy();
                r.addProperty("activityId", s(a, "id"));
                r.addProperty("signFlag", where("attendanceRecords", "activityId", s(a, "id"), "userCode", me).stream()
                        .anyMatch(x -> s(x, "signDate").startsWith(now("yyyy-MM-dd"))) ? 0 : 1);
                JsonArray l = new JsonArray();
                l.add(r);
                return rows(l);
            }
            case "/zhxy-attendance/studentMobile/saveAttendanceDetail.do": {
                JsonObject a = one("attendanceActivities", "id", p.get("id"));
                if (a == null) return fail("考勤不存在");
                String vc = s(a, "verificationCode");
                if (vc != null && !vc.isEmpty() && !vc.equals(p.get("verificationCode"))) return fail("验证码错误");
                String today = now("yyyy-MM-dd");
                for (JsonObject r : where("attendanceRecords", "activityId", s(a, "id"), "userCode", me))
                    if (s(r, "signDate").startsWith(today)) return fail("今日已签到");
                boolean late = now("yyyy-MM-dd HH:mm").compareTo(s(a, "kssj")) > 0 && s(a, "kssj").startsWith(today);
                add("attendanceRecords", "activityId", s(a, "id"), "userCode", me, "status", late ? "0" : "1", "statusName", late ? "迟到" : "正常",
                        "signDate", now("yyyy-MM-dd HH:mm"), "zt", late ? "1" : "0", "attendanceNum", p.get("attendanceNum"));
                JsonObject d = new JsonObject();
                d.addProperty("type", "1");
                return ok(d);
            }
            case "/zhxy-attendance/studentMobile/getAttendanceRecord.do":
            case "/zhxy-attendance/studentMobile/queryActivityByStudent.do": {
                boolean course = name.startsWith("getAttendanceRecord");
                String zt = p.getOrDefault("zt", ""), month = p.getOrDefault("StartDate", p.getOrDefault("date", ""));
                JsonArray l = new JsonArray();
                for (JsonObject a : where("attendanceActivities", "kind", course ? "course" : "activity")) {
                    JsonArray recs = new JsonArray();
                    for (JsonObject r : where("attendanceRecords", "activityId", s(a, "id"), "userCode", me))
                        if ((zt.isEmpty() || zt.equals(s(r, "zt"))) && s(r, "signDate").startsWith(month)) recs.add(r);
                    if (recs.size() == 0) continue;
                    JsonObject row = a.deepCopy();
                    row.add("recordList", recs);
                    String last = s(recs.get(recs.size() - 1).getAsJsonObject(), "statusName");
                    row.addProperty("zt", last);
                    row.addProperty("status", last);
                    l.add(row);
                }
                return rows(l);
            }
        }
        return NOT_FOUND;
    }

    /** The single sign-on page: GET shows the form, POST checks the password and redirects to the service with a mobile_code. */
    Object ssoLogin(Map<String, String> p) {
        String service = p.getOrDefault("service", "");
        JsonObject u = user(p.get("username"));
        if (p.containsKey("username") && u != null && s(u, "password").equals(p.get("password"))) {
            String code = id();
            codes.put(code, s(u, "userCode"));
            return "<html><head><meta http-equiv=\"refresh\" content=\"0;url=" + service + (service.contains("?") ? "&" : "?")
                    + "mobile_code=" + code + "\"></head><body>登录成功</body></html>";
        }
        return "<html><body><form method=\"post\"><input type=\"hidden\" name=\"service\" value=\"" + service.replace("\"", "&quot;")
                + "\"/>" + (p.containsKey("username") ? "<p>用户名或密码错误</p>" : "")
                + "<input name=\"username\"/><input name=\"password\" type=\"password\"/><button>登录</button></form></body></html>";
    }

    /** The salary or achievement page (the service's url + userCode + "/1"): that user's own entries, while the user is signed in. */
    String entries(String kind, String code) {
        boolean salary = "salary".equals(kind);
        StringBuilder b = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>" + (salary ? "工资查询" : "绩效查询") + "</title></head><body>");
        if (!tokens.containsValue(code)) return b.append("请先登录</body></html>").toString();
        b.append("<table>");
        for (JsonObject e : where(salary ? "salaries" : "achievements", "userCode", code)) {
            b.append("<tr>");
            for (Map.Entry<String, JsonElement> f : e.entrySet()) if (!"userCode".equals(f.getKey())) b.append("<td>").append(f.getValue().getAsString()).append("</td>");
            b.append("</tr>");
        }
        return b.append("</table></body></html>").toString();
    }

    /** A page's form: it posts its fields (and the token it was opened with) back to itself. */
    static String page(String title, String... fields) {
        StringBuilder b = new StringBuilder("<html><head><title>" + title + "</title></head><body><form method=\"post\">");
        for (String f : fields) b.append("<input name=\"").append(f).append("\"/>");
        return b.append("<button>").append(title).append("</button></form></body></html>").toString();
    }

    JsonObject homeQuery(String me, String q, String type) {
        JsonObject d = new JsonObject();
        JsonArray news = new JsonArray(), services = new JsonArray(), contacts = new JsonArray();
        if (type == null || "3".equals(type))
            for (JsonObject n : all("news")) if (!n.has("isActivity") && (s(n, "bt") + s(n, "contentExceptPic")).contains(q)) news.add(n);
        if (type == null || "2".equals(type)) // ServiceSearchActivity searches type 2
            for (JsonObject sv : all("services")) {
                if (s(sv, "mc").contains(q)) services.add(sv);
                for (JsonElement c : sv.getAsJsonArray("children")) if (s(c.getAsJsonObject(), "mc").contains(q)) services.add(c);
            }
        if (type == null || "1".equals(type))
            for (JsonObject u : all("users")) {
                if (!(s(u, "userName") + s(u, "userCode")).contains(q)) continue;
                JsonObject c = new JsonObject();
                c.addProperty("DW", s(u, "yx"));
                c.addProperty("XM", s(u, "userName"));
                c.addProperty("ZP", tx(u));
                c.addProperty("ZGH", s(u, "userCode"));
                c.addProperty("LXFS", s(u, "phone"));
                c.addProperty("YX", s(u, "email"));
                c.addProperty("XH", "1".equals(s(u, "userType")) ? s(u, "userCode") : "");
                c.addProperty("BJMC", "1".equals(s(u, "userType")) ? s(u, "bjzw") : "");
                contacts.add(c);
            }
        d.add("newsVo", news);
        d.add("serviceVo", services);
        d.add("contactsVo", contacts);
        return d;
    }

    Object saveSign(String me, JsonObject u, Map<String, String> p) {
        String date = p.get("signDate");
        if (date != null) { // maintenance of a missed day
            JsonObject sg = one("signs", "userCode", me, "attendanceDate", date);
            if (sg == null) sg = add("signs", "id", id(), "userCode", me, "attendanceDate", date, "attendanceType", "001", "firstAttendanceTime", "");
            sg.addProperty("firstAttendanceStatus", "2");
            sg.addProperty("appealExplain", p.getOrDefault("explain", ""));
            sg.addProperty("signAddressName", p.get("signAddressName"));
            JsonElement docs;
            try { docs = JsonParser.parseString(p.getOrDefault("doc", " ").trim()); } catch (Exception e) { docs = null; }
            sg.add("docList", docs != null && docs.isJsonArray() ? docs : new JsonArray());
            return ok(sg);
        }
        String pwd = p.getOrDefault("password", "");
        if (!pwd.isEmpty() && !pwd.equals(s(u, "password"))) return fail("密码错误");
        String today = now("yyyy-MM-dd");
        JsonObject sg = one("signs", "userCode", me, "attendanceDate", today);
        if (sg != null && !"1".equals(s(sg, "firstAttendanceStatus"))) return fail("今日已签到");
        if (sg == null) sg = add("signs", "id", id(), "userCode", me, "attendanceDate", today, "attendanceType", "001", "appealExplain", "", "docList", new JsonArray());
        sg.addProperty("firstAttendanceStatus", p.getOrDefault("signStatus", "4"));
        sg.addProperty("firstAttendanceTime", now("HH:mm"));
        sg.addProperty("signAddress", p.get("signAddress"));
        sg.addProperty("signAddressName", p.get("signAddressName"));
        if (p.containsKey("explain")) sg.addProperty("appealExplain", p.get("explain"));
        int ranking = 0;
        for (JsonObject o : where("signs", "attendanceDate", today)) if (!"1".equals(s(o, "firstAttendanceStatus"))) ranking++;
        JsonObject d = new JsonObject();
        d.addProperty("currentTime", now("yyyy-MM-dd HH:mm:ss"));
        d.addProperty("ranking", ranking);
        return ok(d);
    }

    /** The sport server on :8082: QR/number check, face-verified check-in and run uploads. */
    Object exercise(String path, Map<String, String> p) {
        if (path.endsWith("addExtraCheck.do")) {
            String who = p.get("studentCode");
            if (user(who) == null) return fail("学生不存在");
            JsonArray runs = JsonParser.parseString(p.getOrDefault("list", "[]")).getAsJsonArray();
            for (JsonElement r : runs) {
                JsonObject o = r.getAsJsonObject();
                o.addProperty("studentCode", who);
                db.getAsJsonArray("sports").add(o);
            }
            return ok(runs.size());
        }
        String member = p.getOrDefault("memberId", caller(p));
        JsonObject ex = one("exercises", "exerciseId", p.get("exerciseId"));
        if (ex == null) return fail("活动不存在");
        // an auto check-in carries the code checked before
        if (path.endsWith("autoCheck.do") && !s(ex, "qrCode").equals(p.get("qrCode"))) return fail("签到码错误");
        if (path.endsWith("checkQRCode.do") || p.containsKey("qrCode") && !s(ex, "qrCode").equals(p.get("qrCode")))
            return s(ex, "qrCode").equals(p.get("qrCode")) ? ok(ex) : fail("签到码错误");
        if (one("exerciseChecks", "exerciseId", s(ex, "exerciseId"), "memberId", member, "day", now("yyyy-MM-dd")) != null) return fail("今日已签到");
        add("exerciseChecks", "exerciseId", s(ex, "exerciseId"), "memberId", member, "checkType", p.get("checkType"), "day", now("yyyy-MM-dd"), "time", now("HH:mm:ss"));
        return ok(where("exerciseChecks", "exerciseId", s(ex, "exerciseId")).size());
    }

    // ---------- IM: contacts, roster groups, chat groups, notices ----------

    JsonObject chat(Map<String, String> p) {
        JsonObject g = p.get("groupId") == null || p.get("groupId").isEmpty() ? null : one("chatGroups", "groupId", p.get("groupId"));
        return g != null ? g : one("chatGroups", "imGroupId", p.get("imGroupId"));
    }

    static String role(JsonObject g, String code) {
        for (JsonElement m : g.getAsJsonArray("members")) if (code.equals(s(m.getAsJsonObject(), "userCode"))) return s(m.getAsJsonObject(), "role");
        return null;
    }

    JsonObject member(JsonObject m, String me) {
        JsonObject u = user(s(m, "userCode")), o = new JsonObject();
        o.addProperty("userCode", s(u, "userCode"));
        o.addProperty("userType", s(u, "userType"));
        o.addProperty("xm", s(u, "userName"));
        o.addProperty("tx", tx(u));
        o.addProperty("role", s(m, "role"));
        o.addProperty("isOwner", s(u, "userCode").equals(me) ? "我" : "");
        return o;
    }

    JsonArray memberLists(JsonObject g, String me) {
        JsonArray heads = new JsonArray(), others = new JsonArray(), l = new JsonArray();
        for (JsonElement m : g.getAsJsonArray("members")) (s(m.getAsJsonObject(), "role").equals("3") ? others : heads).add(member(m.getAsJsonObject(), me));
        for (JsonArray a : new JsonArray[]{heads, others}) {
            JsonObject b = new JsonObject();
            b.add("mailListGroupShowVoList", a);
            l.add(b);
        }
        return l;
    }

    JsonObject rosterGroup(String id, String name, List<JsonObject> people, String me) {
        JsonObject o = new JsonObject();
        JsonArray l = new JsonArray();
        for (JsonObject u : people) l.add(detail(u, me));
        o.addProperty("id", id);
        o.addProperty("name", name);
        o.addProperty("peopleNum", String.valueOf(l.size()));
        o.add("mailListGroupShowVoList", l);
        return o;
    }

    List<String> codesOf(String memberInfo) {
        List<String> l = new ArrayList<>();
        if (memberInfo != null && !memberInfo.isEmpty())
            for (JsonElement e : JsonParser.parseString(memberInfo).getAsJsonArray()) l.add(s(e.getAsJsonObject(), "userCode"));
        return l;
    }

    Object im(String name, String me, Map<String, String> p) {
        switch (name) {
            case "mailListGroupHomePage.do": {
                JsonArray l = new JsonArray();
                for (JsonObject g : where("myGroups", "owner", me)) {
                    List<JsonObject> people = new ArrayList<>();
                    for (JsonObject f : where("friends", "owner", me, "groupId", s(g, "groupId"))) people.add(user(s(f, "friendCode")));
                    l.add(rosterGroup(s(g, "groupId"), s(g, "groupName"), people, me));
                }
                return ok(l);
            }
            case "queryNewFriends.do": {
                String type = p.getOrDefault("type", "3"), q = p.getOrDefault("friendCode", "");
                List<JsonObject> l = new ArrayList<>();
                for (JsonObject u : all("users"))
                    if (!s(u, "userCode").equals(me) && ("3".equals(type) || type.equals(s(u, "userType"))) && (s(u, "userName") + s(u, "userCode")).contains(q))
                        l.add(detail(u, me));
                JsonObject pg = page(l, p, 20);
                if (l.size() == 1) for (String k : new String[]{"userCode", "userType", "newFriend"}) pg.add(k, l.get(0).get(k));
                return ok(pg);
            }
            case "queryFriendDetail.do": {
                JsonObject u = user(p.get("userCode"));
                return u == null ? fail("用户不存在") : ok(detail(u, me));
            }
            case "querySetDetail.do": {
                JsonObject u = user(p.get("userCode"));
                if (u == null) return fail("用户不存在");
                JsonObject d = detail(u, me), f = one("friends", "owner", me, "friendCode", p.get("userCode"));
                d.addProperty("groupId", f == null ? null : s(f, "groupId"));
                d.addProperty("groupName", f == null ? null : s(one("myGroups", "groupId", s(f, "groupId")), "groupName"));
                return ok(d);
            }
            case "addFriend.do": {
                String other = p.get("userCode");
                if (user(other) == null) return fail("用户不存在");
                if ("1".equals(p.get("addType"))) {
                    JsonObject r = one("friendRequests", "from", other, "to", me, "state", "0");
                    if (r == null) return fail("没有该好友申请");
                    r.addProperty("state", 2);
                    String mine = p.get("beforeGroupId") != null && one("myGroups", "groupId", p.get("beforeGroupId"), "owner", me) != null
                            ? p.get("beforeGroupId") : defaultGroup(me);
                    remove("friends", "owner", me, "friendCode", other);
                    remove("friends", "owner", other, "friendCode", me);
                    add("friends", "owner", me, "friendCode", other, "groupId", mine);
                    String theirs = s(r, "beforeGroupId") != null && one("myGroups", "groupId", s(r, "beforeGroupId"), "owner", other) != null
                            ? s(r, "beforeGroupId") : defaultGroup(other);
                    add("friends", "owner", other, "friendCode", me, "groupId", theirs);
                    return done("已添加好友");
                }
                if (one("friends", "owner", me, "friendCode", other) != null) return fail("已经是好友");
                remove("friendRequests", "from", me, "to", other, "state", "0");
                add("friendRequests", "from", me, "to", other, "remark", p.getOrDefault("remark", ""), "beforeGroupId", p.get("beforeGroupId"), "state", 0);
                return done("好友申请已发送");
            }
            case "deleteFriend.do": {
                int n = remove("friends", "owner", me, "friendCode", p.get("friendCode")) + remove("friends", "owner", p.get("friendCode"), "friendCode", me);
                return n == 0 ? fail("不是好友") : done("删除成功");
            }
            case "newFriendList.do": {
                JsonArray l = new JsonArray();
                for (JsonObject r : where("friendRequests", "to", me)) {
                    JsonObject u = user(s(r, "from")), e = new JsonObject();
                    e.addProperty("userCode", s(u, "userCode"));
                    e.addProperty("name", s(u, "userName"));
                    e.addProperty("tx", tx(u));
                    e.addProperty("dwName", s(u, "yx"));
                    e.addProperty("remark", s(r, "remark"));
                    e.addProperty("userType", num(s(u, "userType"), 0));
                    e.addProperty("friendState", num(s(r, "state"), 0));
                    e.addProperty("groupId", s(r, "beforeGroupId"));
                    l.add(e);
                }
                JsonObject d = new JsonObject();
                d.add("friendVos", l);
                return ok(d);
            }
            case "newFriendCount.do":
                return ok(where("friendRequests", "to", me, "state", "0").size());
            case "myGroupList.do": {
                JsonArray l = new JsonArray();
                for (JsonObject g : where("myGroups", "owner", me)) {
                    JsonObject e = new JsonObject();
                    e.add("groupId", g.get("groupId"));
                    e.add("groupName", g.get("groupName"));
                    l.add(e);
                }
                return ok(l);
            }
            case "addMyGroup.do": {
                if (p.get("groupName") == null || p.get("groupName").isEmpty()) return fail("分组名称不能为空");
                if (one("myGroups", "owner", me, "groupName", p.get("groupName")) != null) return fail("分组已存在");
                return ok(add("myGroups", "groupId", id(), "owner", me, "groupName", p.get("groupName")));
            }
            case "updateMyGroup.do": {
                JsonObject g = one("myGroups", "groupId", p.get("groupId"), "owner", me);
                if (g == null) return fail("分组不存在");
                if (p.get("groupName") == null || p.get("groupName").isEmpty()) return fail("分组名称不能为空");
                if (one("myGroups", "owner", me, "groupName", p.get("groupName")) != null) return fail("分组已存在");
                g.addProperty("groupName", p.get("groupName"));
                return done("修改成功");
            }
            case "deleteMyGroup.do": {
                if (one("myGroups", "groupId", p.get("groupId"), "owner", me) == null) return fail("分组不存在");
                if (!where("friends", "owner", me, "groupId", p.get("groupId")).isEmpty()) return fail("分组内还有好友，无法删除");
                remove("myGroups", "groupId", p.get("groupId"));
                return done("删除成功");
            }
            case "newMyGroup.do": {
                JsonObject f = one("friends", "owner", me, "friendCode", p.get("friendCode"));
                if (f == null) return fail("不是好友");
                JsonObject g = add("myGroups", "groupId", id(), "owner", me, "groupName", p.get("groupName"));
                f.add("groupId", g.get("groupId"));
                return ok(g);
            }
            case "removeMyGroup.do": {
                JsonObject f = one("friends", "owner", me, "friendCode", p.get("friendCode"));
                if (f == null || one("myGroups", "groupId", p.get("newGroupId"), "owner", me) == null) return fail("分组不存在");
                f.addProperty("groupId", p.get("newGroupId"));
                return done("移动成功");
            }
            case "myGroupChat.do": {
                Map<String, JsonArray> byType = new java.util.TreeMap<>();
                for (JsonObject g : all("chatGroups")) {
                    if (role(g, me) == null) continue;
                    JsonObject v = new JsonObject();
                    for (String k : new String[]{"groupId", "imGroupId", "groupName", "groupType"}) v.add(k, g.get(k));
                    byType.computeIfAbsent(s(g, "groupType"), k -> new JsonArray()).add(v);
                }
                JsonArray l = new JsonArray();
                for (Map.Entry<String, JsonArray> e : byType.entrySet()) {
                    JsonObject b = new JsonObject();
                    b.addProperty("groupName", s(db.getAsJsonObject("groupTypes"), e.getKey()));
                    b.add("differGroupVos", e.getValue());
                    l.add(b);
                }
                return ok(l);
            }
            case "createGroup.do": {
                JsonArray members = new JsonArray();
                JsonObject owner = new JsonObject();
                owner.addProperty("userCode", me);
                owner.addProperty("role", "1");
                members.add(owner);
                for (String c : codesOf(p.get("memberInfo"))) {
                    if (c == null || c.equals(me) || user(c) == null) continue;
                    JsonObject m = new JsonObject();
                    m.addProperty("userCode", c);
                    m.addProperty("role", "3");
                    members.add(m);
                }
                String gid = id();
                return ok(add("chatGroups", "groupId", gid, "imGroupId", "im" + gid, "groupName", p.getOrDefault("groupName", "群聊"), "groupType", "5",
                        "createUser", me, "createDate", now("yyyy-MM-dd"), "members", members));
            }
        }
        if (name.contains("GroupNotice") || name.startsWith("groupNotice")) return notice(name, me, p); // groupNoticeDetail.do is a notice call too
        JsonObject g = chat(p);
        if (g == null) return fail("群组不存在");
        String myRole = role(g, me);
        if (myRole == null) return fail("您不在该群中");
        boolean manager = !"3".equals(myRole);
        JsonArray members = g.getAsJsonArray("members");
        switch (name) {
            case "groupDetail.do":
            case "queryGroup.do": {
                JsonObject d = g.deepCopy();
                d.remove("members");
                d.addProperty("role", myRole);
                List<JsonObject> ns = where("groupNotices", "groupId", s(g, "groupId"));
                d.addProperty("groupNotice", ns.isEmpty() ? "" : s(ns.get(ns.size() - 1), "content"));
                d.addProperty("createUserName", s(user(s(g, "createUser")), "userName"));
                d.add("members", memberLists(g, me));
                return ok(d);
            }
            case "updateGroupName.do":
                if (!manager) return fail("只有群主和管理员可以修改群名称");
                g.addProperty("groupName", p.get("groupName"));
                return done("修改成功");
            case "deleteGroup.do":
                if (!"1".equals(myRole)) return fail("只有群主可以解散群");
                remove("chatGroups", "groupId", s(g, "groupId"));
                remove("groupNotices", "groupId", s(g, "groupId"));
                return done("群已解散");
            case "removeMember.do":
                if ("1".equals(myRole)) return fail("群主不能退出群");
                members.remove(memberIndex(members, me));
                return done("已退出群聊");
            case "queryMembers.do": {
                if (!"2".equals(p.get("type"))) return ok(memberLists(g, me));
                List<JsonObject> people = new ArrayList<>();
                for (JsonElement m : members) if (!s(m.getAsJsonObject(), "userCode").equals(me) && (("1".equals(myRole)) || "3".equals(s(m.getAsJsonObject(), "role"))))
                    people.add(user(s(m.getAsJsonObject(), "userCode")));
                JsonArray l = new JsonArray();
                l.add(rosterGroup(s(g, "groupId"), s(g, "groupName"), people, me));
                return ok(l);
            }
            case "friendsList.do": {
                JsonArray l = new JsonArray();
                for (JsonObject rg : where("myGroups", "owner", me)) {
                    List<JsonObject> people = new ArrayList<>();
                    for (JsonObject f : where("friends", "owner", me, "groupId", s(rg, "groupId")))
                        if (role(g, s(f, "friendCode")) == null) people.add(user(s(f, "friendCode")));
                    l.add(rosterGroup(s(rg, "groupId"), s(rg, "groupName"), people, me));
                }
                return ok(l);
            }
            case "addMember.do": {
                int n = 0;
                for (String c : codesOf(p.get("memberInfo"))) {
                    if (c == null || user(c) == null || role(g, c) != null) continue;
                    JsonObject m = new JsonObject();
                    m.addProperty("userCode", c);
                    m.addProperty("role", "3");
                    members.add(m);
                    n++;
                }
                return n == 0 ? fail("没有可添加的成员") : done("已邀请" + n + "人");
            }
            case "removeMembers.do": {
                if (!manager) return fail("只有群主和管理员可以移除成员");
                int n = 0;
                for (String c : codesOf(p.get("memberInfo"))) {
                    int i = memberIndex(members, c);
                    if (i >= 0 && !"1".equals(s(members.get(i).getAsJsonObject(), "role"))) { members.remove(i); n++; }
                }
                return n == 0 ? fail("没有可移除的成员") : done("已移除" + n + "人");
            }
            case "setAdministrators.do": {
                if (!manager) return fail("只有群主和管理员可以设置管理员");
                int i = memberIndex(members, p.get("userCode"));
                if (i < 0 || "1".equals(s(members.get(i).getAsJsonObject(), "role"))) return fail("成员不存在");
                members.get(i).getAsJsonObject().addProperty("role", "1".equals(p.get("bs")) ? "2" : "3");
                return done("设置成功");
            }
        }
        return NOT_FOUND;
    }

    static int memberIndex(JsonArray members, String code) {
        for (int i = 0; i < members.size(); i++) if (s(members.get(i).getAsJsonObject(), "userCode").equals(code)) return i;
        return -1;
    }

    String defaultGroup(String owner) {
        JsonObject g = one("myGroups", "owner", owner);
        return g != null ? s(g, "groupId") : s(add("myGroups", "groupId", id(), "owner", owner, "groupName", "我的好友"), "groupId");
    }

    Object notice(String name, String me, Map<String, String> p) {
        JsonObject n = p.get("id") == null ? null : one("groupNotices", "id", p.get("id"));
        JsonObject g = n != null ? one("chatGroups", "groupId", s(n, "groupId")) : chat(p);
        if (g == null || role(g, me) == null) return fail("群组不存在");
        switch (name) {
            case "listGroupNotice.do": {
                JsonArray l = new JsonArray();
                List<JsonObject> ns = where("groupNotices", "groupId", s(g, "groupId"));
                for (int i = ns.size() - 1; i >= 0; i--) l.add(noticeOut(ns.get(i)));
                return ok(l);
            }
            case "createGroupNotice.do":
                if ("3".equals(role(g, me))) return fail("只有群主和管理员可以发布公告");
                if (p.get("content") == null || p.get("content").isEmpty()) return fail("公告内容不能为空");
                add("groupNotices", "id", id(), "groupId", s(g, "groupId"), "content", p.get("content"), "createUser", me, "createDate", now("yyyy-MM-dd HH:mm:ss"));
                return done("发布成功");
            case "deleteGroupNotice.do":
                if (n == null) return fail("公告不存在");
                if ("3".equals(role(g, me))) return fail("只有群主和管理员可以删除公告");
                remove("groupNotices", "id", s(n, "id"));
                return done("删除成功");
            case "groupNoticeDetail.do":
                return n == null ? fail("公告不存在") : ok(noticeOut(n));
        }
        return NOT_FOUND;
    }

    JsonObject noticeOut(JsonObject n) {
        JsonObject o = n.deepCopy(), u = user(s(n, "createUser"));
        o.addProperty("createUserName", s(u, "userName"));
        o.addProperty("fileAddress", tx(u));
        return o;
    }
}
