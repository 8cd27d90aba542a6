// Stand-in for the school's API server (the real one cannot be had): a small working server on the JDK's HttpServer,
// bound to 127.0.0.1, for tests and local runs. Not part of the app.
//
// Every path of ApiConfig is a POST under /api taking fields (the app's request objects flattened by
// JsonUtils.toFlatMap, plus "token" when logged in) from its query and its body: a form, a JSON object (its members),
// or text/plain Base64 of a JSON object, whose answer goes back as Base64 too. It answers
// {"result":200,"msg":"","data":...}; errors carry another result and a Chinese msg (7130003 = not logged in). State
// lives in memory, seeded from seed.json beside this file, and requests change it. Besides /api it serves the
// OSS-style upload form (POST /oss, GET /oss/<key>) and the version files (GET /files/<name>). SMS codes are printed
// to System.out and readable through lastSmsCode.
package olschool.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class ApiServer implements HttpHandler {

    private static final int OK = 200, BAD = 400, NOT_FOUND = 404, FAIL = 500, NOT_LOGIN = 7130003, BAD_CODE = 710102;
    private static final long MINUTE = 60000L, DAY = 24 * 60 * MINUTE;
    private static final Charset UTF8 = Charset.forName("UTF-8"), LATIN1 = Charset.forName("ISO-8859-1");
    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private static final String ACCESS_ID = "OLSCHOOL-STANDIN", WX_APPID = "wx00000000000000aa", WX_MCH = "1900000109",
            ALI_APPID = "2021000000000000";

    /** ApiConfig path (under /api) -> handler method taking a Req. */
    private static final String[][] ROUTES = {
            {"/polyv/getconfig2", "polyv"}, {"/version/list", "versions"}, {"/banner/list", "banners"},
            {"/category/list", "categories"}, {"/category/hot_exercise_category", "hotExerciseCategories"},
            {"/course/list", "courseList"}, {"/course/detail", "courseDetail"}, {"/course/hot", "courseHot"},
            {"/course/is/my", "courseIsMy"}, {"/coursediscount/list", "discountList"}, {"/course/my", "myCourses"},
            {"/livecourse/listex", "liveList"}, {"/liveSubscribe/new", "subscribe"}, {"/liveSubscribe/delete", "unsubscribe"},
            {"/news/list", "news"}, {"/page/queryContentList", "findFloors"}, {"/oss/getsign", "ossSign"},
            {"/suggestion/new", "suggestion"}, {"/learnStatistics/list", "statistics"},
            {"/exercises/my/favor", "myFavors"}, {"/favor/new", "favorNew"}, {"/favor/delete", "favorDelete"},
            {"/errorExam/list", "errorExams"}, {"/courseqa/my", "myCourseqa"}, {"/courseqa/new", "courseqaNew"},
            {"/courseqa/delete", "courseqaDelete"}, {"/user/signin", "signin"}, {"/checkin/check", "checkinCheck"},
            {"/examination/list", "examinations"}, {"/testpaper/list", "testpapers"},
            {"/userDefineExam/exercise_difficulty_type", "examOptions"}, {"/userDefineExam/new", "examNew"},
            {"/knowledge/list", "knowledgeList"}, {"/knowledge/tree", "knowledgeTree"},
            {"/order/alipay/app/getorder", "aliPay"}, {"/order/wxpay/uniorder", "wxPay"},
            {"/order/freecourse/getorder", "freeCourse"}, {"/order/list", "orderList"}, {"/coinio/list", "coinList"},
            {"/rewardsPoints/point_rule", "pointRule"}, {"/user/detail", "userDetail"}, {"/user/update", "userUpdate"},
            {"/user/mobile/login", "login"}, {"/user/logout", "logout"}, {"/user/mobile/register", "register"},
            {"/user/mobile/checkcode", "sendCode"}, {"/user/mobile/findpassword", "findPassword"},
            {"/user/updatepassword", "updatePassword"},
    };
    private static final String[] PROFILE = {"username", "gender", "degree", "birthday", "major", "enrollmentdate",
            "occupation", "title", "company", "status", "thumburl"};

    private final HttpServer http;
    private final Map<String, Method> routes = new HashMap<>();
    private final JsonObject db;                                   // seed.json, plus everything requests add
    private final Map<String, String> tokens = new HashMap<>();    // token -> userid
    private final Map<String, JsonObject> smsCodes = new HashMap<>(); // phone -> {code, type, expire, used}
    private final Map<String, byte[]> uploads = new HashMap<>();   // OSS key -> file
    private final SecureRandom random = new SecureRandom();
    private final String secret = hex(16);
    private final long t0 = System.currentTimeMillis();
    private int seq = 1000;
    private boolean uploadsRefused;

    public static ApiServer start(int port) throws IOException {
        return new ApiServer(port);
    }

    public static void main(String[] args) throws Exception {
        ApiServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8081);
        System.out.println("API stand-in on " + server.baseUrl());
        Thread.currentThread().join();
    }

    private ApiServer(int port) throws IOException {
        try {
            for (String[] r : ROUTES) {
                routes.put(r[0], ApiServer.class.getDeclaredMethod(r[1], Req.class));
            }
        } catch (NoSuchMethodException e) {
            throw new IllegalStateException(e);
        }
        InputStream in = ApiServer.class.getResourceAsStream("seed.json");
        db = JsonParser.parseReader(new InputStreamReader(in, UTF8)).getAsJsonObject();
        in.close();
        // "at" (minutes from start) becomes an absolute "time" in millis
        for (Map.Entry<String, JsonElement> table : db.entrySet()) {
            if (table.getValue().isJsonArray()) {
                for (JsonElement e : table.getValue().getAsJsonArray()) {
                    JsonObject o = e.getAsJsonObject();
                    if (o.has("at")) {
                        o.addProperty("time", t0 + o.get("at").getAsLong() * MINUTE);
                    }
                }
            }
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        http.createContext("/", this);
        http.start();
    }

    public String baseUrl() {
        return root() + "/api";
    }

    /** The last SMS code made for this phone (used or not), or null. */
    public synchronized String lastSmsCode(String phone) {
        JsonObject c = smsCodes.get(phone);
        return c == null ? null : str(c, "code");
    }

    /** A table of the data, live: a test adds rows (e.g. a page's worth of courses) and takes them out again. */
    public synchronized JsonArray rows(String table) {
        return table(table);
    }

    /** A file received by the OSS upload form, by its key (e.g. "thumburl/u1/a.jpg"), or null. */
    public synchronized byte[] uploadedFile(String key) {
        return uploads.get(key);
    }

    /** Tests: the upload form refuses (403) what it receives, as storage does once a policy has expired. */
    public synchronized void refuseUploads(boolean refused) {
        uploadsRefused = refused;
    }

    /** Credits coins to the user of this phone, written to its coin records as sign-ins are (for tests and demos). */
    public synchronized void reward(String phone, int coins, String item) {
        addCoins(find("users", "mobileno", phone), coins, item);
    }

    /** Tests: sets the versioncode of the version entry with this id (e.g. above the app's to offer an update). */
    public synchronized void setVersionCode(int id, int versioncode) {
        find("versions", "id", String.valueOf(id)).addProperty("versioncode", versioncode);
    }

    /** Tests: replaces the news an earlier call added with count older ones, so the list fills more pages (0: none). */
    public synchronized void setExtraNews(int count) {
        JsonArray news = table("news");
        for (int i = news.size() - 1; i >= 0; i--) {
            if (str(news.get(i).getAsJsonObject(), "id").startsWith("x")) {
                news.remove(i);
            }
        }
        for (int i = 1; i <= count; i++) {
            add("news", obj("id", "x" + i, "title", "往期资讯" + i, "summary", "", "thumburl", "", "readnum", "0",
                    "time", t0 - (10000 + i) * MINUTE));
        }
    }

    private String root() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    // ------------------------------------------------------------------ HTTP

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        boolean post = "POST".equals(ex.getRequestMethod());
        byte[] body = readAll(ex.getRequestBody());
        int status = OK;
        byte[] out;
        String type = "application/json; charset=utf-8";
        synchronized (this) {
            if (post && path.startsWith("/api/")) {
                String bodyType = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
                boolean base64 = bodyType.startsWith("text/plain");
                out = api(path.substring(4), ex.getRequestURI().getRawQuery(), bodyType, new String(body, UTF8));
                out = base64 ? Base64.getEncoder().encode(out) : out;
                type = base64 ? "text/plain; charset=utf-8" : type;
            } else if (post && path.equals("/oss")) {
                String error = upload(ex.getRequestHeaders().getFirst("Content-Type"), body);
                // A stored upload answers 200 with an empty body and a refusal answers plain text;
                // OSS answers 204 by default unless the form sets success_action_status, and its
                // errors come as XML.
                status = error != null ? 403 : OK;
                out = (error == null ? "" : error).getBytes(UTF8);
                type = "text/plain; charset=utf-8";
            } else {
                out = !post && path.startsWith("/oss/") ? uploads.get(path.substring(5))
                        : !post && path.startsWith("/files/") ? versionFile(path.substring(7)) : null;
                status = out == null ? NOT_FOUND : OK;
                out = out == null ? new byte[0] : out;
                type = "application/octet-stream";
            }
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        if (out.length > 0) {
            ex.getResponseBody().write(out);
        }
        ex.close();
    }

    private byte[] api(String path, String query, String bodyType, String body) {
        JsonObject res = new JsonObject();
        int result = OK;
        String msg = "";
        JsonElement data = null;
        try {
            Method m = routes.get(path);
            if (m == null) {
                throw new ApiError(NOT_FOUND, "接口不存在");
            }
            Map<String, String> form = new HashMap<>();
            boolean base64 = bodyType.startsWith("text/plain"), json = base64 || bodyType.startsWith("application/json");
            for (String pair : ((query == null ? "" : query) + "&" + (json ? "" : body)).split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
            if (json) {
                String text = base64 ? new String(Base64.getMimeDecoder().decode(body), UTF8) : body;
                for (Map.Entry<String, JsonElement> e : JsonParser.parseString(text).getAsJsonObject().entrySet()) {
                    form.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
                }
            }
            data = GSON.toJsonTree(m.invoke(this, new Req(form)));
        } catch (Exception e) {
            Throwable t = e instanceof InvocationTargetException ? e.getCause() : e;
            if (t instanceof ApiError) {
                result = ((ApiError) t).code;
                msg = t.getMessage();
            } else if (t instanceof NumberFormatException || t instanceof JsonParseException || t instanceof IllegalStateException) {
                result = BAD;
                msg = "参数格式错误";
            } else {
                t.printStackTrace();
                result = FAIL;
                msg = "服务器内部错误";
            }
        }
        System.out.println("[api] " + path + " -> " + result + (msg.isEmpty() ? "" : " " + msg));
        res.addProperty("result", result);
        res.addProperty("msg", msg);
        res.add("data", data);
        return GSON.toJson(res).getBytes(UTF8);
    }

    private static class ApiError extends RuntimeException {
        final int code;

        ApiError(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** The form fields of one request. */
    private class Req {
        final Map<String, String> f;

        Req(Map<String, String> f) {
            this.f = f;
        }

        String get(String k) {
            String v = f.get(k);
            return v == null || v.isEmpty() ? null : v;
        }

        String need(String k, String msg) {
            String v = get(k);
            if (v == null) {
                throw new ApiError(BAD, msg);
            }
            return v;
        }

        int num(String k) {
            String v = get(k);
            return v == null ? 0 : Integer.parseInt(v);
        }

        JsonObject userOrNull() {
            String id = get("token") == null ? null : tokens.get(get("token"));
            return id == null ? null : find("users", "userid", id);
        }

        JsonObject user() {
            JsonObject u = userOrNull();
            if (u == null) {
                throw new ApiError(NOT_LOGIN, "请先登录");
            }
            return u;
        }

        String uid() {
            return str(user(), "userid");
        }
    }

    // ------------------------------------------------------------------ data helpers

    private JsonArray table(String name) {
        if (!db.has(name)) {
            db.add(name, new JsonArray());
        }
        return db.getAsJsonArray(name);
    }

    /** Rows of a table matching every given key/value pair; a null value does not filter. */
    private List<JsonObject> where(String name, String... kv) {
        List<JsonObject> out = new ArrayList<>();
        rows:
        for (JsonElement e : table(name)) {
            for (int i = 0; i < kv.length; i += 2) {
                if (kv[i + 1] != null && !kv[i + 1].equals(str(e.getAsJsonObject(), kv[i]))) {
                    continue rows;
                }
            }
            out.add(e.getAsJsonObject());
        }
        return out;
    }

    private JsonObject find(String name, String... kv) {
        List<JsonObject> l = where(name, kv);
        return l.isEmpty() ? null : l.get(0);
    }

    private JsonObject add(String name, JsonObject o) {
        table(name).add(o);
        return o;
    }

    private static String str(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static long time(JsonObject o) {
        return o.get("time").getAsLong();
    }

    private static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            o.add((String) kv[i], GSON.toJsonTree(kv[i + 1]));
        }
        return o;
    }

    private static JsonObject pick(JsonObject src, String... keys) {
        JsonObject o = new JsonObject();
        for (String k : keys) {
            if (src.has(k)) {
                o.add(k, src.get(k));
            }
        }
        return o;
    }

    /** The pageNum-th page of pageSize rows; without both (or with 0) the whole list. */
    private static <T> List<T> page(List<T> list, Req r) {
        long n = r.num("pageNum"), size = r.num("pageSize");
        if (n < 1 || size < 1) {
            return list;
        }
        int from = (int) Math.min((n - 1) * size, list.size());
        return new ArrayList<>(list.subList(from, (int) Math.min(from + size, list.size())));
    }

    /** Sorts by a field, as numbers when both are numeric, else as text; ties keep (desc: reverse) list order. */
    private static List<JsonObject> sortBy(List<JsonObject> list, final String key, final boolean desc) {
        if (desc) {
            Collections.reverse(list);
        }
        Collections.sort(list, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                String x = str(a, key) == null ? "" : str(a, key), y = str(b, key) == null ? "" : str(b, key);
                int c = x.matches("-?[\\d.]+") && y.matches("-?[\\d.]+")
                        ? Double.compare(Double.parseDouble(x), Double.parseDouble(y)) : x.compareTo(y);
                return desc ? -c : c;
            }
        });
        return list;
    }

    private long now() {
        return System.currentTimeMillis();
    }

    private static String fmt(long t, String pattern) {
        return new SimpleDateFormat(pattern).format(new Date(t));
    }

    private String nextId(String prefix) {
        return prefix + (++seq);
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) {
            s.append(String.format("%02x", x));
        }
        return s.toString();
    }

    private String hmac(String s) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(secret.getBytes(UTF8), "HmacSHA1"));
            return Base64.getEncoder().encodeToString(mac.doFinal(s.getBytes(UTF8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ------------------------------------------------------------------ courses and categories

    private JsonObject course(String id) {
        JsonObject c = find("courses", "id", id);
        if (c == null) {
            throw new ApiError(NOT_FOUND, "课程不存在");
        }
        return c;
    }

    /** The course's discount: that of a running sale (/coursediscount) if any, else its own. */
    private String discount(JsonObject c) {
        for (JsonObject s : where("discounts", "courseid", str(c, "id"))) {
            if (time(s) > now()) {
                return str(s, "discount");
            }
        }
        return str(c, "discount");
    }

    private BigDecimal salePrice(JsonObject c) {
        return new BigDecimal(str(c, "price")).multiply(new BigDecimal(discount(c))).divide(BigDecimal.TEN)
                .setScale(2, RoundingMode.HALF_UP);
    }

    private JsonObject courseInfo(JsonObject c) {
        JsonObject o = pick(c, "id", "name", "pic", "hotpic", "price", "period", "validdays");
        o.addProperty("discount", discount(c));
        o.addProperty("purchaseCount", c.get("purchaseCount").getAsInt()
                + where("orders", "courseid", str(c, "id"), "paystatus", "2").size());
        return o;
    }

    private boolean owns(JsonObject u, String courseId) {
        return u != null && !where("orders", "userid", str(u, "userid"), "courseid", courseId, "paystatus", "2").isEmpty();
    }

    private Object categories(Req r) {
        String parent = r.get("parentid");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : where("categories", "type", r.get("type"))) {
            // without a parentid: every sub-category (the subject list under "全部")
            if (parent == null ? !"0".equals(str(c, "parentid")) : parent.equals(str(c, "parentid"))) {
                out.add(pick(c, "id", "name", "type", "parentid", "icon", "questionpic"));
            }
        }
        return out;
    }

    private Object hotExerciseCategories(Req r) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : where("categories", "type", r.get("type"), "hot", "true")) {
            if (str(c, "questionpic") != null) {
                out.add(pick(c, "id", "name", "type", "parentid", "icon", "questionpic"));
            }
        }
        return out;
    }

    private Object courseList(Req r) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : where("courses", "id", r.get("id"), "kind", r.get("kind"),
                "category1", r.get("category1"), "category2", r.get("category2"))) {
            out.add(courseInfo(c));
        }
        if (r.get("sortord") != null) {
            String[] s = r.get("sortord").split(" ");
            sortBy(out, s[0], s.length > 1 && "desc".equalsIgnoreCase(s[1]));
        }
        return page(out, r);
    }

    private Object courseDetail(Req r) {
        return courseInfo(course(r.need("id", "缺少课程编号")));
    }

    private Object courseIsMy(Req r) {
        return owns(r.userOrNull(), str(course(r.need("courseid", "缺少课程编号")), "id"));
    }

    /** Hot groups, each with its category's courses (kind 1), most bought first. */
    private Object courseHot(Req r) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject g : where("hotgroups")) {
            List<JsonObject> datas = new ArrayList<>();
            for (JsonObject c : where("courses", "kind", "1", "category1", str(g, "category1"))) {
                datas.add(courseInfo(c));
            }
            JsonObject o = pick(g, "category1", "name", "apphotpic");
            o.add("datas", GSON.toJsonTree(sortBy(datas, "purchaseCount", true)));
            out.add(o);
        }
        return page(out, r);
    }

    /** Sales of a type: id is the sale's, courseid the course's; remainTime in seconds (< 0 = over). */
    private Object discountList(Req r) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject s : where("discounts", "type", r.get("type"))) {
            JsonObject c = course(str(s, "courseid")), o = courseInfo(c);
            o.addProperty("id", str(s, "id"));
            o.addProperty("courseid", str(c, "id"));
            o.addProperty("courseName", str(c, "name"));
            o.addProperty("discount", str(s, "discount"));
            o.addProperty("remainTime", (time(s) - now()) / 1000);
            out.add(o);
        }
        return page(out, r);
    }

    /** The user's paid courses, newest first; remainDays < 0 once validdays have passed since payment. */
    private List<JsonObject> ownedCourses(String uid) {
        Map<String, JsonObject> out = new LinkedHashMap<>();
        for (JsonObject order : sortBy(where("orders", "userid", uid, "paystatus", "2"), "time", true)) {
            if (!out.containsKey(str(order, "courseid"))) {
                JsonObject c = course(str(order, "courseid")), o = courseInfo(c);
                o.addProperty("remainDays", Integer.parseInt(str(c, "validdays")) - (now() - time(order)) / DAY);
                o.addProperty("learnperiod", "0");
                out.put(str(c, "id"), o);
            }
        }
        return new ArrayList<>(out.values());
    }

    private Object myCourses(Req r) {
        return page(ownedCourses(r.uid()), r);
    }

    private Object findFloors(Req r) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject cat : where("categories", "type", "1", "parentid", "0")) {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject c : sortBy(where("courses", "category1", str(cat, "id")), "purchaseCount", true)) {
                if (rows.size() < 3) {
                    rows.add(obj("picUrl", str(db, "picBase") + str(c, "pic"), "name", str(c, "name"), "jumpContentId", str(c, "id")));
                }
            }
            if (!rows.isEmpty()) {
                out.add(obj("funcName", str(cat, "name"), "rows", rows));
            }
        }
        return page(out, r);
    }

    // ------------------------------------------------------------------ home: banners, news, lives, app config

    private Object polyv(Req r) {
        return db.get("polyv");
    }

    private Object versions(Req r) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject v : where("versions")) {
            out.add(obj("id", v.get("id"), "versioncode", v.get("versioncode"), "url", root() + "/files/" + str(v, "file")));
        }
        return out;
    }

    private byte[] versionFile(String name) {
        JsonObject v = find("versions", "file", name);
        return v == null ? null : ("stand-in package " + name + ", versioncode " + str(v, "versioncode")).getBytes(UTF8);
    }

    private Object banners(Req r) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject b : where("banners", "type", r.get("type"))) {
            out.add(pick(b, "picurl", "link"));
        }
        return page(out, r);
    }

    private Object news(Req r) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject n : sortBy(where("news"), "time", true)) {
            JsonObject o = pick(n, "id", "title", "summary", "thumburl", "readnum");
            o.addProperty("addtime", fmt(time(n), "yyyy-MM-dd HH:mm"));
            out.add(o);
        }
        return page(out, r);
    }

    /** 1 not started, 2 live, 3 ended with a replay, 4 ended without one: from the start time and now. */
    private String liveStatus(JsonObject l) {
        long start = time(l), end = start + l.get("minutes").getAsLong() * MINUTE;
        return now() < start ? "1" : now() < end ? "2" : str(l, "vedioid") != null ? "3" : "4";
    }

    private JsonObject liveInfo(JsonObject l, JsonObject u) {
        JsonObject o = pick(l, "id", "title", "thumburl", "authorname", "authorpic", "channelid", "vedioid", "vdediopoolid");
        o.addProperty("starttime", fmt(time(l), "yyyy-MM-dd HH:mm"));
        o.addProperty("status", liveStatus(l));
        JsonObject b = u == null ? null : find("bookings", "userid", str(u, "userid"), "liveid", str(l, "id"));
        o.addProperty("subid", b == null ? null : str(b, "id"));
        return o;
    }

    /** status 4 asks for live and upcoming (1, 2), 3 for ended (3, 4); ishot 1 for hot ones only. */
    private Object liveList(Req r) {
        String want = r.get("status");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject l : where("lives", "category1", r.get("category1"))) {
            String st = liveStatus(l);
            boolean match = want == null || ("4".equals(want) ? st.matches("[12]") : "3".equals(want) ? st.matches("[34]") : want.equals(st));
            if (match && (!"1".equals(r.get("ishot")) || "true".equals(str(l, "hot")))) {
                out.add(liveInfo(l, r.userOrNull()));
            }
        }
        return page(sortBy(out, "starttime", "3".equals(want)), r);
    }

    private Object subscribe(Req r) {
        String uid = r.uid();
        JsonObject l = find("lives", "id", r.need("liveid", "缺少直播编号"));
        if (l == null) {
            throw new ApiError(NOT_FOUND, "直播不存在");
        }
        if (!"1".equals(liveStatus(l))) {
            throw new ApiError(BAD, "直播已开始，无需预约");
        }
        JsonObject b = find("bookings", "userid", uid, "liveid", str(l, "id"));
        if (b == null) {
            b = add("bookings", obj("id", nextId("S"), "userid", uid, "liveid", str(l, "id"), "time", now()));
        }
        return str(b, "id");
    }

    /** Cancels one of the user's bookings; answers the lives still booked. */
    private Object unsubscribe(Req r) {
        JsonObject u = r.user();
        JsonObject b = find("bookings", "id", r.need("id", "缺少预约编号"), "userid", str(u, "userid"));
        if (b == null) {
            throw new ApiError(NOT_FOUND, "预约不存在");
        }
        table("bookings").remove(b);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject left : where("bookings", "userid", str(u, "userid"))) {
            out.add(liveInfo(find("lives", "id", str(left, "liveid")), u));
        }
        return out;
    }

    // ------------------------------------------------------------------ question bank

    private Object knowledgeList(Req r) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject k : where("knowledge", "courseid", r.need("courseid", "缺少课程编号"), "parentid", r.get("parentid"), "type", r.get("type"))) {
            out.add(pick(k, "id", "name", "type", "polyvVid"));
        }
        return page(out, r);
    }

    private List<JsonObject> tree(String courseId, String parent) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject k : where("knowledge", "courseid", courseId, "parentid", parent)) {
            JsonObject o = pick(k, "id", "name", "type", "polyvVid");
            List<JsonObject> children = tree(courseId, str(k, "id"));
            if (!children.isEmpty()) {
                o.add("children", GSON.toJsonTree(children));
            }
            out.add(o);
        }
        return out;
    }

    private Object knowledgeTree(Req r) {
        return page(tree(r.need("courseid", "缺少课程编号"), "0"), r);
    }

    /** Questions in the sections of the given chapters ("ALL" or comma-separated chapter ids). */
    private int questionCount(String courseId, String chapters) {
        int n = 0;
        for (JsonObject k : where("knowledge", "courseid", courseId, "type", "2")) {
            if (k.has("questions") && ("ALL".equals(chapters) || Arrays.asList(chapters.split(",")).contains(str(k, "parentid")))) {
                n += k.get("questions").getAsInt();
            }
        }
        return n;
    }

    private Object testpapers(Req r) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject p : where("papers", "courseid", r.need("courseid", "缺少课程编号"), "simulation", r.get("simulation"))) {
            out.add(pick(p, "id", "title"));
        }
        return page(out, r);
    }

    /** The user's custom papers (/userDefineExam/new) for a course. */
    private Object examinations(Req r) {
        JsonObject u = r.userOrNull();
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject e : u == null ? new ArrayList<JsonObject>() : sortBy(where("exams", "userid", str(u, "userid"),
                "courseid", r.need("courseid", "缺少课程编号")), "time", true)) {
            out.add(pick(e, "id", "title"));
        }
        return out;
    }

    /** The custom-paper choices; question amounts above the course's question count are left out. */
    private Object examOptions(Req r) {
        int total = questionCount(str(course(r.need("courseid", "缺少课程编号")), "id"), "ALL");
        JsonObject o = db.getAsJsonObject("examOptions").deepCopy();
        JsonArray amounts = new JsonArray();
        for (JsonElement a : o.getAsJsonArray("amount")) {
            if (Integer.parseInt(a.getAsJsonObject().keySet().iterator().next()) <= total) {
                amounts.add(a);
            }
        }
        o.add("amount", amounts);
        return o;
    }

    /** Makes a custom paper; answers its id, or null when the chosen chapters hold no question. */
    private Object examNew(Req r) {
        String uid = r.uid();
        JsonObject c = course(r.need("courseid", "缺少课程编号"));
        if (questionCount(str(c, "id"), r.need("chapterlist", "请选择知识范围")) == 0) {
            return null;
        }
        int id = table("exams").size() + 1;
        add("exams", obj("id", id, "userid", uid, "courseid", str(c, "id"),
                "title", r.get("title") == null ? str(c, "name") + " 智能组卷" : r.get("title"), "time", now()));
        return id;
    }

    /** Question banks (favour type 3) of the user: the course, with favorid. */
    private Object myFavors(Req r) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject f : sortBy(where("favors", "userid", r.uid(), "type", "3"), "time", true)) {
            JsonObject o = courseInfo(course(str(f, "objectid")));
            o.addProperty("favorid", str(f, "id"));
            out.add(o);
        }
        return page(out, r);
    }

    private Object favorNew(Req r) {
        String uid = r.uid(), type = r.need("type", "缺少收藏类型");
        JsonObject c = course(r.need("objectid", "缺少收藏对象"));
        if (!where("favors", "userid", uid, "objectid", str(c, "id"), "type", type).isEmpty()) {
            throw new ApiError(BAD, "已收藏");
        }
        return str(add("favors", obj("id", nextId("F"), "userid", uid, "objectid", str(c, "id"), "type", type, "time", now())), "id");
    }

    /** Removes one of the user's favours (by favorid); answers the question banks left. */
    private Object favorDelete(Req r) {
        JsonObject f = find("favors", "id", r.need("id", "缺少收藏编号"), "userid", r.uid());
        if (f == null) {
            throw new ApiError(NOT_FOUND, "收藏不存在");
        }
        table("favors").remove(f);
        return myFavors(new Req(Collections.singletonMap("token", r.get("token"))));
    }

    private Object errorExams(Req r) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject e : sortBy(where("errors", "userid", r.uid()), "time", true)) {
            JsonObject o = pick(e, "id", "exerciseid", "source", "title");
            o.addProperty("addtime", fmt(time(e), "yyyy-MM-dd HH:mm"));
            out.add(o);
        }
        return page(out, r);
    }

    // ------------------------------------------------------------------ learning: questions, sign-in, statistics

    private Object courseqaNew(Req r) {
        String uid = r.uid();
        JsonObject c = course(r.need("courseid", "缺少课程编号"));
        String question = r.need("question", "请输入问题");
        return str(add("courseqas", obj("id", nextId("Q"), "userid", uid, "coursename", str(c, "name"),
                "question", question, "answer", null, "qtime", fmt(now(), "yyyy-MM-dd HH:mm"), "time", now())), "id");
    }

    private Object myCourseqa(Req r) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject q : sortBy(where("courseqas", "userid", r.uid()), "time", true)) {
            out.add(pick(q, "id", "userid", "coursename", "qtime", "question", "answer"));
        }
        return page(out, r);
    }

    private Object courseqaDelete(Req r) {
        JsonObject q = find("courseqas", "id", r.need("id", "缺少问题编号"), "userid", r.uid());
        if (q == null) {
            throw new ApiError(NOT_FOUND, "问题不存在");
        }
        table("courseqas").remove(q);
        return str(q, "id");
    }

    private int rulePoints(String key) {
        for (JsonElement p : db.getAsJsonObject("pointRule").getAsJsonArray("points")) {
            if (key.equals(str(p.getAsJsonObject(), "key"))) {
                return p.getAsJsonObject().get("point").getAsInt();
            }
        }
        return 0;
    }

    private void addCoins(JsonObject u, int n, String item) {
        u.addProperty("coins", u.get("coins").getAsInt() + n);
        add("coinlog", obj("userid", str(u, "userid"), "value", (n >= 0 ? "+" : "") + n, "overage", str(u, "coins"), "item", item, "time", now()));
    }

    private Object signin(Req r) {
        JsonObject u = r.user();
        String today = fmt(now(), "yyyy-MM-dd");
        if (!where("signins", "userid", str(u, "userid"), "date", today).isEmpty()) {
            throw new ApiError(BAD, "今日已签到");
        }
        add("signins", obj("userid", str(u, "userid"), "date", today, "time", now()));
        int points = rulePoints("signin");
        addCoins(u, points, "每日签到");
        return obj("point", points, "coins", u.get("coins"));
    }

    private Object checkinCheck(Req r) {
        return !where("signins", "userid", r.uid(), "date", fmt(now(), "yyyy-MM-dd")).isEmpty();
    }

    private Object statistics(Req r) {
        JsonObject u = r.user();
        String uid = str(u, "userid"), month = fmt(now(), "yyyy-MM");
        int exercises = u.has("exercisenum") ? u.get("exercisenum").getAsInt() : 0;
        int correct = u.has("correctnum") ? u.get("correctnum").getAsInt() : 0;
        int signDays = 0;
        for (JsonObject s : where("signins", "userid", uid)) {
            signDays += str(s, "date").startsWith(month) ? 1 : 0;
        }
        long last = time(u);
        for (String t : new String[]{"signins", "courseqas", "exams"}) {
            for (JsonObject o : where(t, "userid", uid)) {
                last = Math.max(last, time(o));
            }
        }
        for (JsonObject o : where("orders", "userid", uid, "paystatus", "2")) {
            last = Math.max(last, time(o));
        }
        JsonObject grade = new JsonObject();
        JsonArray grades = db.getAsJsonObject("pointRule").getAsJsonArray("grades");
        for (int i = 0; i < grades.size(); i++) {
            if (u.get("coins").getAsInt() >= grades.get(i).getAsJsonObject().get("min").getAsInt()) {
                grade = obj(String.valueOf(i + 1), str(grades.get(i).getAsJsonObject(), "item"));
            }
        }
        return Collections.singletonList(obj("daysofregister", String.valueOf((now() - time(u)) / DAY),
                "coursenum", String.valueOf(ownedCourses(uid).size()), "exercisenum", String.valueOf(exercises),
                "correctnum", String.valueOf(correct), "recentaccuracy", (exercises == 0 ? 0 : correct * 100 / exercises) + "%",
                "daysofmonth", String.valueOf(signDays), "lastlearntime", fmt(last, "yyyy-MM-dd HH:mm:ss"), "grade", grade));
    }

    private Object coinList(Req r) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : sortBy(where("coinlog", "userid", r.uid()), "time", true)) {
            JsonObject o = pick(c, "value", "overage", "item");
            o.addProperty("addtime", fmt(time(c), "yyyy-MM-dd HH:mm:ss"));
            out.add(o);
        }
        return page(out, r);
    }

    private Object pointRule(Req r) {
        JsonObject rule = db.getAsJsonObject("pointRule");
        List<JsonObject> grades = new ArrayList<>(), points = new ArrayList<>();
        for (JsonElement g : rule.getAsJsonArray("grades")) {
            grades.add(pick(g.getAsJsonObject(), "item", "prompt"));
        }
        for (JsonElement p : rule.getAsJsonArray("points")) {
            points.add(pick(p.getAsJsonObject(), "item", "point", "prompt"));
        }
        return obj("grades", grades, "points", points);
    }

    private Object suggestion(Req r) {
        JsonObject u = r.userOrNull();
        String content = r.need("content", "请输入反馈内容");
        JsonArray pics = r.get("picurl") == null ? new JsonArray() : JsonParser.parseString(r.get("picurl")).getAsJsonArray();
        return str(add("suggestions", obj("id", nextId("G"), "userid", u == null ? null : str(u, "userid"), "content", content,
                "picurl", pics, "mobileno", r.get("mobileno"), "time", now())), "id");
    }

    // ------------------------------------------------------------------ OSS-style upload

    /** A form-upload policy for dir/<userid>/..., valid one hour, signed with this server's secret. */
    private Object ossSign(Req r) {
        String dir = (r.get("dir") == null ? "upload" : r.get("dir")) + "/" + r.uid();
        long expire = now() / 1000 + 3600;
        SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        iso.setTimeZone(TimeZone.getTimeZone("UTC"));
        JsonArray cond = new JsonArray();
        cond.add(GSON.toJsonTree(Arrays.asList("starts-with", "$key", dir + "/")));
        String policy = Base64.getEncoder().encodeToString(obj("expiration", iso.format(new Date(expire * 1000)),
                "conditions", cond).toString().getBytes(UTF8));
        return obj("accessid", ACCESS_ID, "policy", policy, "signature", hmac(policy), "dir", dir,
                "host", root() + "/oss", "expire", String.valueOf(expire));
    }

    /** Checks and keeps a multipart form upload; answers an error text, or null when stored. */
    private String upload(String contentType, byte[] body) {
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(contentType == null ? "" : contentType);
        if (!b.find()) {
            return "不是表单上传";
        }
        Map<String, String> fields = new HashMap<>();
        byte[] file = null;
        for (String part : new String(body, LATIN1).split("--" + Pattern.quote(b.group(1)))) {
            int head = part.indexOf("\r\n\r\n");
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(head < 0 ? "" : part.substring(0, head));
            if (name.find()) {
                String value = part.substring(head + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
                if ("file".equals(name.group(1))) {
                    file = value.getBytes(LATIN1);
                } else {
                    fields.put(name.group(1), new String(value.getBytes(LATIN1), UTF8));
                }
            }
        }
        String key = fields.get("key"), policy = fields.get("policy");
        // Only the access id and the HMAC-SHA1 signature of the policy are checked here. OSS also
        // decodes the policy and rejects a form whose expiration has passed, or whose key breaks a
        // condition such as the starts-with prefix that ossSign writes; refuseUploads is the only
        // way to get a refusal for an expired policy here.
        if (file == null || key == null || policy == null || !ACCESS_ID.equals(fields.get("OSSAccessKeyId"))
                || !hmac(policy).equals(fields.get("signature"))) {
            return "签名无效";
        }
        if (uploadsRefused) {
            return "上传策略已过期";
        }
        // The key is stored as sent, with no check of file size or content type against the
        // policy.
        uploads.put(key, file);
        System.out.println("[oss] stored " + key + " (" + file.length + " bytes)");
        return null;
    }

    // ------------------------------------------------------------------ orders and pay

    /**
     * An order of the user for PayReq.courseid. Its price is the course's sale price; payprice below it
     * means coins were used, up to the user's coins. Only the free path (kind 3 courses) makes it paid.
     */
    private JsonObject newOrder(Req r, boolean free) {
        JsonObject u = r.user(), c = course(r.need("courseid", "缺少课程编号"));
        if (owns(u, str(c, "id"))) {
            throw new ApiError(BAD, "您已拥有该课程");
        }
        if (free && !"3".equals(str(c, "kind"))) {
            throw new ApiError(BAD, "该课程不是免费课程");
        }
        BigDecimal sale = salePrice(c), coin = BigDecimal.ZERO;
        if (!free && r.get("payprice") != null) {
            coin = sale.subtract(new BigDecimal(r.get("payprice"))).max(BigDecimal.ZERO)
                    .min(new BigDecimal(u.get("coins").getAsInt())).min(sale);
        }
        BigDecimal pay = free ? BigDecimal.ZERO.setScale(2) : sale.subtract(coin);
        JsonObject o = add("orders", obj("orderid", nextId("OL"), "userid", str(u, "userid"), "courseid", str(c, "id"),
                "coursename", str(c, "name"), "coursepic", str(c, "pic"), "courseperiod", str(c, "validdays"),
                "discount", free ? "0" : discount(c), "orginprice", str(c, "price"), "payprice", pay.toPlainString(),
                "paystatus", free ? "2" : "1", "time", now()));
        System.out.println("[order] " + str(o, "orderid") + " " + str(o, "coursename") + " " + pay + (free ? " paid" : " unpaid"));
        return o;
    }

    private Object aliPay(Req r) {
        JsonObject o = newOrder(r, false);
        try {
            String biz = obj("out_trade_no", str(o, "orderid"), "total_amount", str(o, "payprice"), "subject", str(o, "coursename"),
                    "product_code", "QUICK_MSECURITY_PAY").toString();
            String content = "app_id=" + ALI_APPID + "&biz_content=" + URLEncoder.encode(biz, "UTF-8")
                    + "&charset=utf-8&method=alipay.trade.app.pay&sign_type=RSA2&timestamp="
                    + URLEncoder.encode(fmt(now(), "yyyy-MM-dd HH:mm:ss"), "UTF-8") + "&version=1.0";
            // Unlike Alipay, where sign_type RSA2 means an RSA signature over SHA-256 made with
            // the merchant's private key, sign here is a Base64 HMAC-SHA1 of the encoded content
            // under this server's random secret, so only this server could check it.
            return content + "&sign=" + URLEncoder.encode(hmac(content), "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private Object wxPay(Req r) {
        newOrder(r, false);
        JsonObject p = obj("appid", WX_APPID, "noncestr", hex(16), "partnerid", WX_MCH,
                "prepayid", "wx" + hex(14), "timestamp", String.valueOf(now() / 1000));
        p.addProperty("sign", hmac(p.toString()));
        return p;
    }

    private Object freeCourse(Req r) {
        return str(newOrder(r, true), "orderid");
    }

    private Object orderList(Req r) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : sortBy(where("orders", "userid", r.uid(), "paystatus", r.get("paystatus")), "time", true)) {
            JsonObject info = pick(o, "orderid", "courseid", "coursename", "coursepic", "courseperiod", "discount",
                    "orginprice", "payprice");
            info.addProperty("paytime", "2".equals(str(o, "paystatus")) ? fmt(time(o), "yyyy-MM-dd HH:mm:ss") : null);
            out.add(info);
        }
        return page(out, r);
    }

    // ------------------------------------------------------------------ users

    private String phone(Req r) {
        String phone = r.need("mobileno", "请输入手机号");
        if (!phone.matches("1\\d{10}")) {
            throw new ApiError(BAD, "手机号格式不正确");
        }
        return phone;
    }

    private String password(Req r, String key) {
        String p = r.need(key, "请输入密码");
        if (p.length() < 6) {
            throw new ApiError(BAD, "密码长度不能少于6位");
        }
        return p;
    }

    private JsonObject session(JsonObject u) {
        String token = hex(16);
        tokens.put(token, str(u, "userid"));
        return obj("userid", str(u, "userid"), "token", token);
    }

    private void useCode(String phone, String type, String code) {
        JsonObject c = smsCodes.get(phone);
        if (c == null || c.get("used").getAsBoolean() || !str(c, "code").equals(code) || !str(c, "type").equals(type)
                || c.get("expire").getAsLong() < now()) {
            throw new ApiError(BAD_CODE, "验证码错误或已过期");
        }
        c.addProperty("used", true);
    }

    /** type 1: register (phone must be new), type 2: find password (phone must be known). */
    private Object sendCode(Req r) {
        String phone = phone(r), type = r.need("type", "缺少验证码类型");
        boolean known = find("users", "mobileno", phone) != null;
        if ("1".equals(type) == known) {
            throw new ApiError(BAD, known ? "该手机号已注册" : "该手机号未注册");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(phone, obj("code", code, "type", type, "expire", now() + 10 * MINUTE, "used", false));
        System.out.println("[sms] " + phone + " 验证码 " + code + ("1".equals(type) ? "（注册）" : "（找回密码）"));
        return null;
    }

    private Object register(Req r) {
        String phone = phone(r), code = r.need("checkcode", "请输入验证码"), password = password(r, "password");
        if (find("users", "mobileno", phone) != null) {
            throw new ApiError(BAD, "该手机号已注册");
        }
        useCode(phone, "1", code);
        JsonObject u = add("users", obj("userid", nextId("u"), "mobileno", phone, "password", password, "coins", 0, "time", now()));
        addCoins(u, rulePoints("register"), "注册");
        return session(u);
    }

    private Object login(Req r) {
        JsonObject u = find("users", "mobileno", phone(r));
        if (u == null || !str(u, "password").equals(r.need("password", "请输入密码"))) {
            throw new ApiError(BAD, "手机号或密码错误");
        }
        return session(u);
    }

    private Object logout(Req r) {
        r.user();
        tokens.remove(r.get("token"));
        return null;
    }

    private Object findPassword(Req r) {
        String phone = phone(r), code = r.need("checkcode", "请输入验证码"), password = password(r, "newpassword");
        JsonObject u = find("users", "mobileno", phone);
        if (u == null) {
            throw new ApiError(BAD, "该手机号未注册");
        }
        useCode(phone, "2", code);
        u.addProperty("password", password);
        tokens.values().removeAll(Collections.singleton(str(u, "userid")));
        return obj("userid", str(u, "userid"));
    }

    /** Needs the old password; ends every session of the user. */
    private Object updatePassword(Req r) {
        JsonObject u = r.user();
        if (!str(u, "password").equals(r.need("password", "请输入原密码"))) {
            throw new ApiError(BAD, "原密码错误");
        }
        u.addProperty("password", password(r, "newpassword"));
        tokens.values().removeAll(Collections.singleton(str(u, "userid")));
        return obj("userid", str(u, "userid"));
    }

    /** The profile (UserInfo) plus coins (UserDetailInfo). */
    private Object userDetail(Req r) {
        JsonObject u = r.user(), o = pick(u, "userid", "mobileno", "coins");
        for (String k : PROFILE) {
            o.add(k, u.get(k));
        }
        return o;
    }

    /** Sets the profile fields sent; answers the new profile. */
    private Object userUpdate(Req r) {
        JsonObject u = r.user();
        for (String k : PROFILE) {
            if (r.get(k) != null) {
                u.add(k, k.equals("gender") || k.equals("degree") ? GSON.toJsonTree(r.num(k)) : GSON.toJsonTree(r.get(k)));
            }
        }
        return userDetail(r);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
