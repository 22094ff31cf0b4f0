// Stand-in for the app's server (not the real one): the in-memory state it keeps (users, watches, friends,
// alarms, schedules, contacts, messages, feedback, the watch's readings) and the figures computed from it.
package standin;

import java.time.DayOfWeek;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

class State {
    static final ZoneId ZONE = ZoneId.systemDefault();
    static final DateTimeFormatter DT = DateTimeFormatter.ofPattern("yyyy/M/d H:mm:ss"); // the server's date-time
    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    static final String[] XINGQU = {"跑步", "健步", "骑行", "登山", "足球", "篮球", "羽毛球", "乒乓球", "滑冰", "游泳", "健身", "其他"};

    static class User {
        String id, phone, password, token, nicheng = "", sex = "", shengri = "", touxiang = "", regdate, imei;
        int shengao, tizhong, goal = 10000;
        Double lat, lng;
        long locTime;
        List<String> interests = new ArrayList<>();          // interest cno
        Set<String> friends = new LinkedHashSet<>();          // user ids
        Map<String, String[]> requests = new LinkedHashMap<>(); // from user id -> {cmemo, claiyuan}
        List<long[]> steps = new ArrayList<>();               // {id, time, steps}
        List<long[]> heart = new ArrayList<>();               // {time, bpm}
        List<double[]> gps = new ArrayList<>();               // {time, lat, lng, speed km/h}
        List<long[]> sessions = new ArrayList<>();            // {id, moshi, start, end}
        List<Map<String, Object>> alarms = new ArrayList<>(), feedback = new ArrayList<>(), messages = new ArrayList<>();
        List<Object[]> schedules = new ArrayList<>();         // {id, time, neirong, zhendong, liangping}
        Map<String, String> contacts = new LinkedHashMap<>(); // phone -> name
    }

    static class Device {
        String imei, leixing = "智能手表", xinghao = "G6", banben = "V1.0.0", owner;
        boolean wifiOn = true;
        List<String[]> wifi = new ArrayList<>();              // {mingcheng, mima, status}
    }

    final Map<String, User> users = new LinkedHashMap<>();
    final Map<String, Device> devices = new LinkedHashMap<>();
    final Map<String, String> sms = new HashMap<>();
    final List<StandInServer.Push> pushes = new ArrayList<>();
    final List<StandInServer.Request> requests = new ArrayList<>();
    final Map<String, String> refusals = new HashMap<>(); // path -> info of its next failed reply (null: HTTP 500)
    final Set<String> down = new LinkedHashSet<>(); // paths whose requests get no answer
    String[] latest; // {versionnum, isupdate, fileposition}
    int shareImages = 3; // backgrounds offered by /set/fenxiangtupian
    private long seq = 1, userSeq = 10000;

    String id() { return String.valueOf(seq++); }

    User addUser(String phone, String password) {
        User u = new User();
        u.id = String.valueOf(++userSeq);
        u.phone = phone;
        u.password = password;
        u.token = java.util.UUID.randomUUID().toString().replace("-", "");
        u.regdate = dt(StandInServer.now());
        users.put(u.id, u);
        return u;
    }

    User byPhone(String phone) {
        for (User u : users.values()) if (u.phone.equals(phone)) return u;
        return null;
    }

    User byToken(String token) {
        for (User u : users.values()) if (u.token.equals(token)) return u;
        return null;
    }

    /** A phone number or a watch's imei -> its user. */
    User who(String who) {
        User u = byPhone(who);
        Device d = devices.get(who);
        if (u == null && d != null && d.owner != null) u = users.get(d.owner);
        if (u == null) throw new IllegalArgumentException("no user or bound watch: " + who);
        return u;
    }

    Device device(String imei) {
        Device d = devices.get(imei);
        if (d == null) {
            d = new Device();
            d.imei = imei;
            devices.put(imei, d);
        }
        return d;
    }

    void bind(User u, Device d) {
        if (u.imei != null) unbind(u);
        d.owner = u.id;
        u.imei = d.imei;
    }

    void unbind(User u) {
        Device d = devices.get(u.imei);
        if (d != null) d.owner = null;
        u.imei = null;
    }

    void makeFriends(User a, User b) {
        a.friends.add(b.id);
        b.friends.add(a.id);
        a.requests.remove(b.id);
        b.requests.remove(a.id);
    }

    void message(User u, String text) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("riqi", dt(StandInServer.now()));
        m.put("zhuangtai", "0");
        m.put("neirong", text);
        u.messages.add(0, m);
    }

    // ---- time ----
    static String dt(long t) { return LocalDateTime.ofInstant(Instant.ofEpochMilli(t), ZONE).format(DT); }
    static String day(LocalDate d) { return d.format(DAY); }
    static long at(LocalDate d) { return d.atStartOfDay(ZONE).toInstant().toEpochMilli(); }
    static LocalDate date(long t) { return Instant.ofEpochMilli(t).atZone(ZONE).toLocalDate(); }

    /** "yyyy-MM-dd", "yyyy/M/d[ H:mm:ss]" -> a date; blank -> today. */
    static LocalDate parseDay(String s) {
        if (s == null || s.trim().isEmpty()) return LocalDate.now(ZONE);
        String[] p = s.trim().split("[ T]")[0].split("[-/]");
        return LocalDate.of(Integer.parseInt(p[0]), Integer.parseInt(p[1]), Integer.parseInt(p[2]));
    }

    // ---- figures ----
    static int steps(User u, long from, long to) {
        int n = 0;
        for (long[] s : u.steps) if (s[1] >= from && s[1] < to) n += s[2];
        return n;
    }

    static int daySteps(User u, LocalDate d) { return steps(u, at(d), at(d.plusDays(1))); }

    /** Stride from the height (cm), 170 cm when unknown. */
    static double km(User u, int steps) { return steps * (u.shengao > 0 ? u.shengao : 170) * 0.415 / 100 / 1000; }

    /** Walking energy from the weight (kg), 60 kg when unknown. */
    static double kcal(User u, double km) { return (u.tizhong > 0 ? u.tizhong : 60) * km * 1.036; }

    static double round2(double v) { return Math.round(v * 100) / 100.0; }

    static double metres(double lat1, double lng1, double lat2, double lng2) {
        double r = Math.PI / 180, a = Math.sin((lat2 - lat1) * r / 2), b = Math.sin((lng2 - lng1) * r / 2);
        double h = a * a + Math.cos(lat1 * r) * Math.cos(lat2 * r) * b * b;
        return 2 * 6371000 * Math.asin(Math.sqrt(Math.min(1, h)));
    }

    static int age(User u) {
        try {
            return java.time.Period.between(parseDay(u.shengri), LocalDate.now(ZONE)).getYears();
        } catch (RuntimeException e) {
            return 0;
        }
    }

    // ---- boards: leibie 1 day, 2 week (from Monday), 3 month, 4 year; k periods back ----
    static LocalDate periodStart(int leibie, int k) {
        LocalDate t = LocalDate.now(ZONE);
        switch (leibie) {
            case 2: return t.with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY)).minusWeeks(k);
            case 3: return t.withDayOfMonth(1).minusMonths(k);
            case 4: return t.withDayOfYear(1).minusYears(k);
            default: return t.minusDays(k);
        }
    }

    static LocalDate periodEnd(int leibie, LocalDate start) {
        switch (leibie) {
            case 2: return start.plusWeeks(1);
            case 3: return start.plusMonths(1);
            case 4: return start.plusYears(1);
            default: return start.plusDays(1);
        }
    }

    static String periodLabel(int leibie, LocalDate s) {
        switch (leibie) {
            case 2: return day(s) + "至" + s.plusDays(6).format(DateTimeFormatter.ofPattern("MM-dd"));
            case 3: return s.getYear() + "年" + s.getMonthValue() + "月";
            case 4: return s.getYear() + "年";
            default: return day(s);
        }
    }

    /** Users sorted by steps in [from, to), most first; each entry {user, steps}. */
    static List<Object[]> board(List<User> us, long from, long to) {
        List<Object[]> b = new ArrayList<>();
        for (User u : us) b.add(new Object[]{u, steps(u, from, to)});
        Collections.sort(b, new Comparator<Object[]>() {
            public int compare(Object[] x, Object[] y) {
                int c = Integer.compare((Integer) y[1], (Integer) x[1]);
                return c != 0 ? c : ((User) x[0]).id.compareTo(((User) y[0]).id);
            }
        });
        return b;
    }

    static int rank(List<Object[]> board, User u) {
        for (int i = 0; i < board.size(); i++) if (board.get(i)[0] == u) return i + 1;
        return 0;
    }

    List<User> circle(User u) {
        List<User> l = new ArrayList<>();
        l.add(u);
        for (String f : u.friends) if (users.containsKey(f)) l.add(users.get(f));
        return l;
    }

    /** The users on the overall boards: those with a watch or readings, and me. */
    List<User> all(User me) {
        List<User> l = new ArrayList<>();
        for (User u : users.values()) if (u == me || u.imei != null || !u.steps.isEmpty()) l.add(u);
        return l;
    }

    /** The watch's readings inside a sport session, figures computed from them. */
    Map<String, Object> session(User u, long[] s) {
        int steps = steps(u, s[2], s[3]), sum = 0, n = 0;
        for (long[] h : u.heart) if (h[0] >= s[2] && h[0] <= s[3]) { sum += h[1]; n++; }
        double track = 0;
        double[] prev = null;
        for (double[] g : u.gps) if (g[0] >= s[2] && g[0] <= s[3]) {
            if (prev != null) track += metres(prev[1], prev[2], g[1], g[2]);
            prev = g;
        }
        double km = s[1] != 3 && track > 0 ? track / 1000 : km(u, steps);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("g6yundongid", String.valueOf(s[0]));
        m.put("moshi", (int) s[1]);
        m.put("bushu", steps);
        m.put("xinlv", n == 0 ? 0 : sum / n);
        m.put("kaishishijian", dt(s[2]));
        m.put("jieshushijian", dt(s[3]));
        m.put("kaluli", round2(kcal(u, km)));
        m.put("juli", round2(km));
        m.put("riqi", dt(s[2]));
        return m;
    }
}
