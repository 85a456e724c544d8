// Stands in for the FaceHelp server's lost-and-found services and its public share page orderShare.jsp.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import stubserver.FaceHelpServer.Fail;
import stubserver.FaceHelpServer.Req;
import stubserver.Store.Comment;
import stubserver.Store.Laf;
import stubserver.Store.User;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import static stubserver.FaceHelpServer.esc;
import static stubserver.Store.cents;
import static stubserver.Store.obj;
import static stubserver.Store.one;

class LostAndFound {

    static void register(FaceHelpServer s) {
        Store db = s.db;
        s.on("getAllOngoingLAFOrdersForOwnSchool", r -> list(db, r, r.user().schoolId));
        s.on("getAllOngoingLAFOrders", r -> list(db, r, null));
        s.on("getAllOngoingLAFOrdersWithoutLogin", r -> list(db, r, null));
        s.on("getAllLAFOrdersForCurrentUser", r -> {
            String me = r.user().id;
            List<Laf> mine = new ArrayList<>();
            for (Laf l : db.lafs.values()) {
                if (l.publisherId.equals(me) || me.equals(l.takerId) || l.waitlisters.contains(me)) mine.add(0, l);
            }
            return render(db, Store.page(mine, r.page()), r.user);
        });
        s.on("viewLAFOrderByID", r -> one(db.laf(find(db, r.need("orderNo")), r.user)));
        s.on("submitLAFOrder", r -> {
            User u = r.user();
            Laf l = new Laf();
            l.id = db.nextId("L");
            l.publisherId = u.id;
            l.kind = r.need("kind");
            l.title = r.need("orderTitle");
            l.place = r.str("lostPlace");
            l.remark = r.str("remark") == null ? "" : r.str("remark");
            try {
                l.lostTime = new SimpleDateFormat("yyyyMMdd HH:mm:ss").parse(r.need("lostTime")).getTime();
            } catch (ParseException e) {
                throw new Fail("0002", "时间格式不正确");
            }
            l.postTime = System.currentTimeMillis();
            l.rewardType = "1".equals(r.str("rewardType")) ? 1 : 0;
            l.rewardAmt = l.rewardType == 1 ? cents(r.num("rewardAmt")) : 0;
            l.hasLucky = r.body.has("hasLuckyMoney") && r.body.get("hasLuckyMoney").getAsBoolean();
            if (l.hasLucky) {
                l.luckyAmt = l.luckyLeft = cents(r.num("luckyMoneyAmt"));
                l.luckyCount = l.luckyLeftCount = (int) r.num("luckyMoneyCount");
                if (l.luckyCount < 1 || l.luckyAmt < 0.1 || l.luckyAmt / l.luckyCount < 0.01) throw new Fail("0034", "单个红包金额不得低于1分");
            }
            for (int i = 1; i <= 3; i++) {
                String img = r.str("imgStr" + i);
                if (img != null && !img.isEmpty()) l.pics.add(db.saveImage("orderImages", img, r.str("imgExt" + i)));
            }
            db.lafs.put(l.id, l);
            return obj("createdLAFOrderId", l.id);
        });
        s.on("waitlistForLAFOrder", r -> {
            User u = r.user();
            Laf l = find(db, r.need("orderNo"));
            if (l.status == 2) throw new Fail("0017", "已经完成");
            if (l.waitlisters.add(u.id)) {
                l.status = 1;
                db.notify(l.publisherId, obj("category", "LAFOrderWaitlisterNotification", "LAFOrderId", l.id, "friendRequesterNameImg", ""));
            }
            return null;
        });
        s.on("rejectAWaitlister", r -> {
            Laf l = mine(db, r);
            String uid = r.need("uid");
            if (!l.waitlisters.remove(uid)) throw new Fail("0015", "不存在此候选人");
            if (l.status == 1 && l.waitlisters.isEmpty()) l.status = 0;
            db.notify(uid, obj("category", "LAFOrderRejectersNotification", "LAFOrderId", l.id, "friendRequesterNameImg", ""));
            return null;
        });
        s.on("completeLAFOrder", r -> {
            Laf l = mine(db, r);
            if (l.status == 2) throw new Fail("0017", "已经完成");
            User taker = db.users.get(r.need("uid"));
            if (taker == null || !l.waitlisters.contains(taker.id)) throw new Fail("0015", "不存在此候选人");
            l.takerId = taker.id;
            l.waitlisters.remove(taker.id);
            l.status = 2;
            if (l.rewardType == 1) {
                taker.balance = cents(taker.balance + l.rewardAmt);
                l.funded -= l.rewardAmt;
            }
            return null;
        });
        s.on("deleteLAFOrder", r -> {
            Laf l = mine(db, r);
            if (l.status == 2) throw new Fail("0017", "已经完成");
            double refund = cents(l.funded - (l.luckyAmt - l.luckyLeft));
            if (refund > 0) r.user.balance = cents(r.user.balance + refund);
            db.lafs.remove(l.id);
            return null;
        });
        s.on("reportALAFOrder", r -> {
            db.reports.add("laf " + find(db, r.need("orderId")).id + " by " + r.user().id);
            return null;
        });
        s.on("publishCommentForLAFOrder", r -> {
            Laf l = find(db, r.need("orderId"));
            Comment c = new Comment();
            c.fromId = r.user().id;
            c.msg = r.need("commentMsg");
            String to = r.str("toId");
            c.toId = to == null || to.isEmpty() || !db.users.containsKey(to) ? null : to;
            l.comments.add(c);
            return null;
        });
    }

    static Laf find(Store db, String id) {
        Laf l = db.lafs.get(id);
        if (l == null) throw new Fail("0005", "订单不存在");
        return l;
    }

    private static Laf mine(Store db, Req r) {
        Laf l = find(db, r.need("orderNo"));
        if (!l.publisherId.equals(r.user().id)) throw new Fail("0028", "当前用户并非此帖子发单人");
        return l;
    }

    private static JsonObject list(Store db, Req r, String school) {
        String kind = r.str("kind");
        List<Laf> all = new ArrayList<>();
        for (Laf l : db.lafs.values()) {
            if (school != null && !school.equals(db.users.get(l.publisherId).schoolId)) continue;
            if (kind != null && !kind.equals("all") && !kind.equals(l.kind)) continue;
            all.add(0, l);
        }
        return render(db, Store.page(all, r.page()), r.user);
    }

    private static JsonObject render(Store db, List<Laf> list, User viewer) {
        JsonArray a = new JsonArray();
        for (Laf l : list) a.add(db.laf(l, viewer));
        return Store.list(a);
    }

    static String sharePage(FaceHelpServer s, String orderNo, String base) {
        Laf l = orderNo == null ? null : s.db.lafs.get(orderNo);
        if (l == null) return FaceHelpServer.html("失物招领", "<p>这条启事不存在或已删除</p>");
        StringBuilder b = new StringBuilder();
        b.append("<p>").append("lookForOwner".equals(l.kind) ? "失物招领" : "寻物启事").append("</p>");
        b.append("<p>地点: ").append(esc(l.place)).append("</p>");
        b.append("<p>时间: ").append(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(l.lostTime))).append("</p>");
        b.append("<p>说明: ").append(esc(l.remark)).append("</p>");
        if (l.rewardType == 1) b.append("<p>酬金: ").append(cents(l.rewardAmt)).append(" 元</p>");
        b.append("<p>发布人: ").append(esc(s.db.nick(l.publisherId))).append(" (").append(esc(s.db.users.get(l.publisherId).school)).append(")</p>");
        for (String f : l.pics) b.append("<img src=\"").append(base).append("images/orderImages/").append(f).append("\">");
        return FaceHelpServer.html(l.title, b.toString());
    }
}
