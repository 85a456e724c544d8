// Stands in for the FaceHelp server's database: every record in memory, plus the JSON forms the client parses.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

class Store {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    static class User {
        String id, cellno, password, nickname, school, schoolId, dorm = "", nameImg = "", backImg = "";
        String aliAccount, aliID, referenceCode, referredBy, imToken, lastSignDay;
        int gender, points, totalJie, streak;
        double balance;
        List<Integer> ratings = new ArrayList<>();
        List<String> tags = new ArrayList<>();
    }

    static class Comment {
        String fromId, toId, msg;
    }

    static class Order {
        String id, publisherId, title, destination, description, submitTime, publishTime, takerId;
        double money, paid;
        int gender, status;
        boolean quitRequested, rated;
        Set<String> waitlisters = new LinkedHashSet<>(), viewers = new LinkedHashSet<>();
        List<Comment> comments = new ArrayList<>();
    }

    static class Laf {
        String id, kind, publisherId, title, place, remark, takerId;
        long lostTime, postTime;
        int rewardType, status, luckyCount, luckyLeftCount;
        double rewardAmt, luckyAmt, luckyLeft, funded;
        boolean hasLucky;
        List<String> pics = new ArrayList<>();
        Set<String> waitlisters = new LinkedHashSet<>(), grabbers = new LinkedHashSet<>();
        List<Comment> comments = new ArrayList<>();
    }

    static class Moment {
        String id, publisherId, txt;
        long postTime;
        List<String> pics = new ArrayList<>();
        Set<String> likers = new LinkedHashSet<>(), viewers = new LinkedHashSet<>();
        List<Comment> comments = new ArrayList<>();
    }

    static class Friendship {
        String id, fromId, toId, state = "pending";
        JsonObject requestNotice;
    }

    static class Notice {
        JsonObject data;
        boolean old;
    }

    final Map<String, User> users = new LinkedHashMap<>();
    final Map<String, String> schools = new LinkedHashMap<>();
    final Map<String, String> sessions = new HashMap<>();
    final Map<String, String> captchas = new HashMap<>();
    final Set<String> validated = new LinkedHashSet<>();
    final Map<String, Order> orders = new LinkedHashMap<>();
    final Map<String, Laf> lafs = new LinkedHashMap<>();
    final Map<String, Moment> moments = new LinkedHashMap<>();
    final Map<String, Friendship> friendships = new LinkedHashMap<>();
    final Map<String, List<Notice>> notices = new HashMap<>();
    final Map<String, byte[]> images = new HashMap<>();
    final Map<String, Integer> bootImageSeen = new HashMap<>();
    final List<String> feedback = new ArrayList<>(), reports = new ArrayList<>(), withdrawals = new ArrayList<>();
    final List<String[]> ads = new ArrayList<>();
    final Random random = new Random();
    int bootImageVersion, seq = 1000;
    String aliPartner = "2088000000000001", aliSeller = "pay@facehelp.example";
    String guideText = "订单金额不少于2元；请写清楚送达地点和时间；违禁物品不得代购。";

    Store() {
        ads.add(new String[]{"校园跑腿", "发布跑腿订单，同校同学帮你取快递、买饭、带东西。"});
        ads.add(new String[]{"失物招领", "丢了东西或捡到东西，发一条启事，还能附上幸运红包。"});
        ads.add(new String[]{"每日签到", "连续签到积分越来越多，积分可在积分商城兑换礼品。"});
    }

    String nextId(String prefix) {
        return prefix + (++seq);
    }

    String schoolId(String name) {
        return schools.computeIfAbsent(name, n -> String.valueOf(1001 + schools.size()));
    }

    User byCellno(String cellno) {
        for (User u : users.values()) if (u.cellno.equals(cellno)) return u;
        return null;
    }

    User addUser(String cellno, String password, String nickname, String school, int gender) {
        User u = new User();
        u.id = nextId("U");
        u.cellno = cellno;
        u.password = password;
        u.nickname = nickname;
        u.school = school;
        u.schoolId = schoolId(school);
        u.gender = gender;
        u.referenceCode = Integer.toString(100000 + random.nextInt(900000));
        users.put(u.id, u);
        return u;
    }

    static double cents(double v) {
        return Math.round(v * 100) / 100.0;
    }

    static String now(String pattern) {
        return new SimpleDateFormat(pattern).format(new Date());
    }

    static float rating(User u) {
        if (u.ratings.isEmpty()) return 0;
        float sum = 0;
        for (int r : u.ratings) sum += r;
        return sum / u.ratings.size() * 20;
    }

    /** Decodes a Base64 image of the request and keeps it under folder; returns the file name. */
    String saveImage(String folder, String b64, String ext) {
        byte[] bytes = Base64.getMimeDecoder().decode(b64);
        String name = nextId(folder.substring(0, 1)) + "." + (ext == null || ext.isEmpty() ? "jpg" : ext);
        images.put(folder + "/" + name, bytes);
        return name;
    }

    void notify(String userId, JsonObject data) {
        Notice n = new Notice();
        n.data = data;
        notices.computeIfAbsent(userId, k -> new ArrayList<>()).add(0, n);
    }

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            o.add((String) kv[i], v instanceof JsonElement ? (JsonElement) v : GSON.toJsonTree(v));
        }
        return o;
    }

    static JsonObject list(JsonArray a) {
        return obj("list", a);
    }

    static JsonObject one(JsonObject item) {
        JsonArray a = new JsonArray();
        a.add(item);
        return list(a);
    }

    static <T> List<T> page(List<T> all, int pageNo) {
        int from = Math.max(0, (pageNo - 1) * 10);
        return from >= all.size() ? new ArrayList<>() : all.subList(from, Math.min(all.size(), from + 10));
    }

    String nick(String userId) {
        User u = users.get(userId);
        return u == null ? null : u.nickname != null ? u.nickname : u.cellno;
    }

    String img(String userId) {
        User u = users.get(userId);
        return u == null ? "" : u.nameImg;
    }

    JsonArray comments(List<Comment> list) {
        JsonArray a = new JsonArray();
        for (Comment c : list) {
            a.add(obj("fromId", c.fromId, "fromNickname", nick(c.fromId), "fromNameImg", img(c.fromId), "msg", c.msg,
                    "toId", c.toId == null ? "" : c.toId, "toNickname", c.toId == null ? "" : nick(c.toId)));
        }
        return a;
    }

    JsonArray followers(Set<String> viewers, String ownerId) {
        JsonArray a = new JsonArray();
        for (String v : viewers) {
            a.add(obj("id", v, "name", nick(v), "uId", v, "nameImg", img(v), "orderId", ownerId));
        }
        return a;
    }

    JsonArray waiters(Set<String> ids, String ownerId) {
        JsonArray a = new JsonArray();
        for (String w : ids) {
            User u = users.get(w);
            a.add(obj("name", nick(w), "uId", w, "nameImg", u.nameImg, "orderId", ownerId, "ordersTotal", u.totalJie,
                    "rating", rating(u), "phone", u.cellno));
        }
        return a;
    }

    boolean friends(String a, String b) {
        for (Friendship f : friendships.values()) {
            if ("yes".equals(f.state) && (f.fromId.equals(a) && f.toId.equals(b) || f.fromId.equals(b) && f.toId.equals(a))) return true;
        }
        return false;
    }

    JsonObject userInfo(User u, User viewer) {
        boolean self = viewer == u;
        JsonArray tags = new JsonArray();
        for (String t : u.tags) tags.add(obj("tag", t));
        return obj("userId", u.id, "userNickname", u.nickname, "userGender", u.gender, "userNameImg", u.nameImg,
                "userSchool", u.school, "dorm_address", u.dorm, "userTotalJie", u.totalJie, "userRating", rating(u),
                "userBalance", self ? cents(u.balance) : 0, "userPoints", self ? u.points : 0,
                "signUpToday", now("yyyyMMdd").equals(u.lastSignDay), "isMyFriend", viewer != null && friends(u.id, viewer.id),
                "tags", tags, "momentsFromThisUser", new JsonArray());
    }

    JsonObject order(Order o, User viewer) {
        User p = users.get(o.publisherId), t = o.takerId == null ? null : users.get(o.takerId);
        String me = viewer == null ? null : viewer.id;
        return obj("orderNo", o.id, "realOrderID", o.id, "orderTitle", o.title, "orderDescription", o.description,
                "orderDestination", o.destination, "orderMoney", cents(o.money), "good", 0, "orderPublishTime", o.publishTime,
                "orderPhone", p.cellno, "orderGender", o.gender, "staus", o.status, "publisherID", p.id,
                "publisherNickname", p.nickname, "publisherIcon", p.nameImg, "publisherGender", p.gender,
                "publisherPoints", p.points, "schoolID", p.schoolId, "schoolName", p.school, "totoalJie", p.totalJie,
                "reciverID", o.takerId, "reciverName", t == null ? null : nick(t.id), "reciverPhone", t == null ? null : t.cellno,
                "reciverNameImage", t == null ? null : t.nameImg, "reciverGender", t == null ? 0 : t.gender,
                "officialOrder", false, "publishedByMe", p.id.equals(me), "waitlistedByMe", o.waitlisters.contains(me),
                "takenByMe", me != null && me.equals(o.takerId), "listOfComments", comments(o.comments),
                "followers", followers(o.viewers, o.id), "waitlisters", waiters(o.waitlisters, o.id));
    }

    JsonObject laf(Laf l, User viewer) {
        User p = users.get(l.publisherId), t = l.takerId == null ? null : users.get(l.takerId);
        String me = viewer == null ? null : viewer.id;
        JsonArray pics = new JsonArray();
        for (String f : l.pics) pics.add(obj("orderId", l.id, "orderPics", "/var/www/html/images/orderImages/" + f));
        return obj("orderNo", l.id, "kind", l.kind, "orderTitle", l.title, "orderLostPlace", l.place,
                "orderLostTime", l.lostTime, "st", l.postTime, "orderDescription", l.remark, "orderRewardType", l.rewardType,
                "orderMoney", cents(l.rewardAmt), "publisherID", p.id, "publisherNickname", p.nickname,
                "publisherIcon", p.nameImg, "publisherGender", p.gender, "publisherSchoolName", p.school,
                "schoolId", p.schoolId, "orderPhone", p.cellno, "staus", l.status, "hasLuckyMoney", l.hasLucky,
                "luckyMoneyCount", l.luckyLeftCount, "publishedByMe", p.id.equals(me), "waitlistedByMe", l.waitlisters.contains(me),
                "takenByMe", me != null && me.equals(l.takerId), "reciverName", t == null ? null : nick(t.id),
                "reciverNameImage", t == null ? null : t.nameImg, "reciverPhone", t == null ? null : t.cellno,
                "listOfPics", pics, "waitlisters", waiters(l.waitlisters, l.id), "listOfComments", comments(l.comments));
    }

    JsonObject moment(Moment m, User viewer) {
        User p = users.get(m.publisherId);
        String me = viewer == null ? null : viewer.id;
        JsonArray pics = new JsonArray(), likers = new JsonArray();
        for (String f : m.pics) pics.add(obj("momentId", m.id, "momentPics", "/var/www/html/images/momentImages/" + f));
        for (String l : m.likers) likers.add(obj("yeaherId", l, "yeaherNickname", nick(l), "momentId", m.id));
        return obj("momentId", m.id, "momentPostTime", m.postTime, "momentPublisherGender", String.valueOf(p.gender),
                "momentPublisherId", p.id, "momentTxt", m.txt, "userNameImg", p.nameImg, "userNickname", nick(p.id),
                "userSchool", p.school, "likedByMe", m.likers.contains(me), "publishedByMe", p.id.equals(me),
                "listOfPics", pics, "listOfLikers", likers, "listOfComments", comments(m.comments),
                "followers", followers(m.viewers, m.id));
    }
}
