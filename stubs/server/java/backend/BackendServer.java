/*
 * Backend stand-in: the app's server, replaced by a small loopback HTTP server (JDK HttpServer + Gson).
 * It answers every endpoint of rmbook/net/*Server.kt and bookview/net/BookApi.java, computing the answers
 * from the made-up data in backend/data.json; every JSON answer is {"code","msg","data"}, 200 = success.
 * Sign-in: GetValidateCode issues a code (kept as "phone:code" in received(".../Basis/GetValidateCode"),
 * standing in for the SMS), Login checks it and issues tokens that expire after the system property
 * backend.tokenTtl seconds (else the data's token_ttl): a missing or unknown token gets 401 where a user is
 * needed, an expired one 403, Refreshtoken (RefreshToken header) renews them. Shelves, comments, messages,
 * profiles, feedback and uploads live in memory. Images are solid PNGs made here, the font and the update APK
 * are served as files. The system properties backend.newVersion / backend.minVersion override the version.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

public final class BackendServer {

    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private static final String API = "/api/v1_1/";
    private static final String[] PALETTE = {"3F7FBF", "D9774B", "4CA67A", "9C6ADE", "C94F6D", "D4A72C", "2E9AA6", "6B7A8F"};

    /** The data file's shape (see backend/data.json). */
    static final class Data {
        long token_ttl;
        List<Cls> genders;
        List<Named> tags, authors;
        List<Book> books;
        List<Menu> menus;
        List<Plate> plates;
        List<String[]> sections, rankings, fonts;
        List<Banner> banners;
        List<String> hotwords;
        List<Map<String, Object>> contacts, messages;
        Map<String, Object> links, version;
        List<Object[]> slots;
        List<Ad> ads;
        List<Cmt> comments;
    }

    static final class Cls { int id; String name; List<Cls> subs = new ArrayList<>(); }
    static final class Named { String id, name, intro; }
    static final class Book { String id, name, author, des, time; int cls, done, hot, rec, off; double score; List<String> tags; List<String[]> chapters; }
    static final class Menu { int id, collect; String name, desc; List<String> books; }
    static final class Plate { String id, name, alias; int gender; }
    static final class Banner { String plate, app_Param; int sort, type; }
    static final class Ad { int id, sleep = 5, style; String slot, title, desc, sub_desc; Object[] jump; }
    static final class Cmt { String tid, book, member, nick, message, time; int score, likes; Set<Integer> likedBy = new HashSet<>(); }
    static final class User {
        int id, gender; String phone, nick, icon, token, refresh; long expires;
        final Map<String, Long> shelf = new LinkedHashMap<>();
        final List<Map<String, Object>> messages = new ArrayList<>();
        final List<String> feedback = new ArrayList<>();
    }

    /** A refused request: answered as {"code":code,"msg":msg,"data":null}. */
    static final class Fail extends RuntimeException {
        final int code;
        Fail(int code, String msg) { super(msg); this.code = code; }
    }

    /** One request: path under /api/v1_1/, query values (repeated names kept), body, headers. */
    static final class Req {
        String path; Map<String, List<String>> q = new HashMap<>(); String body; HttpExchange ex;
        String s(String k, String def) { List<String> v = q.get(k); return v == null || v.isEmpty() ? def : v.get(v.size() - 1); }
        String s(String k) { String v = s(k, null); if (v == null) throw new Fail(400, "缺少参数 " + k); return v; }
        int i(String k, int def) { try { return Integer.parseInt(s(k, "" + def)); } catch (NumberFormatException e) { return def; } }
        JsonElement json() { return body == null || body.isEmpty() ? new JsonObject() : JsonParser.parseString(body); }
        String header(String k) { return ex.getRequestHeaders().getFirst(k); }
    }

    private final HttpServer http;
    private final ExecutorService pool;
    private final String base;
    private final Data d;
    private final Map<String, Book> books = new LinkedHashMap<>();
    private final Map<Integer, Cls> parentOf = new HashMap<>(), clsById = new HashMap<>();
    private final Map<String, List<String>> received = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, User> byPhone = new HashMap<>(), byToken = new HashMap<>(), byRefresh = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final Random random = new Random();
    private int nextUser = 10001;

    private BackendServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        base = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        String text = new String(resource("data.json"), StandardCharsets.UTF_8).replace("{base}", base);
        d = GSON.fromJson(text, Data.class);
        for (Book b : d.books) books.put(b.id, b);
        for (Cls g : d.genders) index(g, null);
        for (Cmt c : d.comments) c.likedBy = new HashSet<>();
        pool = Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "backend"); t.setDaemon(true); return t; });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        http.start();
    }

    private void index(Cls c, Cls parent) {
        clsById.put(c.id, c);
        if (parent != null) parentOf.put(c.id, parent);
        for (Cls s : c.subs) index(s, c);
    }

    public static BackendServer start(int port) {
        try {
            return new BackendServer(port);
        } catch (IOException e) {
            throw new IllegalStateException("backend stand-in could not start on port " + port, e);
        }
    }

    public String url() { return base; }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** What requests to this path carried, in order: decoded query, then the body on its own line. */
    public List<String> received(String path) {
        synchronized (received) {
            return new ArrayList<>(received.getOrDefault(path, Collections.emptyList()));
        }
    }

    public static void main(String[] args) throws InterruptedException {
        BackendServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8360);
        System.out.println("backend stand-in listening on " + server.url());
        Thread.currentThread().join();
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        try {
            Req r = new Req();
            r.ex = ex;
            r.path = ex.getRequestURI().getPath();
            String raw = ex.getRequestURI().getRawQuery();
            if (raw != null) {
                for (String pair : raw.split("&")) {
                    if (pair.isEmpty()) continue;
                    int eq = pair.indexOf('=');
                    String k = dec(eq < 0 ? pair : pair.substring(0, eq)), v = eq < 0 ? "" : dec(pair.substring(eq + 1));
                    r.q.computeIfAbsent(k, x -> new ArrayList<>()).add(v);
                }
            }
            byte[] body = readAll(ex.getRequestBody());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            boolean multipart = type != null && type.startsWith("multipart/");
            r.body = multipart ? "" : new String(body, StandardCharsets.UTF_8);
            String q = raw == null ? "" : dec(raw);
            if (!r.path.endsWith("/GetValidateCode")) record(r.path, q + (r.body.isEmpty() ? "" : (q.isEmpty() ? "" : "\n") + r.body));
            if (r.path.startsWith(API)) {
                answer(ex, r, multipart ? body : null, type);
            } else if (r.path.startsWith("/img/")) {
                send(ex, 200, "image/png", png(r.path));
            } else if (r.path.startsWith("/page/")) {
                String name = r.path.substring(6);
                send(ex, 200, "text/html; charset=utf-8", ("<html><head><meta charset=\"utf-8\"><title>" + name
                        + "</title></head><body><h3>" + name + "</h3><p>" + q + "</p></body></html>").getBytes(StandardCharsets.UTF_8));
            } else {
                byte[] file = file(r.path);
                if (file == null) send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                else sendRange(ex, file, r.path.endsWith(".apk") ? "application/vnd.android.package-archive" : "application/octet-stream");
            }
        } catch (RuntimeException e) {
            send(ex, 500, "application/json; charset=utf-8", envelope(500, String.valueOf(e), null));
        } finally {
            ex.close();
        }
    }

    private void answer(HttpExchange ex, Req r, byte[] multipart, String type) throws IOException {
        byte[] out;
        try {
            Object data;
            synchronized (this) {
                data = route(r.path.substring(API.length()), r, multipart, type);
            }
            out = envelope(200, "success", data);
        } catch (Fail f) {
            out = envelope(f.code, f.getMessage(), null);
        } catch (RuntimeException e) {
            out = envelope(500, "服务异常: " + e, null);
        }
        send(ex, 200, "application/json; charset=utf-8", out);
    }

    private static byte[] envelope(int code, String msg, Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", code);
        m.put("msg", msg);
        m.put("data", data);
        return GSON.toJson(m).getBytes(StandardCharsets.UTF_8);
    }

    private void record(String path, String what) {
        synchronized (received) {
            received.computeIfAbsent(path, x -> new ArrayList<>()).add(what);
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    /** Serves a file whole, or the part a "Range: bytes=from-to" header asks for. */
    private static void sendRange(HttpExchange ex, byte[] file, String type) throws IOException {
        String range = ex.getRequestHeaders().getFirst("Range");
        if (range == null || !range.startsWith("bytes=")) {
            ex.getResponseHeaders().set("Accept-Ranges", "bytes");
            send(ex, 200, type, file);
            return;
        }
        String[] fromTo = range.substring(6).split("-", -1);
        int from = fromTo[0].isEmpty() ? 0 : Integer.parseInt(fromTo[0].trim());
        int to = fromTo.length < 2 || fromTo[1].trim().isEmpty() ? file.length - 1 : Math.min(file.length - 1, Integer.parseInt(fromTo[1].trim()));
        if (from >= file.length || from > to) {
            ex.getResponseHeaders().set("Content-Range", "bytes */" + file.length);
            send(ex, 416, type, new byte[0]);
            return;
        }
        ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + file.length);
        send(ex, 206, type, Arrays.copyOfRange(file, from, to + 1));
    }

    private static String dec(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (IOException | IllegalArgumentException e) {
            return s;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) bos.write(buf, 0, n);
        return bos.toByteArray();
    }

    private static byte[] resource(String name) {
        try (InputStream in = BackendServer.class.getResourceAsStream("/backend/" + name)) {
            if (in == null) throw new IllegalStateException("missing resource backend/" + name);
            return readAll(in);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---------------------------------------------------------------- files and images

    private synchronized byte[] file(String path) {
        if (path.startsWith("/file/font/")) return resource(path.substring(11));
        if (path.equals("/file/app.apk")) return files.computeIfAbsent(path, p -> apk());
        return files.get(path);
    }

    /** A small zip standing in for the update package. */
    private byte[] apk() {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bos)) {
            zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
            zip.write(("<manifest package=\"update\" versionName=\"" + version().get("new_version") + "\"/>").getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return bos.toByteArray();
    }

    /** A solid PNG whose size follows the folder (/img/cover/.., /img/banner/..) and colour the name. */
    private synchronized byte[] png(String path) {
        return files.computeIfAbsent(path, p -> {
            String kind = p.split("/")[2];
            int w = 96, h = 96;
            switch (kind) {
                case "cover": case "menu": w = 150; h = 200; break;
                case "banner": case "ad": w = 690; h = 300; break;
                case "start": w = 360; h = 640; break;
                case "font": w = 300; h = 60; break;
                case "icon": w = 48; h = 48; break;
                default: break;
            }
            int rgb = Integer.parseInt(PALETTE[Math.abs(p.hashCode() % PALETTE.length)], 16);
            if (p.contains("dark")) rgb = 0x333333;
            BufferedImage im = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
            int[] px = new int[w * h];
            Arrays.fill(px, rgb);
            im.setRGB(0, 0, w, h, px, 0, w);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            try {
                ImageIO.write(im, "png", bos);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            return bos.toByteArray();
        });
    }

    // ---------------------------------------------------------------- helpers

    private static Map<String, Object> m(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static long now() { return System.currentTimeMillis(); }

    private static String time(long t) { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(t)); }

    private static long parse(String s) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(s).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    private Book book(String id) {
        Book b = books.get(id);
        if (b == null) throw new Fail(1101, "书籍不存在");
        return b;
    }

    private Cls sub(Book b) { return clsById.get(b.cls); }
    private Cls top(Book b) { return parentOf.get(b.cls); }
    private int gender(Book b) { return parentOf.get(top(b).id).id; }

    private boolean inClass(Book b, int id) { return b.cls == id || top(b).id == id || gender(b) == id; }

    private Named author(String id) {
        for (Named a : d.authors) if (a.id.equals(id)) return a;
        throw new Fail(1103, "作者不存在");
    }

    private Map<String, Object> authorJson(Named a) {
        return m("id", a.id, "name", a.name, "avatar", base + "img/avatar/author" + a.id + ".png", "intro", a.intro);
    }

    private String lastChapter(Book b) { return b.chapters.isEmpty() ? "" : b.chapters.get(b.chapters.size() - 1)[0]; }

    private int words(Book b) {
        int n = 0;
        for (String[] c : b.chapters) n += c[1].replace("\n", "").length();
        return n;
    }

    private Map<String, Object> bookJson(Book b) {
        List<Object> tags = new ArrayList<>();
        for (Named t : d.tags) if (b.tags.contains(t.id)) tags.add(m("id", t.id, "name", t.name));
        long minutes = Math.max(0, (now() - parse(b.time)) / 60000);
        return m("author", authorJson(author(b.author)), "book_des", b.des, "book_imgurl", cover(b), "book_name", b.name,
                "book_status", b.done, "chapter_quantity", b.chapters.size(), "classify_code", String.valueOf(top(b).id),
                "classify", Arrays.asList(m("id", "" + top(b).id, "name", top(b).name), m("id", "" + b.cls, "name", sub(b).name)),
                "id", b.id, "last_time", b.time, "book_update_time", b.time, "minute", minutes,
                "book_chapter_name", lastChapter(b), "word_quantity", words(b), "hot", String.valueOf(b.hot),
                "on_read", String.valueOf(b.hot / 7), "percent", "", "status", b.off == 1 ? "0" : "1", "tag", tags);
    }

    private String cover(Book b) { return base + "img/cover/" + b.id + ".png"; }

    private List<Object> json(List<Book> list) {
        return list.stream().map(this::bookJson).collect(Collectors.toList());
    }

    /** Books on sale that pass the filter, in the given order. */
    private List<Book> pick(Predicate<Book> filter, Comparator<Book> order) {
        List<Book> out = d.books.stream().filter(b -> b.off == 0).filter(filter).collect(Collectors.toList());
        if (order != null) out.sort(order);
        return out;
    }

    private static final Comparator<Book> HOT = (a, b) -> b.hot - a.hot;
    private static final Comparator<Book> NEW = (a, b) -> b.time.compareTo(a.time);
    private static final Comparator<Book> SCORE = (a, b) -> Double.compare(b.score, a.score);

    /** The order and filter a plate section or ranking kind stands for. */
    private List<Book> byKind(String kind, Predicate<Book> filter) {
        switch (kind) {
            case "recommend": return pick(filter, Comparator.<Book>comparingInt(b -> -b.rec).thenComparing(HOT));
            case "hot": return pick(filter, HOT);
            case "new": return pick(filter, NEW);
            case "score": return pick(filter, SCORE);
            case "done": return pick(filter.and(b -> b.done == 1), HOT);
            default: throw new Fail(1104, "未知的榜单 " + kind);
        }
    }

    private static <T> List<T> page(List<T> all, int index, int size) {
        int from = Math.max(0, (Math.max(index, 1) - 1) * Math.max(size, 1));
        return from >= all.size() ? new ArrayList<>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + Math.max(size, 1))));
    }

    private static int pageCount(int total, int size) { return (total + Math.max(size, 1) - 1) / Math.max(size, 1); }

    /** ClassificationBooksBean: page_index / page_size paging. */
    private Map<String, Object> gridPage(List<Book> all, Req r) {
        int index = r.i("page_index", 1), size = r.i("page_size", 10);
        return m("grid_data", json(page(all, index, size)), "order_field", "", "order_type", "", "page_count",
                pageCount(all.size(), size), "page_index", index, "page_size", size, "total_count", all.size());
    }

    /** TagListResultBean. */
    private Map<String, Object> tagPage(List<Book> all, Req r) {
        int index = r.i("page_index", 1), size = r.i("page_size", 10);
        return m("page_index", "" + index, "page_size", "" + size, "grid_data", json(page(all, index, size)));
    }

    private List<Book> ids(JsonElement e) {
        JsonArray arr = e.isJsonArray() ? e.getAsJsonArray() : e.getAsJsonObject().getAsJsonArray("book_id");
        List<Book> out = new ArrayList<>();
        if (arr != null) for (JsonElement id : arr) if (books.containsKey(id.getAsString())) out.add(books.get(id.getAsString()));
        return out;
    }

    private Map<String, Object> version() {
        Map<String, Object> v = new LinkedHashMap<>(d.version);
        v.put("type", ((Number) v.get("type")).intValue());
        v.put("new_version", System.getProperty("backend.newVersion", (String) v.get("new_version")));
        v.put("min_version", System.getProperty("backend.minVersion", (String) v.get("min_version")));
        return v;
    }

    // ---------------------------------------------------------------- users

    /** The user of the Authorization header; 401 when required and missing or unknown, 403 when expired. */
    private User user(Req r, boolean required) {
        String token = r.header("Authorization");
        User u = token == null ? null : byToken.get(token.replace("Bearer ", "").trim());
        if (u == null) {
            if (required) throw new Fail(401, token == null || token.isEmpty() ? "请先登录" : "登录失效，请重新登录");
            return null;
        }
        if (now() > u.expires) throw new Fail(403, "token已过期");
        return u;
    }

    private void issue(User u) {
        byToken.remove(u.token);
        byRefresh.remove(u.refresh);
        u.token = "T" + Long.toHexString(random.nextLong());
        u.refresh = "R" + Long.toHexString(random.nextLong());
        u.expires = now() + Long.getLong("backend.tokenTtl", d.token_ttl) * 1000;
        byToken.put(u.token, u);
        byRefresh.put(u.refresh, u);
    }

    private Map<String, Object> userJson(User u) {
        return m("account", u.phone, "authorization", u.token, "refreshToken", u.refresh, "id", u.id,
                "nickName", u.nick, "gender", u.gender, "icon", u.icon);
    }

    private User signUp(String phone, int gender) {
        User u = new User();
        u.id = nextUser++;
        u.phone = phone;
        u.gender = gender;
        u.nick = "书友" + String.format(Locale.US, "%04d", u.id % 10000);
        u.icon = base + "img/avatar/" + u.id + ".png";
        int n = 1;
        for (Map<String, Object> t : d.messages) {
            Object content = t.get("content"), link = t.get("link_param");
            u.messages.add(m("msg_type", ((Number) t.get("msg_type")).intValue(), "content", content instanceof String ? content : GSON.toJson(content),
                    "createtime", t.get("time"), "id", u.id + "-" + n++, "link_param", GSON.toJson(link), "status", 1,
                    "title", t.get("title"), "type", ((Number) t.get("type")).intValue(),
                    "headImgUrl", base + "img/avatar/msg" + n + ".png", "jump_type", ""));
        }
        byPhone.put(phone, u);
        return u;
    }

    private Map<String, Object> message(User u, String id) {
        for (Map<String, Object> msg : u.messages) if (msg.get("id").equals(id)) return msg;
        throw new Fail(1301, "消息不存在");
    }

    private String firstValue(JsonObject o, String... preferred) {
        for (String k : preferred) if (o.has(k)) return o.get(k).getAsString();
        for (Map.Entry<String, JsonElement> e : o.entrySet()) return e.getValue().getAsString();
        throw new Fail(1002, "参数不能为空");
    }

    // ---------------------------------------------------------------- comments

    private Map<String, Object> topics(String bookId, Req r) {
        book(bookId);
        User u = user(r, false);
        List<Cmt> all = d.comments.stream().filter(c -> c.book.equals(bookId))
                .sorted((a, b) -> b.time.compareTo(a.time)).collect(Collectors.toList());
        int[] stars = new int[6];
        double sum = 0;
        for (Cmt c : all) { stars[Math.max(1, Math.min(5, c.score))]++; sum += c.score; }
        List<Object> list = new ArrayList<>();
        for (Cmt c : page(all, r.i("page_index", 1), r.i("page_size", 3))) {
            list.add(m("avatar", base + "img/avatar/" + c.member + ".png", "comments", "0", "createtime", c.time,
                    "likes", String.valueOf(c.likes), "member_id", c.member, "message", c.message, "nick_name", c.nick,
                    "rid", "", "score", c.score, "tid", c.tid, "is_own", u != null && c.member.equals("" + u.id) ? 1 : 0,
                    "is_like", u != null && c.likedBy.contains(u.id) ? "1" : "0"));
        }
        return m("count", all.size(), "list", list,
                "number_parts", all.stream().map(c -> c.member).distinct().count(),
                "score_avg", all.isEmpty() ? 0.0 : Math.round(sum * 10 / all.size()) / 10.0,
                "score_list", m("five", "" + stars[5], "four", "" + stars[4], "one", "" + stars[1], "three", "" + stars[3], "two", "" + stars[2]));
    }

    private Cmt comment(String tid) {
        for (Cmt c : d.comments) if (c.tid.equals(tid)) return c;
        throw new Fail(1201, "评论不存在");
    }

    // ---------------------------------------------------------------- routes

    private Object route(String path, Req r, byte[] multipart, String type) {
        if (path.startsWith("logs/")) return new ArrayList<>();
        switch (path) {
            // ---- configuration, ads, banners
            case "Basis/GetAppVersion":
                return version();
            case "Member/Contacts":
                return d.contacts;
            case "Basis/GetPageLink":
                return d.links;
            case "Basis/GetWordSearch":
                return d.hotwords;
            case "Basis/GetFontPackage": {
                List<Object> out = new ArrayList<>();
                for (String[] f : d.fonts) {
                    String name = f[1].replace(".ttf", "");
                    out.add(m("url", base + "file/font/" + f[1], "name", f[0], "size", String.format(Locale.US, "%.1fK", resource(f[1]).length / 1024.0),
                            "localPath", "", "preview", base + "img/font/" + name + ".png", "preview_dark", base + "img/font/" + name + "_dark.png"));
                }
                return out;
            }
            case "Basis/GetAdSlot": {
                Map<String, Object> out = new LinkedHashMap<>();
                for (int i = 0; i < d.slots.size(); i++) {
                    Object[] s = d.slots.get(i);
                    out.put((String) s[0], m("id", i + 1, "name", s[1], "desc", s[1], "mark", s[0], "status", ((Number) s[2]).intValue()));
                }
                return out;
            }
            case "Basis/GetBanners": {
                Set<Integer> wanted = new HashSet<>();
                for (String k : new String[]{"slot_id", "slot_id[]"})
                    for (String v : r.q.getOrDefault(k, Collections.emptyList())) for (String id : v.split(",")) wanted.add(Integer.parseInt(id.trim()));
                Map<String, Object> out = new LinkedHashMap<>();
                for (int i = 0; i < d.slots.size(); i++) {
                    String mark = (String) d.slots.get(i)[0];
                    List<Object> ads = new ArrayList<>();
                    if (wanted.contains(i + 1) && ((Number) d.slots.get(i)[2]).intValue() == 1) {
                        for (Ad a : d.ads) {
                            if (!a.slot.equals(mark)) continue;
                            String img = base + "img/" + (mark.equals("start_page") ? "start" : "ad") + "/" + a.id + ".png";
                            ads.add(m("id", a.id, "material_id", 100 + a.id, "slot_id", "" + (i + 1), "sleep", a.sleep, "title", a.title,
                                    "desc", a.desc, "sub_desc", a.sub_desc, "url", img, "style", a.style,
                                    "jump_data", m("jump_type", ((Number) a.jump[0]).intValue(), "jump_params", m("link", a.jump[1], "package", a.jump[2]))));
                        }
                    }
                    out.put(mark, ads);
                }
                return out;
            }
            case "Basis/GetPlates":
            case "Book/GetRankingClassify":
            case "Book/GetBookListClassify":
                return path.equals("Basis/GetPlates") ? d.plates.stream().map(p -> m("id", p.id, "name", p.name, "alias", p.alias)).collect(Collectors.toList())
                        : d.genders.stream().map(g -> m("id", "" + g.id, "name", g.name, "alias", g.id == 1 ? "male" : "female")).collect(Collectors.toList());
            case "Basis/GetPlateBanners": {
                String plate = r.s("platesId");
                List<Object> out = new ArrayList<>();
                d.banners.stream().filter(b -> b.plate.equals(plate)).sorted(Comparator.comparingInt(b -> b.sort)).forEach(b ->
                        out.add(m("img_url", base + "img/banner/" + plate + "_" + b.sort + ".png", "link", b.app_Param, "sort", b.sort,
                                "type", b.type, "app_Param", b.app_Param)));
                return out;
            }
            case "Basis/GetPlateDataItem": {
                Plate p = plate(r.s("platesId"));
                int top = r.i("topcount", 8);
                List<Object> out = new ArrayList<>();
                for (String[] s : d.sections)
                    out.add(m("dataItem", json(page(byKind(s[0], b -> p.gender == 0 || gender(b) == p.gender), 1, top)), "name", s[1], "id", p.id + "_" + s[0]));
                return out;
            }
            case "Basis/GetPanelMoreData": {
                String[] id = r.s("plateid").split("_");
                Plate p = plate(id[0]);
                return gridPage(byKind(id.length > 1 ? id[1] : "", b -> p.gender == 0 || gender(b) == p.gender), r);
            }
            case "Basis/GetClassifyTree":
                return d.genders.stream().map(g -> tree(g, 0)).collect(Collectors.toList());
            // ---- books
            case "Book/GetBookClass": {
                int id = r.i("class_id", 0);
                List<Cls> list = id == 0 ? d.genders : Optional.ofNullable(clsById.get(id)).orElseThrow(() -> new Fail(1102, "分类不存在")).subs;
                // the genders carry no icon, so the rank's gender switch keeps the app's worded placeholder
                return list.stream().map(c -> m("id", c.id, "icon", id == 0 ? "" : base + "img/icon/class" + c.id + ".png", "name", c.name,
                        "relatedName", parentOf.containsKey(c.id) ? parentOf.get(c.id).name : "")).collect(Collectors.toList());
            }
            case "Book/GetRankingByClassId": {
                String id = r.s("class_id");
                return d.rankings.stream().map(k -> m("id", id + "_" + k[0], "name", k[1], "alias", k[0])).collect(Collectors.toList());
            }
            case "Book/GetRankingBooks": {
                String[] id = r.s("ranking_id").split("_");
                int cls = id.length > 1 ? Integer.parseInt(id[0]) : 0;
                return gridPage(byKind(id[id.length - 1], b -> cls == 0 || inClass(b, cls)), r);
            }
            case "Book/GetClassBookPage": {
                int cls = r.i("class_id", 0);
                return gridPage(pick(b -> cls == 0 || inClass(b, cls), HOT), r);
            }
            case "Book/GetBookByTag": {
                String tag = r.s("tag");
                return tagPage(pick(b -> b.tags.contains(tag) || d.tags.stream().anyMatch(t -> t.name.equals(tag) && b.tags.contains(t.id)), HOT), r);
            }
            case "Book/GetBookByLike": {
                int g = r.i("class_id", 0);
                return tagPage(pick(b -> g == 0 || gender(b) == g, Comparator.<Book>comparingDouble(b -> -b.score * b.hot)), r);
            }
            case "Book/GetCompleteBooks": return gridPage(pick(b -> b.done == 1, SCORE), r);
            case "Book/OverBookByHot": return gridPage(pick(b -> b.done == 1, HOT), r);
            case "Book/OverBookByNews": return gridPage(pick(b -> b.done == 1, NEW), r);
            case "Book/OverRecommend": return gridPage(pick(b -> b.done == 1, Comparator.<Book>comparingInt(b -> -b.rec).thenComparing(SCORE)), r);
            case "Book/GetBookList":
                return d.menus.stream().map(mn -> m("id", mn.id, "img_url", base + "img/menu/" + mn.id + ".png", "name", mn.name,
                        "book_Number", mn.books.size(), "collect_Number", mn.collect, "description", mn.desc,
                        "imagesUrl", mn.books.stream().limit(3).map(id -> cover(books.get(id))).collect(Collectors.joining(",")))).collect(Collectors.toList());
            case "Book/GetBookListDetailPage": {
                String id = r.s("list_id");
                Menu mn = d.menus.stream().filter(x -> ("" + x.id).equals(id)).findFirst().orElseThrow(() -> new Fail(1109, "书单不存在"));
                return gridPage(pick(b -> mn.books.contains(b.id), Comparator.comparingInt(b -> mn.books.indexOf(b.id))), r);
            }
            case "Book/GetBookById": {
                Book b = book(r.s("book_id"));
                if (b.off == 1) throw new Fail(1105, "该书已下架");
                return bookJson(b);
            }
            case "Book/GetAuthor": {
                Named a = author(r.s("author_id"));
                Map<String, Object> out = authorJson(a);
                out.put("grid_data", json(pick(b -> b.author.equals(a.id), HOT)));
                return out;
            }
            case "Book/GetClassBookSimilar": {
                int cls = r.i("class_id", 0);
                List<Book> same = pick(b -> inClass(b, cls), null);
                if (same.size() < 6 && clsById.containsKey(cls) && parentOf.containsKey(cls)) {
                    int g = parentOf.containsKey(parentOf.get(cls).id) ? parentOf.get(parentOf.get(cls).id).id : parentOf.get(cls).id;
                    for (Book b : pick(b -> gender(b) == g, null)) if (!same.contains(b)) same.add(b);
                }
                Collections.shuffle(same, random);
                return m("grid_data", json(page(same, 1, 4)));
            }
            case "Book/GetCurrentReaderBooks": {
                Book me = book(r.s("book_id"));
                List<Book> all = pick(b -> b != me, Comparator.<Book>comparingInt(b -> gender(b) == gender(me) ? 0 : 1).thenComparing(HOT));
                int index = r.i("page_index", 1), size = r.i("page_size", 10);
                List<Object> grid = new ArrayList<>();
                for (Book b : page(all, index, size)) {
                    Map<String, Object> j = bookJson(b);
                    j.put("percent", String.valueOf(100 * b.hot / (b.hot + me.hot)));
                    grid.add(j);
                }
                return m("grid_data", grid, "page", m("page_index", "" + index, "page_size", "" + size, "totalCount", "" + all.size(),
                        "pageCount", "" + pageCount(all.size(), size), "orderType", "", "orderField", ""));
            }
            case "Book/BookShare": {
                Book b = book(r.s("book_id"));
                return m("id", Integer.parseInt(b.id), "book_name", b.name, "book_Des", b.des, "book_imgurl", cover(b),
                        "share_Link", base + "page/share?book_id=" + b.id, "author", authorJson(author(b.author)));
            }
            case "Book/GetBookCatalogue": {
                Book b = book(r.s("book_id"));
                List<Object> out = new ArrayList<>();
                for (int i = 0; i < b.chapters.size(); i++) {
                    String id = b.id + "_" + (i + 1);
                    out.add(m("id", id, "book_id", b.id, "title", b.chapters.get(i)[0], "name", b.chapters.get(i)[0],
                            "sequence", i + 1, "link", id, "istoll", "0"));
                }
                return out;
            }
            case "Book/GetBookChapter": {
                String[] id = r.s("chapter_id").split("_");
                Book b = book(id[0]);
                int seq = id.length > 1 ? Integer.parseInt(id[1]) : 0;
                if (seq < 1 || seq > b.chapters.size()) throw new Fail(1106, "章节不存在");
                return chapter(b, seq);
            }
            case "Book/GetBookChapterDownload": {
                Book b = book(r.s("book_id"));
                int from = Math.max(1, r.i("start_sequence", 1)), to = Math.min(b.chapters.size(), r.i("end_sequence", b.chapters.size()));
                List<Object> out = new ArrayList<>();
                for (int i = from; i <= to; i++) out.add(chapter(b, i));
                return out;
            }
            case "Book/BookUpdateLastTime": {
                List<Object> out = new ArrayList<>();
                for (Book b : ids(r.json())) {
                    Map<String, Object> j = bookJson(b);
                    out.add(m("book_chapter_name", j.get("book_chapter_name"), "id", b.id, "last_time", b.time, "minute", j.get("minute"),
                            "status", j.get("status"), "chapter_quantity", b.chapters.size(), "book_imgurl", cover(b), "book_name", b.name));
                }
                return out;
            }
            case "Book/Reflect": {
                JsonObject o = r.json().getAsJsonObject();
                if (o.has("book_id")) book(o.get("book_id").getAsString());
                if (o.has("tid") && !o.get("tid").getAsString().isEmpty()) comment(o.get("tid").getAsString());
                return new ArrayList<>();
            }
            case "Book/SearchBooks": {
                String key = r.s("search", "").trim();
                List<Book> all = key.isEmpty() ? new ArrayList<>() : pick(b -> b.name.contains(key) || author(b.author).name.contains(key)
                        || d.tags.stream().anyMatch(t -> t.name.equals(key) && b.tags.contains(t.id)), HOT);
                int index = r.i("pageindex", 1), size = r.i("pagesize", 10);
                return m("gridData", json(page(all, index, size)), "orderField", "", "orderType", "", "pageCount", pageCount(all.size(), size),
                        "pageIndex", index, "pageSize", size, "totalCount", all.size());
            }
            case "Book/SearchBooksTips": {
                String key = r.s("search", "").trim();
                Set<String> out = new LinkedHashSet<>();
                if (!key.isEmpty()) {
                    for (Book b : pick(b -> true, HOT)) {
                        if (b.name.contains(key)) out.add(b.name);
                        if (author(b.author).name.contains(key)) out.add(author(b.author).name);
                    }
                }
                return new ArrayList<>(out);
            }
            case "Book/GetHotBooks":
                return json(page(pick(b -> true, HOT), 1, r.i("book_count", 6)));
            // ---- shelf
            case "Book/AddBookShelf": {
                User u = user(r, true);
                List<Book> add = ids(r.json());
                if (add.isEmpty()) throw new Fail(1101, "书籍不存在");
                for (Book b : add) u.shelf.put(b.id, now());
                return new ArrayList<>();
            }
            case "Book/DelMyBookSehlf": {
                User u = user(r, true);
                for (Book b : ids(r.json())) u.shelf.remove(b.id);
                return new ArrayList<>();
            }
            case "Book/GetMyBookShelf": {
                User u = user(r, true);
                return u.shelf.entrySet().stream().sorted((a, b) -> Long.compare(b.getValue(), a.getValue()))
                        .map(e -> bookJson(books.get(e.getKey()))).collect(Collectors.toList());
            }
            case "Book/UpdateShellBookLastTime": {
                User u = user(r, true);
                String id = book(r.s("book_id")).id;
                if (!u.shelf.containsKey(id)) throw new Fail(1107, "书籍不在书架上");
                u.shelf.put(id, now());
                return new ArrayList<>();
            }
            case "Book/UploadFile": {
                user(r, true);
                return upload(multipart, type);
            }
            // ---- comments
            case "bbs/topiclist":
                return topics(r.s("book_id"), r);
            case "bbs/likes": {
                User u = user(r, true);
                Cmt c = comment(r.s("id"));
                boolean like = "1".equals(r.s("type", "1"));
                if (like == c.likedBy.contains(u.id)) throw new Fail(1202, like ? "已经赞过了" : "还没有赞过");
                if (like) c.likedBy.add(u.id); else c.likedBy.remove(u.id);
                c.likes += like ? 1 : -1;
                return new ArrayList<>();
            }
            case "bbs/del": {
                User u = user(r, true);
                Cmt c = comment(r.s("id"));
                if (!c.member.equals("" + u.id)) throw new Fail(1203, "只能删除自己的评论");
                d.comments.remove(c);
                return new ArrayList<>();
            }
            // ---- sign-in and the user
            case "Basis/GetValidateCode": {
                String phone = r.s("MobileNumber").trim();
                if (!phone.matches("1\\d{10}")) throw new Fail(1001, "手机号格式不正确");
                String code = String.format(Locale.US, "%06d", random.nextInt(1000000));
                codes.put(phone, code);
                record(r.path, phone + ":" + code);
                return new ArrayList<>();
            }
            case "Auth/Login": {
                JsonObject o = r.json().getAsJsonObject();
                String phone = o.has("account") ? o.get("account").getAsString() : "";
                String code = o.has("code") ? o.get("code").getAsString() : "";
                if (code.isEmpty() || !code.equals(codes.get(phone))) throw new Fail(1002, "验证码错误");
                codes.remove(phone);
                User u = byPhone.containsKey(phone) ? byPhone.get(phone) : signUp(phone, o.has("gender") ? o.get("gender").getAsInt() : 0);
                issue(u);
                return userJson(u);
            }
            case "Auth/Refreshtoken": {
                String refresh = r.header("RefreshToken");
                User u = refresh == null ? null : byRefresh.get(refresh);
                if (u == null) throw new Fail(401, "登录失效，请重新登录");
                issue(u);
                return m("authorization", u.token, "refreshToken", u.refresh);
            }
            case "Member/GetMemberInfo":
                return userJson(user(r, true));
            case "Member/Logout": {
                User u = user(r, true);
                byToken.remove(u.token);
                byRefresh.remove(u.refresh);
                u.token = u.refresh = null;
                return new ArrayList<>();
            }
            case "Member/Feedback": {
                User u = user(r, true);
                String text = firstValue(r.json().getAsJsonObject(), "text").trim();
                if (text.isEmpty()) throw new Fail(1002, "反馈内容不能为空");
                u.feedback.add(text);
                return new ArrayList<>();
            }
            case "Member/UpdateNickname": {
                User u = user(r, true);
                String nick = firstValue(r.json().getAsJsonObject(), "nickName", "nickname").trim();
                if (nick.isEmpty() || nick.length() > 16) throw new Fail(1002, "昵称长度应为1到16个字");
                u.nick = nick;
                return new ArrayList<>();
            }
            case "Member/UpdateGender": {
                User u = user(r, true);
                u.gender = Integer.parseInt(firstValue(r.json().getAsJsonObject(), "gender", "sex"));
                return new ArrayList<>();
            }
            case "Member/UpdateHeadImgurl": {
                User u = user(r, true);
                u.icon = firstValue(r.json().getAsJsonObject(), "headImgurl", "headimgurl", "icon", "avatar", "url", "path");
                if (!u.icon.startsWith("http")) u.icon = base + u.icon.replaceFirst("^/", "");
                return new ArrayList<>();
            }
            // ---- messages
            case "Member/GetNotifyMessage": {
                User u = user(r, true);
                int t = r.i("type", 1), index = r.i("page_index", 1), size = r.i("page_size", 10);
                List<Map<String, Object>> all = u.messages.stream().filter(x -> x.get("type").equals(t))
                        .sorted((a, b) -> ((String) b.get("createtime")).compareTo((String) a.get("createtime"))).collect(Collectors.toList());
                return m("grid_data", page(all, index, size), "order_field", "createtime", "order_type", "desc",
                        "page_count", pageCount(all.size(), size), "page_index", index, "page_size", size, "total_count", all.size());
            }
            case "Member/NotifyMessageUpdate": {
                User u = user(r, true);
                JsonObject o = r.json().getAsJsonObject();
                message(u, o.get("id").getAsString()).put("status", o.get("status").getAsInt());
                return new ArrayList<>();
            }
            case "Member/MessageUpdateByType": {
                User u = user(r, true);
                JsonObject o = r.json().getAsJsonObject();
                int t = o.get("type").getAsInt(), status = o.get("status").getAsInt();
                for (Map<String, Object> msg : u.messages) if (msg.get("type").equals(t)) msg.put("status", status);
                return new ArrayList<>();
            }
            case "Member/MessageCount": {
                User u = user(r, true);
                long hd = u.messages.stream().filter(x -> x.get("type").equals(1)).count();
                long sys = u.messages.size() - hd;
                long hdUnread = u.messages.stream().filter(x -> x.get("type").equals(1) && x.get("status").equals(1)).count();
                long sysUnread = u.messages.stream().filter(x -> !x.get("type").equals(1) && x.get("status").equals(1)).count();
                return m("hd_count", "" + hd, "hd_unread_count", hdUnread, "sys_count", "" + sys, "sys_unread_count", sysUnread);
            }
            default:
                throw new Fail(404, "接口不存在: " + path);
        }
    }

    private Plate plate(String id) {
        return d.plates.stream().filter(p -> p.id.equals(id)).findFirst().orElseThrow(() -> new Fail(1108, "板块不存在"));
    }

    private Map<String, Object> tree(Cls c, int parent) {
        int count = (int) d.books.stream().filter(b -> b.off == 0 && inClass(b, c.id)).count();
        return m("code", "" + c.id, "icon", base + "img/icon/class" + c.id + ".png", "id", "" + c.id, "name", c.name, "parentId", parent,
                "relatedName", parent == 0 ? "" : clsById.get(parent).name, "book_nums", count,
                "childrenClassify", c.subs.stream().map(s -> tree(s, c.id)).collect(Collectors.toList()));
    }

    private Map<String, Object> chapter(Book b, int seq) {
        String[] c = b.chapters.get(seq - 1);
        return m("id", b.id + "_" + seq, "name", c[0], "istoll", "0", "sequence", "" + seq, "content", c[1].replace("\n", "<br/>"));
    }

    /** Keeps the first file part of a multipart body and serves it back under /upload/. */
    private Map<String, Object> upload(byte[] body, String type) {
        if (body == null || type == null || !type.contains("boundary=")) throw new Fail(1401, "没有上传文件");
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "").split(";")[0];
        String text = new String(body, StandardCharsets.ISO_8859_1);
        int head = text.indexOf(boundary), start = text.indexOf("\r\n\r\n", head);
        int end = text.indexOf("\r\n" + boundary, start);
        if (head < 0 || start < 0 || end < 0) throw new Fail(1401, "没有上传文件");
        String headers = text.substring(head, start);
        int dot = headers.indexOf("filename=\"");
        String name = dot < 0 ? "" : headers.substring(dot + 10, headers.indexOf('"', dot + 10));
        String ext = name.contains(".") ? name.substring(name.lastIndexOf('.')) : ".jpg";
        String path = "upload/" + Long.toHexString(random.nextLong() & Long.MAX_VALUE) + ext;
        files.put("/" + path, Arrays.copyOfRange(body, start + 4, end));
        return m("path", path, "plainUrl", base + path);
    }
}
