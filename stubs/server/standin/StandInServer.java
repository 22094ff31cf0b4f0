// Stand-in for the app's server (not the real one): a small HTTPS server on 127.0.0.1:8081 that the app's six
// host names reach through stubs/server/hosts; its key and certificate are the JVM's javax.net.ssl.keyStore (the
// build makes one for those names and gives it to the JVM as its trust store too). It answers every path the app
// calls with the NetBean envelope {"status","info","data","datas"} and the field names of the app's beans, keeps its
// state in memory (State) and computes every figure from what it holds. The SMS gateway is stood in by logging the code; pushes are queued
// for tests (takePushes()) to hand to the app's receiver. The watch's readings come in through addSteps & co. or the
// seed file stubs/server/seed.json (startWithSeed()).
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import standin.State.Device;
import standin.State.User;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Executors;

public class StandInServer {
    public static final int PORT = 8081;
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    /**
     * Only the SMS code route draws from it.
     */
    private static final Random RND = new Random();
    /**
     * Every handler and every test call reads and writes this one object while holding the class
     * lock; startWithSeed() swaps in a fresh one.
     */
    private static State st = new State();

    /** A queued push: extra = JPush's EXTRA JSON {"huiyuanid","type"}, message = its MESSAGE payload. */
    public static class Push {
        public final String huiyuanid, type, extra, message;

        Push(String huiyuanid, String type, String message) {
            this.huiyuanid = huiyuanid;
            this.type = type;
            // A LinkedHashMap keeps the key order, so extra always reads
            // {"huiyuanid":...,"type":...}.
            Map<String, String> e = new LinkedHashMap<>();
            e.put("huiyuanid", huiyuanid);
            e.put("type", type);
            this.extra = GSON.toJson(e);
            this.message = message;
        }
    }

    /** One logged request: the path (slashes collapsed) and its form fields. */
    public static class Request {
        /**
         * Kept in its received case; refusals and down paths are matched against this exact
         * string, while routes are looked up lowercased.
         */
        public final String path;
        public final Map<String, String> params;

        Request(String path, Map<String, String> params) {
            this.path = path;
            this.params = params;
        }
    }

    // ================= Java API =================

    /**
     * Starts the one server of the JVM, or points it at this class: a Robolectric sandbox loads its own copy of
     * this class, while HttpServer (com.sun.*) is shared, so the server is kept in the system properties.
     */
    public static synchronized void start() {
        // System properties are shared by every class loader in the JVM, so the server found here
        // may have been created by another sandbox's copy of this class; locking the Properties
        // object serializes those copies.
        java.util.Properties sp = System.getProperties();
        synchronized (sp) {
            HttpServer s = (HttpServer) sp.get("standin.server");
            if (s == null) {
                // image() draws PNGs with java.awt, which needs headless mode on a machine without
                // a display.
                System.setProperty("java.awt.headless", "true");
                try {
                    HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
                    // SSLContext.getDefault() builds its key manager from the
                    // javax.net.ssl.keyStore properties, so the certificate the server presents is
                    // whatever that store holds.
                    https.setHttpsConfigurator(new HttpsConfigurator(javax.net.ssl.SSLContext.getDefault()));
                    s = https;
                } catch (IOException | java.security.GeneralSecurityException e) {
                    throw new IllegalStateException("stand-in server cannot listen on 127.0.0.1:" + PORT, e);
                }
                // Four daemon worker threads: requests can run in parallel, but each handler body
                // is serialized by the class lock in exchange().
                s.setExecutor(Executors.newFixedThreadPool(4, r -> {
                    Thread t = new Thread(r, "standin-server");
                    t.setDaemon(true);
                    return t;
                }));
                Thread starter = new Thread(s::start); // a daemon starter makes the dispatcher a daemon: the JVM may exit
                starter.setDaemon(true);
                starter.start();
                try {
                    // Joining makes sure start() has returned before the server is published in
                    // the properties below.
                    starter.join();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                sp.put("standin.server", s);
            }
            // Each sandbox's copy of this class is a different Class object, so when another copy
            // calls start() the "/" context is replaced and requests reach this copy's static
            // state; removeContext runs only when a context was made earlier, since it throws for
            // a path with none.
            if (sp.get("standin.owner") != StandInServer.class) {
                if (sp.containsKey("standin.owner")) s.removeContext("/");
                s.createContext("/", StandInServer::exchange);
                sp.put("standin.owner", StandInServer.class);
            }
        }
    }

    /** start() and a fresh state loaded from stubs/server/seed.json (or -Dstandin.seed=...). */
    public static synchronized void startWithSeed() {
        // start() comes first so the server is listening before the old state is dropped and the
        // seed is loaded into the new one.
        start();
        st = new State();
        // The default path is relative to the JVM's working directory; a missing or unreadable
        // file becomes IllegalStateException.
        try (Reader r = new InputStreamReader(Files.newInputStream(Paths.get(System.getProperty("standin.seed", "stubs/server/seed.json"))), StandardCharsets.UTF_8)) {
            seed(GSON.fromJson(r, JsonObject.class));
        } catch (IOException e) {
            throw new IllegalStateException("seed file", e);
        }
    }

    /** A registered user; returns its useryonghuid. */
    public static synchronized String addUser(String phone, String password, String nickname) {
        User u = st.addUser(phone, password);
        // A null nickname is stored as an empty string.
        u.nicheng = nickname == null ? "" : nickname;
        return u.id;
    }

    /** A watch known to the server, not bound yet. */
    public static synchronized void addDevice(String imei) { st.device(imei); }

    public static synchronized void bindDevice(String phone, String imei) { st.bind(st.who(phone), st.device(imei)); }

    public static synchronized void makeFriends(String phoneA, String phoneB) { st.makeFriends(st.who(phoneA), st.who(phoneB)); }

    /** Step samples (who = phone or bound imei): one sample per value, one minute apart from time (ms). */
    public static synchronized void addSteps(String who, long time, int... steps) {
        User u = st.who(who);
        // Each sample is [id, time ms, steps], with an id from st.id() that must parse as a long;
        // e.g. time T and steps 10, 20 give {id1, T, 10} and {id2, T + 60000, 20}.
        for (int i = 0; i < steps.length; i++) u.steps.add(new long[]{Long.parseLong(st.id()), time + i * 60000L, steps[i]});
    }

    /**
     * Heart readings are [time ms, bpm].
     */
    public static synchronized void addHeartRate(String who, long time, int bpm) { st.who(who).heart.add(new long[]{time, bpm}); }

    public static synchronized void addGps(String who, long time, double lat, double lng, double speedKmh) {
        // GPS readings are [time ms, lat, lng, km/h]; /yundong/info sends lng as googlepx and lat
        // as googlepy.
        st.who(who).gps.add(new double[]{time, lat, lng, speedKmh});
    }

    /** A sport mode session (moshi 1 walk, 2 run, 3 indoor); its figures come from the readings inside it. Returns its id. */
    public static synchronized String addSportSession(String who, int moshi, long start, long end) {
        String id = st.id();
        // Sessions are [id, moshi, start ms, end ms]; the bean built from one comes from
        // st.session().
        st.who(who).sessions.add(new long[]{Long.parseLong(id), moshi, start, end});
        return id;
    }

    /** The watch's Wi-Fi list as it reports it after /set/wifi: name/password pairs, the first one connected. */
    public static synchronized void setWatchWifi(String imei, boolean on, String... namePassword) {
        Device d = st.device(imei);
        d.wifiOn = on;
        d.wifi.clear();
        // Pairs are read from the front and a trailing unpaired name is dropped; e.g.
        // ("A","p1","B","p2") gives ["A","p1","1"] and ["B","p2","0"], the third field being the
        // connected flag.
        for (int i = 0; i + 1 < namePassword.length; i += 2) d.wifi.add(new String[]{namePassword[i], namePassword[i + 1], i == 0 ? "1" : "0"});
    }

    /**
     * The last code sent to that phone, or null when none is held; a successful reg or forgotpwd
     * removes it.
     */
    public static synchronized String smsCode(String phone) { return st.sms.get(phone); }

    /** The queued pushes, removing them. */
    public static synchronized List<Push> takePushes() {
        // Copying and clearing under the same lock means each push is handed out only once.
        List<Push> l = new ArrayList<>(st.pushes);
        st.pushes.clear();
        return l;
    }

    /** The next request to the path is refused once: a failed reply with the info, or HTTP 500 when info is null. */
    public static synchronized void refuseNext(String path, String info) { st.refusals.put(path, info); }

    /**
     * A copy, so the caller can iterate while requests keep arriving.
     */
    public static synchronized List<Request> requests() { return new ArrayList<>(st.requests); }

    /** While a path is down its requests get no answer (the connection closes): the app sees a network failure. */
    public static synchronized void setDown(String path, boolean down) { if (down) st.down.add(path); else st.down.remove(path); }

    private static synchronized boolean isDown(String path) { return st.down.contains(path); }

    public static synchronized void setShareImages(int count) { st.shareImages = count; }

    /** The newest app version held: /set/mobbanben offers it to apps with a lower versionCode. */
    public static synchronized void setLatestVersion(int versionCode, String isupdate, String fileposition) {
        // Held as [versionCode, isupdate, fileposition]; /set/mobbanben compares the code
        // numerically.
        st.latest = new String[]{String.valueOf(versionCode), isupdate, fileposition};
    }

    // ================= HTTP =================

    private static void exchange(HttpExchange ex) throws IOException {
        // the raw request target: "//user/login" would parse as a URI with authority "user"
        String path = ex.getRequestURI().toString().split("[?#]")[0].replaceAll("/+", "/");
        if (isDown(path)) {
            // Closing without sending headers gives the client a dropped connection rather than
            // any HTTP status.
            ex.close();
            return;
        }
        byte[] out;
        String type = "application/json;charset=utf-8";
        int code = 200;
        try {
            // A GET is only ever answered with a generated image; any other method is treated as a
            // form post to a route.
            if ("GET".equals(ex.getRequestMethod())) {
                out = image(path);
                type = "image/png";
                if (out == null) {
                    code = 404;
                    out = new byte[0];
                }
            } else {
                // The body is read and parsed before taking the lock, so a slow upload does not
                // hold up other requests.
                Map<String, String> p = form(read(ex.getRequestBody()));
                // ROUTES keys are lowercase, so a route matches whatever case the app uses, e.g.
                // "/yundong/YundongmonthList".
                Handler h = ROUTES.get(path.toLowerCase());
                Map<String, Object> reply;
                // The same lock as the synchronized static methods, so a test call never
                // interleaves with a handler.
                synchronized (StandInServer.class) {
                    // Every posted request is logged, including refused and unknown ones.
                    st.requests.add(new Request(path, p));
                    // The refusal is removed as it is used, so only the next request is refused
                    // and the one after it is handled normally.
                    if (st.refusals.containsKey(path)) {
                        String info = st.refusals.remove(path);
                        if (info == null) code = 500;
                        reply = fail(info == null ? "服务器错误" : info);
                    } else if (h == null) {
                        code = 404;
                        reply = fail("接口不存在");
                    } else {
                        try {
                            reply = h.handle(p);
                        } catch (Fail f) {
                            reply = fail(f.getMessage());
                        }
                    }
                }
                out = GSON.toJson(reply).getBytes(StandardCharsets.UTF_8);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            code = 500;
            out = GSON.toJson(fail("服务器错误")).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        // A length of -1 tells HttpExchange there is no body, which is the empty 404 image case.
        ex.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) b.write(buf, 0, n);
        return new String(b.toByteArray(), StandardCharsets.UTF_8);
    }

    private static Map<String, String> form(String body) throws IOException {
        Map<String, String> p = new LinkedHashMap<>();
        // A field without '=' gets an empty value; URLDecoder turns '+' into a space; a repeated
        // key keeps its last value.
        for (String kv : body.split("&")) {
            if (kv.isEmpty()) continue;
            int i = kv.indexOf('=');
            p.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), "UTF-8"), i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
        }
        return p;
    }

    /** A plain generated picture for any .png/.jpg path (interest icons, share backgrounds); null otherwise. */
    private static byte[] image(String path) throws IOException {
        String l = path.toLowerCase();
        if (!l.endsWith(".png") && !l.endsWith(".jpg") && !l.endsWith(".jpeg")) return null;
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(200, 200, java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = img.createGraphics();
        // The hue comes from the low eight bits of the path's hash, so the same path always gets
        // the same colour.
        g.setColor(java.awt.Color.getHSBColor((path.hashCode() & 0xff) / 255f, 0.6f, 0.9f));
        g.fillRect(0, 0, 200, 200);
        g.setColor(java.awt.Color.WHITE);
        g.fillOval(50, 50, 100, 100);
        g.dispose();
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        javax.imageio.ImageIO.write(img, "png", b);
        return b.toByteArray();
    }

    // ================= envelope =================

    interface Handler {
        Map<String, Object> handle(Map<String, String> p);
    }

    /**
     * Handlers throw this to end a request with a failed envelope whose info is the message.
     */
    static class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;

        Fail(String info) { super(info); }
    }

    /**
     * Status "1" marks success; the app reads a single bean from data and a list from datas.
     */
    static Map<String, Object> ok(String info, Object data, List<?> datas) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("status", "1");
        m.put("info", info);
        m.put("data", data);
        m.put("datas", datas);
        return m;
    }

    static Map<String, Object> ok(String info) { return ok(info, null, null); }

    static Map<String, Object> fail(String info) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("status", "0");
        m.put("info", info);
        return m;
    }

    /**
     * Arguments alternate key, value; keys must be Strings, and the map keeps their order in the
     * JSON.
     */
    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    /**
     * A missing field reads as an empty string, and values are trimmed.
     */
    static String s(Map<String, String> p, String k) {
        String v = p.get(k);
        return v == null ? "" : v.trim();
    }

    /**
     * Everything but digits and '-' is stripped before parsing, e.g. "1,200" gives 1200 and "3.5"
     * gives 35; empty, "-" or out-of-range text gives def.
     */
    static int num(String v, int def) {
        try {
            return Integer.parseInt(v.replaceAll("[^0-9-]", ""));
        } catch (RuntimeException e) {
            return def;
        }
    }

    /**
     * Logged-in routes find the user by the token field; an unknown or empty token fails with the
     * login-expired message.
     */
    static User me(Map<String, String> p) {
        User u = st.byToken(s(p, "token"));
        if (u == null) throw new Fail("登录已失效，请重新登录");
        return u;
    }

    /**
     * Fails when the user has no bound watch, so routes can call it just for that check.
     */
    static Device myDevice(User u) {
        if (u.imei == null) throw new Fail("您还没有绑定设备");
        return st.devices.get(u.imei);
    }

    static <T> List<T> page(List<T> l, int from, int size) {
        // Both ends are clamped to the list size, e.g. size 5, from 3, size 9 gives elements 3 and
        // 4; a copy is returned, not a view.
        return new ArrayList<>(l.subList(Math.min(from, l.size()), Math.min(from + size, l.size())));
    }

    // ================= beans =================

    static Map<String, Object> yonghu(User u) {
        // useryonghuid and huiyuanid carry the same id, and age is worked out by State.age rather
        // than stored.
        return obj("useryonghuid", u.id, "huiyuanid", u.id, "shouji", u.phone, "nicheng", u.nicheng, "sex", u.sex, "age", State.age(u),
                "shengri", u.shengri, "shengao", u.shengao, "tizhong", u.tizhong, "touxiang", u.touxiang, "regdate", u.regdate,
                "zhuangtai", "1", "shebeiid", u.imei);
    }

    static Map<String, Object> shebei(Device d) {
        return obj("imei", d.imei, "shebeileixing", d.leixing, "shebeixinghao", d.xinghao, "xitongbanben", d.banben);
    }

    static Map<String, Object> xingqu(int i) {
        String id = String.valueOf(i + 1);
        // i is the 0-based index into State.XINGQU and id is i + 1, e.g. i = 0 gives id "1", curl
        // "upload/xingqu/1_on.png" and curl2 "upload/xingqu/1.png".
        return obj("id", id, "cno", id, "cname", State.XINGQU[i], "curl", "upload/xingqu/" + id + "_on.png", "curl2", "upload/xingqu/" + id + ".png");
    }

    static List<Object> interests(User u) {
        List<Object> l = new ArrayList<>();
        // Interests are stored as 1-based id strings, hence the - 1.
        for (String c : u.interests) l.add(xingqu(Integer.parseInt(c) - 1));
        return l;
    }

    static Map<String, Object> loginBean(User u) {
        // A user with no watch gets a shebei object holding only an empty imei.
        return obj("token", u.token, "yonghu", yonghu(u), "shebei", u.imei == null ? obj("imei", "") : shebei(st.devices.get(u.imei)), "xingqulist", interests(u));
    }

    static Map<String, Object> richeng(Object[] r) {
        // Schedule rows are [id, time ms as Long, neirong, zhendong, liangping].
        return obj("g6richengid", r[0], "shijian", State.dt((Long) r[1]), "neirong", r[2], "zhendong", r[3], "liangping", r[4]);
    }

    static Map<String, Object> syundong(int steps, long t, String id) { return obj("bushu", steps, "riqi", State.dt(t), "g6ssyundongid", id); }

    // ================= routes =================

    static final Map<String, Handler> ROUTES = new HashMap<>();

    static void route(String path, Handler h) { ROUTES.put(path.toLowerCase(), h); }

    static {
        // ---------- user ----------
        route("/user/login", p -> {
            User u;
            if (!s(p, "shouji").isEmpty()) {
                u = st.byPhone(s(p, "shouji"));
                if (u == null) throw new Fail("该手机号未注册");
                if (!u.password.equals(s(p, "mima"))) throw new Fail("密码错误");
            } else {
                u = me(p);
            }
            return ok("登录成功", loginBean(u), null);
        });
        // The answer is in info: "1" when the phone is free, "0" when it is registered; status is
        // "1" either way.
        route("/user/checkphone", p -> ok(st.byPhone(s(p, "shouji")) == null ? "1" : "0"));
        route("/user/smscode", p -> {
            String phone = s(p, "shouji");
            // Eleven digits starting with 1.
            if (!phone.matches("1\\d{10}")) throw new Fail("请填写正确的手机号码");
            boolean known = st.byPhone(phone) != null;
            // type "reg" needs an unregistered phone and "back" a registered one; other types need
            // neither.
            if ("reg".equals(s(p, "type")) && known) throw new Fail("该手机号已注册");
            if ("back".equals(s(p, "type")) && !known) throw new Fail("该手机号未注册");
            // Six digits, 100000 to 999999; a new code replaces the phone's earlier one.
            String code = String.valueOf(100000 + RND.nextInt(900000));
            st.sms.put(phone, code);
            System.out.println("SMS to " + phone + ": " + code);
            return ok("验证码已发送");
        });
        route("/user/reg", p -> {
            String phone = s(p, "shouji");
            if (st.byPhone(phone) != null) throw new Fail("该手机号已注册");
            // The code is removed only after every check passes, so a too-short password leaves it
            // usable for a retry.
            checkCode(phone, s(p, "yanzhengma"));
            if (s(p, "mima").length() < 6) throw new Fail("请输入6-18位密码");
            st.sms.remove(phone);
            // data holds only the new token string, not a login bean.
            return ok("注册成功", st.addUser(phone, s(p, "mima")).token, null);
        });
        route("/user/forgotpwd", p -> {
            String phone = s(p, "shouji");
            User u = st.byPhone(phone);
            if (u == null) throw new Fail("该手机号未注册");
            checkCode(phone, s(p, "yanzhengma"));
            if (s(p, "newmima").length() < 6) throw new Fail("请输入6-18位密码");
            st.sms.remove(phone);
            u.password = s(p, "newmima");
            return ok("密码重置成功，请重新登录");
        });
        route("/user/updatepwd", p -> {
            User u = me(p);
            if (!u.password.equals(s(p, "mima"))) throw new Fail("原密码错误");
            if (s(p, "newmima").length() < 6) throw new Fail("请输入6-18位密码");
            u.password = s(p, "newmima");
            return ok("密码修改成功");
        });
        route("/user/xingquList", p -> {
            List<Object> l = new ArrayList<>();
            for (int i = 0; i < State.XINGQU.length; i++) l.add(xingqu(i));
            return ok("", null, l);
        });
        // The old set is cleared first; ids are split on commas or whitespace, and out-of-range,
        // repeated and fifth-or-later ids are skipped, so at most four are kept in the order
        // given.
        route("/user/xingqu", p -> {
            User u = me(p);
            u.interests.clear();
            for (String c : s(p, "ids").split("[,\\s]+")) {
                int i = num(c, 0);
                if (i >= 1 && i <= State.XINGQU.length && !u.interests.contains(String.valueOf(i)) && u.interests.size() < 4) u.interests.add(String.valueOf(i));
            }
            return ok("兴趣设置成功", null, interests(u));
        });
        route("/user/yonghu", p -> ok("", yonghu(me(p)), null));
        route("/user/updateyonghu", p -> {
            User u = me(p);
            // The form's xingming field sets nicheng; only fields present change, and a
            // non-numeric height or weight keeps the old value.
            if (p.containsKey("xingming")) u.nicheng = s(p, "xingming");
            if (p.containsKey("sex")) u.sex = s(p, "sex");
            if (p.containsKey("shengri")) u.shengri = s(p, "shengri");
            if (p.containsKey("shengao")) u.shengao = num(s(p, "shengao"), u.shengao);
            if (p.containsKey("tizhong")) u.tizhong = num(s(p, "tizhong"), u.tizhong);
            if (p.containsKey("touxiang")) u.touxiang = s(p, "touxiang");
            return ok("保存成功");
        });

        // ---------- shebei ----------
        route("/shebei/checkimei", p -> {
            // Also passes for a watch already bound to this same user; zhongleimc carries leixing
            // and leixingmc carries xinghao.
            Device d = freeDevice(me(p), s(p, "imei"));
            return ok("", obj("imei", d.imei, "zhongleimc", d.leixing, "leixingmc", d.xinghao), null);
        });
        route("/shebei/bangding", p -> {
            User u = me(p);
            Device d = freeDevice(u, s(p, "imei"));
            st.bind(u, d);
            st.message(u, "您已成功绑定设备" + d.imei);
            return ok("绑定成功", shebei(d), null);
        });
        route("/shebei/shebeiinfo", p -> ok("", shebei(myDevice(me(p))), null));
        route("/shebei/jiebang", p -> {
            User u = me(p);
            // Called only for its not-bound check.
            myDevice(u);
            st.unbind(u);
            return ok("解绑成功");
        });

        // ---------- set ----------
        route("/set/mobbanben", p -> {
            String[] v = st.latest;
            // Fails when no version is held or appnum is not lower, e.g. latest 5 with appnum 5
            // fails and appnum 4 is offered; versionname and versionnum both carry the code.
            if (v == null || num(v[0], 0) <= num(s(p, "appnum"), 0)) throw new Fail("已经是最新版本");
            return ok("发现新版本", obj("mobbanbenid", "1", "apptype", "android", "phonetype", "android", "versionname", v[0], "versionnum", v[0],
                    "fileposition", v[2], "isupdate", v[1], "fabushijian", State.dt(now()), "beizhu", ""), null);
        });
        route("/set/messagelist", p -> {
            User u = me(p);
            List<Object> l = new ArrayList<>();
            // Copies of the first pagesize messages (20 by default) are returned before every
            // message is marked read, so the reply still shows which were unread.
            for (Map<String, Object> m : page(u.messages, 0, num(s(p, "pagesize"), 20))) l.add(new LinkedHashMap<>(m));
            for (Map<String, Object> m : u.messages) m.put("zhuangtai", "1");
            return ok("", null, l);
        });
        route("/set/yijianlist", p -> {
            User u = me(p);
            // feedback is kept newest first; id is a cursor and only entries with a numeric id
            // below it are returned, pagesize of them (10 by default).
            int before = num(s(p, "id"), Integer.MAX_VALUE);
            List<Object> l = new ArrayList<>();
            for (Map<String, Object> m : u.feedback) if (num((String) m.get("g6useryijianid"), 0) < before) l.add(m);
            return ok("", null, page(l, 0, num(s(p, "pagesize"), 10)));
        });
        route("/set/addyijian", p -> {
            User u = me(p);
            if (s(p, "neirong").isEmpty()) throw new Fail("请输入反馈内容");
            Map<String, Object> m = obj("g6useryijianid", st.id(), "leibie", "0", "neirong", s(p, "neirong"));
            u.feedback.add(0, m);
            return ok("提交成功", m, null);
        });
        route("/set/fenxiangtupian", p -> {
            User u = me(p);
            // Today's window runs from local midnight to the next midnight in State.ZONE;
            // paihangtype "1" ranks the friends circle, anything else everyone.
            long from = State.at(LocalDate.now(State.ZONE)), to = State.at(LocalDate.now(State.ZONE).plusDays(1));
            List<Object[]> b = State.board("1".equals(s(p, "paihangtype")) ? st.circle(u) : st.all(u), from, to);
            List<Object> imgs = new ArrayList<>();
            for (int i = 1; i <= st.shareImages; i++)
                imgs.add(obj("id", "" + i, "cno", "" + i, "cname", "分享背景" + i, "curl", "upload/fenxiang/bg" + i + ".png", "cshebeitype", "1", "ctupiantype", "1"));
            return ok("", obj("nicheng", u.nicheng, "bushu", String.valueOf(State.steps(u, from, to)), "mingci", String.valueOf(State.rank(b, u)),
                    "tupianchuo", "upload/fenxiang/chuo.png", "touxiangurl", u.touxiang, "tupianlist", imgs), null);
        });
        route("/set/wifi", p -> {
            User u = me(p);
            Device d = myDevice(u);
            List<Object> l = new ArrayList<>();
            for (String[] w : d.wifi) l.add(obj("mingcheng", w[0], "mima", w[1], "status", w[2]));
            // Stands in for the watch: the device's stored list is pushed straight back as a WIFI
            // push, with zhuangtai from wifiOn.
            st.pushes.add(new Push(u.id, "WIFI", GSON.toJson(obj("zhuangtai", d.wifiOn ? "1" : "0", "wificlasslist", l))));
            return ok("已通知腕表上传Wi-Fi列表");
        });
        route("/set/lianjiewifi", p -> {
            Device d = myDevice(me(p));
            String name = s(p, "mingcheng");
            if (name.isEmpty()) throw new Fail("请输入Wi-Fi名称");
            String[] hit = null;
            for (String[] w : d.wifi) {
                // Every entry is marked not connected; the last entry with the same name becomes
                // the one chosen.
                w[2] = "0";
                if (w[0].equals(name)) hit = w;
            }
            // An unknown name is added at the front; either way it gets the new password and
            // becomes the connected one.
            if (hit == null) d.wifi.add(0, hit = new String[]{name, "", "0"});
            hit[1] = s(p, "pwd");
            hit[2] = "1";
            d.wifiOn = true;
            return ok("设置成功，腕表将连接" + name);
        });

        // ---------- yundong ----------
        route("/yundong/homepage", p -> {
            User u = me(p);
            LocalDate d = State.parseDay(s(p, "riqi"));
            int steps = State.daySteps(u, d);
            double km = State.km(u, steps);
            // With no friends the rank is 0 instead of the user's place in a board of one.
            int rank = u.friends.isEmpty() ? 0 : State.rank(State.board(st.circle(u), State.at(d), State.at(d.plusDays(1))), u);
            boolean unread = false;
            // Any message with zhuangtai "0" counts as unread.
            for (Map<String, Object> m : u.messages) unread |= "0".equals(m.get("zhuangtai"));
            return ok("", obj("bushu", steps, "kaluli", State.round2(State.kcal(u, km)), "juli", State.round2(km), "haoyoupaiming", rank,
                    "ismessages", unread ? "1" : "0"), null);
        });
        route("/yundong/yundongshezhi", p -> ok("", obj("bushu", me(p).goal), null));
        route("/yundong/ydszupdate", p -> {
            User u = me(p);
            int g = num(s(p, "bushu"), 0);
            // Zero, negative or non-numeric goals are refused, since num gives 0 for them.
            if (g <= 0) throw new Fail("请输入正确的目标步数");
            u.goal = g;
            return ok("目标设置成功", obj("bushu", g), null);
        });
        route("/yundong/yundonghourlist", p -> {
            User u = me(p);
            long t0 = State.at(State.parseDay(s(p, "riqi")));
            List<Object> l = new ArrayList<>();
            // Twenty-four fixed one-hour windows from the day's start, e.g. h = 1 covers [t0 +
            // 3600000, t0 + 7200000).
            for (int h = 0; h < 24; h++) l.add(syundong(State.steps(u, t0 + h * 3600000L, t0 + (h + 1) * 3600000L), t0 + h * 3600000L, ""));
            return ok("", null, l);
        });
        route("/yundong/yundongdaylist", p -> {
            User u = me(p);
            // num days, at least 1 and 7 by default, listed oldest first ending today; avgbushu is
            // integer division sent as a String, e.g. 7000 over 7 days gives "1000".
            int n = Math.max(1, num(s(p, "num"), 7)), total = 0;
            LocalDate today = LocalDate.now(State.ZONE);
            List<Object> l = new ArrayList<>();
            for (int i = n - 1; i >= 0; i--) {
                LocalDate d = today.minusDays(i);
                int steps = State.daySteps(u, d);
                total += steps;
                l.add(syundong(steps, State.at(d), State.day(d)));
            }
            return ok("", obj("yundongdatas", l, "zongbushu", total, "avgbushu", String.valueOf(total / n)), null);
        });
        route("/yundong/YundongmonthList", p -> {
            User u = me(p);
            LocalDate today = LocalDate.now(State.ZONE), jan = today.withDayOfYear(1);
            int total = 0;
            List<Object> l = new ArrayList<>();
            for (int m = 0; m < 12; m++) {
                int steps = State.steps(u, State.at(jan.plusMonths(m)), State.at(jan.plusMonths(m + 1)));
                total += steps;
                l.add(obj("bushu", steps, "month", m + 1));
            }
            // The year's total is averaged over the days elapsed this year, e.g. 36500 steps on
            // day 73 gives 500, sent as a number here.
            return ok("", obj("yundongdatas", l, "zongbushu", total, "avgbushu", total / today.getDayOfYear()), null);
        });
        route("/yundong/yundongershilist", p -> {
            User u = me(p);
            List<long[]> all = new ArrayList<>(u.steps);
            // Newest sample first; samples at the same time are ordered by higher id first, so the
            // order is stable for paging.
            Collections.sort(all, new Comparator<long[]>() {
                public int compare(long[] a, long[] b) { return a[1] != b[1] ? Long.compare(b[1], a[1]) : Long.compare(b[0], a[0]); }
            });
            // An empty id starts at the top; an id that is given but not found starts past the
            // end, giving an empty page and so the no-more-data failure; a found id starts just
            // after it.
            int from = s(p, "id").isEmpty() ? 0 : all.size();
            for (int i = 0; i < all.size(); i++) if (String.valueOf(all.get(i)[0]).equals(s(p, "id"))) from = i + 1;
            List<Object> l = new ArrayList<>();
            for (long[] x : page(all, from, 20)) l.add(syundong((int) x[2], x[1], String.valueOf(x[0])));
            if (l.isEmpty()) throw new Fail("没有更多数据了");
            return ok("", null, l);
        });
        route("/yundong/yundongershilist2", p -> {
            User u = me(p);
            // Days strictly before riqi, or before tomorrow when riqi is empty so today is
            // included; only samples with steps count, and the TreeMap's reverse order lists the
            // newest day first, 20 days at most.
            LocalDate before = s(p, "riqi").isEmpty() ? LocalDate.now(State.ZONE).plusDays(1) : State.parseDay(s(p, "riqi"));
            java.util.TreeMap<LocalDate, Integer> days = new java.util.TreeMap<>(Collections.reverseOrder());
            for (long[] x : u.steps) {
                LocalDate d = State.date(x[1]);
                if (d.isBefore(before) && x[2] > 0) days.put(d, days.containsKey(d) ? days.get(d) + (int) x[2] : (int) x[2]);
            }
            List<Object> l = new ArrayList<>();
            for (Map.Entry<LocalDate, Integer> e : days.entrySet()) if (l.size() < 20) l.add(syundong(e.getValue(), State.at(e.getKey()), State.day(e.getKey())));
            if (l.isEmpty()) throw new Fail("没有更多数据了");
            return ok("", null, l);
        });
        route("/yundong/list", p -> {
            User u = me(p);
            LocalDate end = State.parseDay(s(p, "riqi"));
            List<Object> groups = new ArrayList<>();
            // tianshu days (3 by default, at least 1) counting back from riqi; each day groups the
            // sessions that started on it, newest first.
            for (int i = 0; i < Math.max(1, num(s(p, "tianshu"), 3)); i++) {
                LocalDate d = end.minusDays(i);
                List<long[]> day = new ArrayList<>();
                for (long[] x : u.sessions) if (State.date(x[2]).equals(d)) day.add(x);
                Collections.sort(day, new Comparator<long[]>() {
                    public int compare(long[] a, long[] b) { return Long.compare(b[2], a[2]); }
                });
                List<Object> l = new ArrayList<>();
                for (long[] x : day) l.add(st.session(u, x));
                groups.add(obj("riqi", State.day(d), "yundongdatas", l));
            }
            return ok("", null, groups);
        });
        route("/yundong/info", p -> {
            User u = me(p);
            List<long[]> all = new ArrayList<>(u.sessions);
            // Sessions ordered by start time; flag "2" steps to the previous one and "1" to the
            // next, failing at either end, and any other flag returns the one asked for.
            Collections.sort(all, new Comparator<long[]>() {
                public int compare(long[] a, long[] b) { return Long.compare(a[2], b[2]); }
            });
            int i = -1;
            for (int k = 0; k < all.size(); k++) if (String.valueOf(all.get(k)[0]).equals(s(p, "id"))) i = k;
            if (i < 0) throw new Fail("运动记录不存在");
            if ("2".equals(s(p, "flag")) && --i < 0) throw new Fail("已经是第一条记录了");
            if ("1".equals(s(p, "flag")) && ++i >= all.size()) throw new Fail("已经是最后一条记录了");
            long[] x = all.get(i);
            List<Object> gps = new ArrayList<>(), hr = new ArrayList<>();
            int max = 0, sum = 0;
            // Readings inside the session's start and end, both inclusive, belong to it.
            for (double[] g : u.gps) if (g[0] >= x[2] && g[0] <= x[3])
                gps.add(obj("speed", String.valueOf(State.round2(g[3])), "googlepx", String.valueOf(g[2]), "googlepy", String.valueOf(g[1])));
            for (long[] h : u.heart) if (h[0] >= x[2] && h[0] <= x[3]) {
                hr.add(obj("xinlv", (int) h[1]));
                max = Math.max(max, (int) h[1]);
                sum += h[1];
            }
            // The average heart rate is integer division, 0 without readings; shichang is whole
            // minutes, truncated, e.g. 30 min 59 s gives 30.
            return ok("", obj("gpsdata", gps, "xinlvdata", hr, "yundongdata", st.session(u, x), "maxxinlv", max,
                    "pingjunxinlv", hr.isEmpty() ? 0 : sum / hr.size(), "shichang", (int) ((x[3] - x[2]) / 60000), "moshi", (int) x[1]), null);
        });

        // ---------- paihangbang ----------
        route("/paihangbang/zongpaihang", p -> ranking(p, false));
        route("/paihangbang/haoyoubang", p -> ranking(p, true));
        route("/paihangbang/zonglishi", p -> history(p, false));
        route("/paihangbang/haoyoulishi", p -> history(p, true));

        // ---------- haoyou ----------
        route("/haoyou/list", p -> {
            User u = me(p);
            List<Object> l = new ArrayList<>();
            // friends holds user ids; ishava is true while any friend request is pending.
            for (String f : u.friends) l.add(yonghu(st.users.get(f)));
            return ok("", obj("ishava", !u.requests.isEmpty(), "yonghulist", l), null);
        });
        route("/haoyou/del", p -> {
            User u = me(p), o = st.users.get(s(p, "friendid"));
            // Friendship is stored on both sides, so both lists are updated.
            if (o == null || !u.friends.contains(o.id)) throw new Fail("对方不是您的喵友");
            u.friends.remove(o.id);
            o.friends.remove(u.id);
            return ok("好友删除成功");
        });
        route("/haoyou/daiquerenlist", p -> {
            User u = me(p);
            List<Object> l = new ArrayList<>();
            for (Map.Entry<String, String[]> e : u.requests.entrySet()) {
                User o = st.users.get(e.getKey());
                // requests maps the requester's id to [cmemo, claiyuan]; the id is sent as a
                // number, so ids must be numeric.
                l.add(obj("useryonghuid", Integer.parseInt(o.id), "nicheng", o.nicheng, "cmemo", e.getValue()[0], "touxiang", o.touxiang, "claiyuan", e.getValue()[1]));
            }
            return ok("", null, l);
        });
        route("/haoyou/haoyouqueren", p -> {
            User u = me(p), o = st.users.get(s(p, "friendid"));
            // The request is removed whether accepted or ignored; only zhuangtai "1" makes them
            // friends and tells the requester.
            if (o == null || u.requests.remove(o.id) == null) throw new Fail("好友请求不存在");
            if (!"1".equals(s(p, "zhuangtai"))) return ok("已忽略该喵友");
            st.makeFriends(u, o);
            st.message(o, u.nicheng + "已同意您的喵友请求");
            return ok("添加成功，你们已经是喵友了");
        });
        route("/haoyou/getyonghu", p -> {
            // Called only to require a valid token.
            me(p);
            User o = st.byPhone(s(p, "shouji"));
            if (o == null) throw new Fail("该用户未注册");
            return ok("", yonghu(o), null);
        });
        route("/haoyou/add", p -> {
            User u = me(p), o = st.users.get(s(p, "friendid"));
            if (o == null) throw new Fail("该用户不存在");
            if (o == u) throw new Fail("不能添加自己为喵友");
            // Already being friends is answered as a success; a new request from the same user
            // replaces the earlier one and is also sent as a HAOYOU push.
            if (u.friends.contains(o.id)) return ok("你们已经是喵友了");
            o.requests.put(u.id, new String[]{s(p, "cmemo"), s(p, "claiyuan")});
            st.message(o, u.nicheng + "请求添加您为喵友");
            st.pushes.add(new Push(o.id, "HAOYOU", u.nicheng + "请求添加您为喵友"));
            return ok("好友请求发送成功，等待对方验证");
        });
        route("/haoyou/tongchenglist", p -> {
            final User u = me(p);
            try {
                u.lat = Double.valueOf(s(p, "latitude"));
                u.lng = Double.valueOf(s(p, "longitude"));
                u.locTime = now();
            } catch (NumberFormatException ignored) {
                // no position this time: the last one stays
            }
            // Fails only when no position has ever been stored for this user.
            if (u.lat == null) throw new Fail("无法获取您的位置");
            List<User> near = new ArrayList<>();
            // Other users with a stored position who are not friends yet, sorted nearest first.
            for (User o : st.users.values()) if (o != u && o.lat != null && !u.friends.contains(o.id)) near.add(o);
            if (near.isEmpty()) throw new Fail("附近暂无喵友");
            Collections.sort(near, new Comparator<User>() {
                public int compare(User a, User b) { return Double.compare(dist(u, a), dist(u, b)); }
            });
            List<Object> l = new ArrayList<>();
            // Pages of ten wrap around: with 25 users there are 3 pages, yeshu 2 starts at 10 and
            // yeshu 4 starts at 0 again.
            for (User o : page(near, (num(s(p, "yeshu"), 1) - 1) % ((near.size() + 9) / 10) * 10, 10))
                l.add(obj("nicheng", o.nicheng, "useryonghuid", Integer.parseInt(o.id), "juli", String.valueOf(Math.round(dist(u, o))), "touxiang", o.touxiang,
                        "riqi", State.dt(o.locTime), "sex", o.sex, "age", String.valueOf(State.age(o))));
            return ok("", null, l);
        });
        route("/haoyou/xingqulist", p -> {
            final User u = me(p);
            if (u.interests.isEmpty()) throw new Fail("请先设置您的兴趣");
            List<User> match = new ArrayList<>();
            // Users who share at least one interest and are not friends, most shared interests
            // first, paged like tongchenglist.
            for (User o : st.users.values()) if (o != u && !u.friends.contains(o.id) && shared(u, o) > 0) match.add(o);
            if (match.isEmpty()) throw new Fail("暂无兴趣相投的喵友");
            Collections.sort(match, new Comparator<User>() {
                public int compare(User a, User b) { return Integer.compare(shared(u, b), shared(u, a)); }
            });
            List<Object> l = new ArrayList<>();
            for (User o : page(match, (num(s(p, "yeshu"), 1) - 1) % ((match.size() + 9) / 10) * 10, 10)) {
                List<String> names = new ArrayList<>();
                for (String c : o.interests) names.add(State.XINGQU[Integer.parseInt(c) - 1]);
                l.add(obj("touxiang", o.touxiang, "nicheng", o.nicheng, "age", String.valueOf(State.age(o)), "sex", o.sex, "xingqulist", names, "useryonghuid", o.id));
            }
            return ok("", null, l);
        });
        route("/haoyou/tongxunlist", p -> {
            User u = me(p);
            // lianxiren is a JSON array of {name, shouji}; numbers are normalized by phone(), the
            // user's own number is skipped and numbers with no account get useryonghuid 0.
            JsonElement json = GSON.fromJson(s(p, "lianxiren").isEmpty() ? "[]" : s(p, "lianxiren"), JsonElement.class);
            List<Object> l = new ArrayList<>();
            for (JsonElement e : json.getAsJsonArray()) {
                String name = str(e.getAsJsonObject(), "name"), phone = phone(str(e.getAsJsonObject(), "shouji"));
                User o = st.byPhone(phone);
                if (o == u) continue;
                l.add(obj("useryonghuid", o == null ? 0 : Integer.parseInt(o.id), "tongxunname", name, "nicheng", o == null ? "" : o.nicheng,
                        "touxiang", o == null ? "" : o.touxiang, "shouji", phone, "ismiaoyou", o != null, "ishaoyou", o != null && u.friends.contains(o.id)));
            }
            return ok("", null, l);
        });

        // ---------- naozhong ----------
        route("/naozhong/list", p -> {
            List<Map<String, Object>> l = new ArrayList<>(me(p).alarms);
            Collections.sort(l, new Comparator<Map<String, Object>>() {
                // shijian strings are compared as text, e.g. "07:30" before "18:00".
                public int compare(Map<String, Object> a, Map<String, Object> b) { return ((String) a.get("shijian")).compareTo((String) b.get("shijian")); }
            });
            return ok("", null, l);
        });
        route("/naozhong/add", p -> {
            User u = me(p);
            if (s(p, "shijian").isEmpty()) throw new Fail("请选择时间");
            // Defaults: chongfu "0-0-0-0-0-0-0", zaixiang "0", and a new alarm starts on.
            Map<String, Object> a = obj("g6naozhongid", st.id(), "shijian", s(p, "shijian"), "chongfu", s(p, "chongfu").isEmpty() ? "0-0-0-0-0-0-0" : s(p, "chongfu"),
                    "zhuangtai", "1", "zaixiang", s(p, "zaixiang").isEmpty() ? "0" : s(p, "zaixiang"), "biaoqian", s(p, "biaoqian"));
            u.alarms.add(a);
            return ok("添加成功", a, null);
        });
        route("/naozhong/info", p -> ok("", alarm(me(p), s(p, "id")), null));
        route("/naozhong/update", p -> {
            Map<String, Object> a = alarm(me(p), s(p, "id"));
            // Only fields present change, stored trimmed as strings.
            for (String k : new String[]{"shijian", "chongfu", "zaixiang", "zhuangtai", "biaoqian"}) if (p.containsKey(k)) a.put(k, s(p, k));
            return ok("修改成功", a, null);
        });
        route("/naozhong/onoff", p -> {
            Map<String, Object> a = alarm(me(p), s(p, "id"));
            // Anything other than "0" turns the alarm on.
            a.put("zhuangtai", "0".equals(s(p, "zhuangtai")) ? "0" : "1");
            return ok("0".equals(a.get("zhuangtai")) ? "闹钟已关闭" : "闹钟已开启");
        });
        route("/naozhong/delete", p -> {
            User u = me(p);
            // alarm() fails for an unknown id before anything is removed.
            u.alarms.remove(alarm(u, s(p, "id")));
            return ok("删除成功");
        });

        // ---------- richeng ----------
        route("/richeng/list", p -> {
            User u = me(p);
            List<Object[]> all = new ArrayList<>(u.schedules);
            // Sorting by time before grouping, with a LinkedHashMap, lists the days and each day's
            // entries in time order.
            Collections.sort(all, new Comparator<Object[]>() {
                public int compare(Object[] a, Object[] b) { return Long.compare((Long) a[1], (Long) b[1]); }
            });
            Map<String, List<Object>> byDay = new LinkedHashMap<>();
            for (Object[] r : all) {
                String d = State.day(State.date((Long) r[1]));
                if (!byDay.containsKey(d)) byDay.put(d, new ArrayList<>());
                byDay.get(d).add(richeng(r));
            }
            List<Object> l = new ArrayList<>();
            for (Map.Entry<String, List<Object>> e : byDay.entrySet()) l.add(obj("riqi", e.getKey(), "richengdatas", e.getValue()));
            return ok("", null, l);
        });
        route("/richeng/add", p -> {
            User u = me(p);
            // An unparsable time fails before the row is stored; zhendong and liangping default to
            // "0".
            Object[] r = {st.id(), time(s(p, "shijian")), s(p, "neirong"), s(p, "zhendong").isEmpty() ? "0" : s(p, "zhendong"), s(p, "liangping").isEmpty() ? "0" : s(p, "liangping")};
            u.schedules.add(r);
            return ok("添加成功", richeng(r), null);
        });
        route("/richeng/info", p -> ok("", richeng(schedule(me(p), s(p, "id"))), null));
        route("/richeng/update", p -> {
            Object[] r = schedule(me(p), s(p, "id"));
            // Only fields present change; a bad shijian fails before any field is written.
            if (p.containsKey("shijian")) r[1] = time(s(p, "shijian"));
            if (p.containsKey("neirong")) r[2] = s(p, "neirong");
            if (p.containsKey("zhendong")) r[3] = s(p, "zhendong");
            if (p.containsKey("liangping")) r[4] = s(p, "liangping");
            return ok("修改成功");
        });
        route("/richeng/delete", p -> {
            User u = me(p);
            u.schedules.remove(schedule(u, s(p, "id")));
            return ok("删除成功");
        });

        // ---------- lianxiren ----------
        route("/lianxiren/add", p -> {
            User u = me(p);
            JsonElement json = GSON.fromJson(s(p, "datajson").isEmpty() ? "[]" : s(p, "datajson"), JsonElement.class);
            JsonArray a = json.isJsonArray() ? json.getAsJsonArray() : new JsonArray();
            int n = 0;
            for (JsonElement e : a) {
                JsonObject o = e.getAsJsonObject();
                // The number is whichever of dianhua, phone and shouji is present, run through
                // phone(); a second entry with the same number replaces the first.
                String phone = phone(str(o, "dianhua") + str(o, "phone") + str(o, "shouji"));
                if (phone.isEmpty()) continue;
                u.contacts.put(phone, str(o, "xingming") + str(o, "name"));
                n++;
            }
            // An empty array, or one with no usable numbers, fails.
            if (n == 0) throw new Fail("没有可添加的联系人");
            return ok("添加成功");
        });
    }

    // ================= helpers of the handlers =================

    static void checkCode(String phone, String code) {
        // An empty code fails, as does any code when none was sent to that phone.
        if (code.isEmpty() || !code.equals(st.sms.get(phone))) throw new Fail("验证码错误");
    }

    static Device freeDevice(User u, String imei) {
        Device d = st.devices.get(imei);
        if (d == null) throw new Fail("设备不存在，请核对IMEI号");
        // A watch bound to this same user passes.
        if (d.owner != null && !d.owner.equals(u.id)) throw new Fail("该设备已被其他用户绑定");
        return d;
    }

    static Map<String, Object> alarm(User u, String id) {
        for (Map<String, Object> a : u.alarms) if (a.get("g6naozhongid").equals(id)) return a;
        throw new Fail("闹钟不存在");
    }

    static Object[] schedule(User u, String id) {
        for (Object[] r : u.schedules) if (r[0].equals(id)) return r;
        throw new Fail("日程不存在");
    }

    /** "yyyy-MM-dd HH:mm" (DateTimeDialog) or the server's own format -> epoch ms. */
    static long time(String v) {
        // Formats are tried in order and the first that parses the whole string wins; the last two
        // accept one-digit month, day and hour.
        for (String f : new String[]{"yyyy-MM-dd HH:mm", "yyyy-MM-dd HH:mm:ss", "yyyy/M/d H:mm:ss", "yyyy/M/d H:mm"}) {
            try {
                return LocalDateTime.parse(v, DateTimeFormatter.ofPattern(f)).atZone(State.ZONE).toInstant().toEpochMilli();
            } catch (RuntimeException ignored) {
                // next format
            }
        }
        // Reached only when no format parsed.
        throw new Fail("请选择时间");
    }

    static String str(JsonObject o, String k) {
        // Missing keys, objects, arrays and JSON null read as "".
        return o.has(k) && o.get(k).isJsonPrimitive() ? o.get(k).getAsString() : "";
    }

    /** Digits of a phone number without a +86 prefix. */
    static String phone(String v) {
        String d = v.replaceAll("[^0-9]", "");
        // Only thirteen digits starting with 86 lose the prefix; eleven digits stay as they are.
        return d.startsWith("86") && d.length() == 13 ? d.substring(2) : d;
    }

    /** The wall clock (java.time: not the simulated clock a Robolectric sandbox gives System.currentTimeMillis()). */
    static long now() { return java.time.Instant.now().toEpochMilli(); }

    static double dist(User a, User b) { return State.metres(a.lat, a.lng, b.lat, b.lng); }

    /**
     * Counts b's interests that a also has.
     */
    static int shared(User a, User b) {
        int n = 0;
        for (String c : b.interests) if (a.interests.contains(c)) n++;
        return n;
    }

    static Map<String, Object> bang(Object[] e, User me, List<Object[]> all, List<Object[]> friends) {
        // Board entries are [user, step figure]; each row carries the user's place in both the
        // all-users and the friends board.
        User u = (User) e[0];
        return obj("bushu", e[1], "nicheng", u.nicheng, "touxiang", u.touxiang, "isme", u == me ? 1 : 0,
                "czongpaiming", State.rank(all, u), "chaoyoupaiming", State.rank(friends, u));
    }

    /** qianjiu: the first nine; benrenjiu: the nine around me when I am not among the first nine. */
    static Map<String, Object> ranking(Map<String, String> p, boolean friendsOnly) {
        // leibie picks the period kind, 1 by default; period 0 is the current one.
        User u = me(p);
        int leibie = num(s(p, "leibie"), 1);
        LocalDate start = State.periodStart(leibie, 0);
        long from = State.at(start), to = State.at(State.periodEnd(leibie, start));
        List<Object[]> all = State.board(st.all(u), from, to), friends = State.board(st.circle(u), from, to);
        List<Object[]> b = friendsOnly ? friends : all;
        int r = State.rank(b, u);
        List<Object> top = new ArrayList<>(), around = new ArrayList<>();
        for (Object[] e : page(b, 0, 9)) top.add(bang(e, u, all, friends));
        // Only shown when the rank is above 9: nine entries starting at index r - 5, pulled back
        // so the window never runs past the end, e.g. r = 20 of 30 starts at 15 and r = 29 of 30
        // starts at 21.
        if (r > 9) for (Object[] e : page(b, Math.max(0, Math.min(r - 5, b.size() - 9)), 9)) around.add(bang(e, u, all, friends));
        return ok("", obj("qianjiu", top, "benrenjiu", around), null);
    }

    /** My rank in each earlier period (with steps) back to my first reading, ten per page (id = page from 1). */
    static Map<String, Object> history(Map<String, String> p, boolean friendsOnly) {
        User u = me(p);
        int leibie = num(s(p, "leibie"), 1);
        long first = Long.MAX_VALUE;
        // The first step reading; with none it stays Long.MAX_VALUE and no periods are listed.
        for (long[] x : u.steps) first = Math.min(first, x[1]);
        List<Object> l = new ArrayList<>();
        // k counts periods back from the current one; the walk stops at the first period ending at
        // or before the first reading, and periods without steps are skipped.
        for (int k = 0; first != Long.MAX_VALUE; k++) {
            LocalDate start = State.periodStart(leibie, k);
            long from = State.at(start), to = State.at(State.periodEnd(leibie, start));
            if (to <= first) break;
            List<Object[]> b = State.board(friendsOnly ? st.circle(u) : st.all(u), from, to);
            int steps = State.steps(u, from, to);
            if (steps > 0) l.add(obj("bushu", steps, "paiming", State.rank(b, u), "riqi", State.periodLabel(leibie, start)));
        }
        // A non-positive or missing num gives pages of 10; id is the page from 1, e.g. id 2 with
        // size 10 starts at entry 10.
        int size = num(s(p, "num"), 10) > 0 ? num(s(p, "num"), 10) : 10;
        return ok("", null, page(l, (Math.max(1, num(s(p, "id"), 1)) - 1) * size, size));
    }

    // ================= seed =================

    /** Times in the seed are relative: "day" (0 today, -1 yesterday ...) and "at" ("HH:mm"); readings after now are left out. */
    private static void seed(JsonObject j) {
        for (JsonElement e : arr(j, "devices")) {
            JsonObject o = e.getAsJsonObject();
            // Devices come before users so the imei binds below find their device details filled
            // in.
            Device d = st.device(str(o, "imei"));
            if (o.has("leixing")) {
                d.leixing = str(o, "leixing");
                d.xinghao = str(o, "xinghao");
                d.banben = str(o, "banben");
            }
            for (JsonElement w : arr(o, "wifi")) {
                JsonObject x = w.getAsJsonObject();
                d.wifi.add(new String[]{str(x, "mingcheng"), str(x, "mima"), str(x, "status")});
            }
        }
        for (JsonElement e : arr(j, "users")) {
            JsonObject o = e.getAsJsonObject();
            User u = st.addUser(str(o, "phone"), str(o, "password"));
            u.nicheng = str(o, "nicheng");
            u.sex = str(o, "sex");
            u.shengri = str(o, "shengri");
            u.shengao = num(str(o, "shengao"), 0);
            u.tizhong = num(str(o, "tizhong"), 0);
            u.goal = num(str(o, "goal"), u.goal);
            for (JsonElement c : arr(o, "interests")) u.interests.add(c.getAsString());
            // A user given lat must also have lng.
            if (o.has("lat")) {
                u.lat = o.get("lat").getAsDouble();
                u.lng = o.get("lng").getAsDouble();
                u.locTime = now();
            }
            if (o.has("imei")) st.bind(u, st.device(str(o, "imei")));
        }
        // Friends are read after all users exist, since who() looks them up by phone or imei.
        for (JsonElement e : arr(j, "friends")) st.makeFriends(st.who(e.getAsJsonArray().get(0).getAsString()), st.who(e.getAsJsonArray().get(1).getAsString()));
        // One cutoff for the whole seed: readings and sessions later than now are left out.
        long limit = now();
        for (JsonElement e : arr(j, "steps")) {
            JsonObject o = e.getAsJsonObject();
            // every is in minutes, 60 by default; e.g. day -1, at "08:00", every 30 and three
            // values give samples at 08:00, 08:30 and 09:00 yesterday.
            long t = seedTime(o), every = num(str(o, "every"), 60) * 60000L;
            for (JsonElement v : arr(o, "steps")) {
                if (t <= limit) addSteps(str(o, "who"), t, v.getAsInt());
                t += every;
            }
        }
        for (JsonElement e : arr(j, "sessions")) {
            JsonObject o = e.getAsJsonObject();
            String who = str(o, "who");
            long t = seedTime(o), end = t + num(str(o, "minutes"), 30) * 60000L;
            // A session still running at load time is dropped with all its readings.
            if (end > limit) continue;
            addSportSession(who, num(str(o, "moshi"), 1), t, end);
            JsonArray steps = arr(o, "steps"), hr = arr(o, "xinlv"), gps = arr(o, "gps");
            // Values are spread evenly from the start, so the last falls before the end, e.g. 30
            // minutes and 3 values give +0, +10 and +20 minutes.
            for (int i = 0; i < steps.size(); i++) addSteps(who, t + (end - t) * i / steps.size(), steps.get(i).getAsInt());
            for (int i = 0; i < hr.size(); i++) addHeartRate(who, t + (end - t) * i / hr.size(), hr.get(i).getAsInt());
            for (int i = 0; i < gps.size(); i++) {
                JsonArray g = gps.get(i).getAsJsonArray();
                // GPS points are spread over size - 1 gaps, so the first sits at the start and the
                // last at the end, e.g. 3 points over 30 minutes give +0, +15 and +30.
                addGps(who, t + (end - t) * i / Math.max(1, gps.size() - 1), g.get(0).getAsDouble(), g.get(1).getAsDouble(), g.get(2).getAsDouble());
            }
        }
        for (JsonElement e : arr(j, "messages")) st.message(st.who(str(e.getAsJsonObject(), "who")), str(e.getAsJsonObject(), "neirong"));
        for (JsonElement e : arr(j, "feedback")) {
            JsonObject o = e.getAsJsonObject();
            // Added at the front, matching how /set/addyijian keeps feedback newest first.
            st.who(str(o, "who")).feedback.add(0, obj("g6useryijianid", st.id(), "leibie", str(o, "leibie"), "neirong", str(o, "neirong")));
        }
    }

    private static JsonArray arr(JsonObject o, String k) { return o.has(k) ? o.getAsJsonArray(k) : new JsonArray(); }

    private static long seedTime(JsonObject o) {
        // at is "HH:mm", midnight when missing, added to the start of today shifted by day days.
        String[] hm = (str(o, "at").isEmpty() ? "00:00" : str(o, "at")).split(":");
        return State.at(LocalDate.now(State.ZONE).plusDays(num(str(o, "day"), 0))) + (Integer.parseInt(hm[0]) * 60 + Integer.parseInt(hm[1])) * 60000L;
    }
}
