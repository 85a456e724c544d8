// Stands in for the FaceHelp server's account, credential, app-meta and profile services (the SMS gateway prints to the console).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import stubserver.FaceHelpServer.Fail;
import stubserver.FaceHelpServer.Req;
import stubserver.Store.User;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import static stubserver.Store.obj;
import static stubserver.Store.one;

class Accounts {

    static void register(FaceHelpServer s) {
        Store db = s.db;

        // A. accounts and credentials
        s.on("checkAccountExist", r -> {
            String cellno = phone(r, "cellno");
            if (db.byCellno(cellno) != null) throw new Fail("0008", "此手机号码已经注册");
            return null;
        });
        s.on("fetchCaptchaDakota", r -> {
            String cellno = phone(r, "cellno");
            String code = String.format("%06d", db.random.nextInt(1000000));
            db.captchas.put(cellno, code);
            System.out.println("[SMS to " + cellno + "] 验证码 " + code);
            return null;
        });
        s.on("validateCaptcha", r -> {
            String cellno = r.need("cellno");
            checkCaptcha(db, cellno, r.need("captchaStr"));
            db.validated.add(cellno);
            return null;
        });
        s.on("beginRegister", r -> {
            String cellno = phone(r, "cellno");
            if (db.byCellno(cellno) != null) throw new Fail("0008", "此手机号码已经注册");
            String school = r.str("school");
            if (school == null || school.trim().isEmpty()) throw new Fail("0035", "学校不存在");
            validated(db, cellno);
            db.addUser(cellno, r.need("password"), null, school.trim(), "女".equals(r.str("gender")) ? 2 : 1);
            return null;
        });
        s.on("login", r -> {
            User u = db.byCellno(r.need("cellno"));
            if (u == null) throw new Fail("0003", "用户未注册");
            if (!u.password.equals(r.need("password"))) throw new Fail("0004", "密码错误");
            return obj("JSESSIONID", s.login(r, u), "schoolID", u.schoolId, "userGender", u.gender, "tokenAndInfo", token(db, u));
        });
        s.on("resetPasswordBeforeLogin", r -> {
            String cellno = r.need("cellno");
            User u = db.byCellno(cellno);
            if (u == null) throw new Fail("0003", "用户未注册");
            checkCaptcha(db, cellno, r.need("captcha"));
            validated(db, cellno);
            u.password = r.need("newPassword");
            return null;
        });
        s.on("validatePassword", r -> {
            if (!r.user().password.equals(r.need("password"))) throw new Fail("0004", "密码错误");
            return null;
        });
        s.on("changePassword", r -> {
            r.user().password = r.need("newPassword");
            return null;
        });
        s.on("changePhone", r -> {
            User u = r.user();
            String cellno = phone(r, "newPhone");
            if (db.byCellno(cellno) != null) throw new Fail("0008", "此手机号码已经注册");
            validated(db, cellno);
            u.cellno = cellno;
            return null;
        });
        s.on("changeAlipay", r -> {
            User u = r.user();
            u.aliAccount = r.need("aliAccount");
            u.aliID = r.need("aliID");
            return null;
        });

        // B. app and meta
        s.on("androidCheckForBootImageUpdate", r -> {
            String device = String.valueOf(r.str("device_id"));
            Integer seen = db.bootImageSeen.put(device, db.bootImageVersion);
            return obj("androidBootImageUpdated", seen == null || seen != db.bootImageVersion);
        });
        s.on("checkForUpdate", r -> {
            String mine = r.need("appVersion");
            JsonArray features = new JsonArray();
            String needed = "no";
            if (s.appVersion != null && compare(mine, s.appVersion) < 0) {
                needed = compare(mine.split("\\.")[0], s.appVersion.split("\\.")[0]) < 0 ? "force" : "yes";
                features.add("版本 " + s.appVersion);
            }
            return obj("updateNeeded", needed, "latestVersion", s.appVersion, "newFeaturesList", features);
        });
        s.on("getADURLs", r -> {
            List<String> urls = new ArrayList<>();
            for (int i = 1; i <= db.ads.size(); i++) urls.add(r.base + "ad.jsp?no=" + i);
            while (urls.size() < 3) urls.add(r.base + "duiba.jsp");
            return obj("fistADURL", urls.get(0), "secondADURL", urls.get(1), "thirdADURL", urls.get(2));
        });
        s.on("getCityAndSchoolInfo", r -> {
            User u = r.user();
            return one(obj("cityAndSchool", u.school, "schoolID", u.schoolId));
        });
        s.on("getStudentCountAndRank", r -> {
            User u = r.user();
            int count = 0, rank = 0;
            for (User o : db.users.values()) {
                if (!o.schoolId.equals(u.schoolId)) continue;
                count++;
                if (o == u) rank = count;
            }
            return obj("studentRank", rank, "studentsCount", count);
        });
        s.on("accquireToken", r -> obj("tokenAndInfo", token(db, r.user())));
        s.on("getDuibaURL", r -> obj("url", r.base + "duiba.jsp?uid=" + r.user().id + "&redirect=" + String.valueOf(r.str("redirect"))));
        s.on("getAliInfo", r -> obj("partner", db.aliPartner, "seller", db.aliSeller, "notifyUrl", r.base + "AliNotify.jsp"));
        s.on("getCurrentPublishGuideText", r -> obj("text", db.guideText));

        // C. profile
        s.on("getUserAccountOverview", r -> one(db.userInfo(r.user(), r.user)));
        s.on("viewMyselfDetailByID", r -> profile(db, r, r.user()));
        s.on("viewUserDetailByID", r -> {
            User u = db.users.get(r.need("userID"));
            if (u == null) throw new Fail("0025", "此用户不存在");
            return profile(db, r, u);
        });
        s.on("signUpDaily", r -> {
            User u = r.user();
            String today = Store.now("yyyyMMdd");
            if (today.equals(u.lastSignDay)) throw new Fail("0009", "今日已签到");
            Calendar c = Calendar.getInstance();
            c.add(Calendar.DAY_OF_MONTH, -1);
            String yesterday = new SimpleDateFormat("yyyyMMdd").format(c.getTime());
            u.streak = yesterday.equals(u.lastSignDay) ? u.streak + 1 : 1;
            u.lastSignDay = today;
            int points = Math.min(u.streak, 6) * 5;
            u.points += points;
            return one(obj("todaySignUpPoints", points, "userPoints", u.points));
        });
        s.on("getPersonalReferenceCode", r -> {
            User u = r.user();
            int count = 0;
            for (User o : db.users.values()) if (u.id.equals(o.referredBy)) count++;
            return one(obj("referenceCode", u.referenceCode, "referenceCount", count));
        });
        s.on("submitFeedback", r -> {
            db.feedback.add(r.user().id + ": " + r.need("feedback"));
            return null;
        });
        s.on("completePersonalInfo", r -> {
            User u = r.user();
            if (r.str("nickname") != null) u.nickname = r.str("nickname");
            if (r.str("dorm_address") != null) u.dorm = r.str("dorm_address");
            if (r.str("imgStr") != null && !r.str("imgStr").isEmpty()) u.nameImg = db.saveImage("nameImages", r.str("imgStr"), r.str("imgExt"));
            String code = r.str("referenceCode");
            for (User o : db.users.values()) if (o != u && code != null && code.equals(o.referenceCode)) u.referredBy = o.id;
            if (r.body.has("tags") && r.body.get("tags").isJsonArray()) {
                u.tags.clear();
                for (JsonElement t : r.body.getAsJsonArray("tags")) u.tags.add(t.getAsString());
            }
            return one(db.userInfo(u, u));
        });
        s.on("changeIconImg", r -> {
            User u = r.user();
            u.nameImg = db.saveImage("nameImages", r.need("imgStr"), r.str("imgExt"));
            return obj("userNameImg", u.nameImg);
        });
    }

    static String phone(Req r, String key) {
        String cellno = r.need(key).trim();
        if (!cellno.matches("1\\d{10}")) throw new Fail("0012", "请求手机格式非法");
        return cellno;
    }

    static void checkCaptcha(Store db, String cellno, String code) {
        String sent = db.captchas.get(cellno);
        if (sent == null) throw new Fail("0021", "无对应验证码");
        if (!sent.equals(code.trim())) throw new Fail("0007", "验证码错误");
    }

    /** The calls after validateCaptcha rely on it having passed for that phone; each such call uses it up. */
    static void validated(Store db, String cellno) {
        if (!db.validated.remove(cellno)) throw new Fail("0021", "无对应验证码");
        db.captchas.remove(cellno);
    }

    /** The chat token for the IM stand-in: the user id, a colon, then a random part. */
    static String token(Store db, User u) {
        if (u.imToken == null) u.imToken = u.id + ":" + Long.toHexString(db.random.nextLong());
        return u.imToken;
    }

    static int compare(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? num(x[i]) : 0, q = i < y.length ? num(y[i]) : 0;
            if (p != q) return Integer.compare(p, q);
        }
        return 0;
    }

    private static int num(String s) {
        String d = s.replaceAll("\\D", "");
        return d.isEmpty() ? 0 : Integer.parseInt(d);
    }

    private static JsonObject profile(Store db, Req r, User u) {
        List<Store.Moment> mine = new ArrayList<>();
        for (Store.Moment m : db.moments.values()) if (m.publisherId.equals(u.id)) mine.add(0, m);
        JsonArray moments = new JsonArray();
        for (Store.Moment m : Store.page(mine, r.page())) moments.add(db.moment(m, r.user));
        JsonObject info = db.userInfo(u, r.user);
        info.add("momentsFromThisUser", moments);
        return one(info);
    }

    static String mallPage(FaceHelpServer s, String uid) {
        User u = uid == null ? null : s.db.users.get(uid);
        if (u == null) return FaceHelpServer.html("积分商城", "<p>请先登录</p>");
        return FaceHelpServer.html("积分商城", "<p>" + FaceHelpServer.esc(s.db.nick(u.id)) + " 的积分: " + u.points + "</p>");
    }

    static String adPage(FaceHelpServer s, String no) {
        int i = no == null ? 0 : Integer.parseInt(no) - 1;
        if (i < 0 || i >= s.db.ads.size()) return FaceHelpServer.html("广告", "<p>没有这条广告</p>");
        String[] ad = s.db.ads.get(i);
        return FaceHelpServer.html(ad[0], "<p>" + FaceHelpServer.esc(ad[1]) + "</p>");
    }
}
