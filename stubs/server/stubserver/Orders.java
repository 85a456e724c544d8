// Stands in for the FaceHelp server's errand-order services: lists, detail, submit, taking, cancelling, completing, rating, comments.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import stubserver.FaceHelpServer.Fail;
import stubserver.FaceHelpServer.Req;
import stubserver.Store.Comment;
import stubserver.Store.Order;
import stubserver.Store.User;

import java.util.ArrayList;
import java.util.List;

import static stubserver.Store.cents;
import static stubserver.Store.obj;
import static stubserver.Store.one;

class Orders {

    static void register(FaceHelpServer s) {
        Store db = s.db;
        s.on("getAllOngoingOrders", r -> list(db, r, true, false));
        s.on("getAllOngoingOrdersAfterLogin", r -> list(db, r, false, false));
        s.on("getAllOngoingOrdersWithoutLogin", r -> list(db, r, false, false));
        s.on("getAllAvailableOrders", r -> list(db, r, true, true));
        s.on("getAllAvailableOrdersAfterLogin", r -> list(db, r, false, true));
        s.on("getAllAvailableOrdersWithoutLogin", r -> list(db, r, false, true));
        s.on("viewGeneralOrderByID", r -> {
            Order o = find(db, r.need("orderNo"));
            o.viewers.add(r.user().id);
            return one(db.order(o, r.user));
        });
        s.on("viewGeneralOrderByIDWithoutLogin", r -> one(db.order(find(db, r.need("orderNo")), null)));
        s.on("submitOrder", r -> {
            User u = r.user();
            Order o = new Order();
            o.id = db.nextId("O");
            o.publisherId = u.id;
            o.title = r.need("orderTitle");
            o.destination = r.str("orderDestination");
            o.description = r.str("orderDescription");
            o.submitTime = r.str("orderSubmitTime");
            o.money = cents(r.num("orderMoney"));
            o.gender = r.str("orderGender") == null ? 3 : (int) r.num("orderGender");
            o.publishTime = Store.now("yyyy-MM-dd HH:mm");
            db.orders.put(o.id, o);
            return obj("createdOrderId", o.id);
        });
        s.on("waitlistForOrder", r -> {
            User u = r.user();
            Order o = find(db, r.need("orderNo"));
            open(o);
            if (o.gender != 3 && o.gender != u.gender) throw new Fail("0006", "此订单限" + (o.gender == 1 ? "男生" : "女生") + "接单");
            o.waitlisters.add(u.id);
            o.status = 3;
            db.notify(o.publisherId, obj("category", "publishedOrderHasWaitlisterNotification", "orderId", o.id,
                    "orderWaitlisterCount", o.waitlisters.size(), "friendRequesterNameImg", ""));
            return null;
        });
        s.on("quitWaitlistingForAnOrder", r -> {
            Order o = find(db, r.need("orderNo"));
            if (!o.waitlisters.remove(r.user().id)) throw new Fail("0019", "已经不在候选人列表中");
            if (o.status == 3 && o.waitlisters.isEmpty()) o.status = 0;
            return null;
        });
        s.on("assignATaker", r -> {
            Order o = mine(db, r, "orderNo");
            open(o);
            if (o.waitlisters.isEmpty()) throw new Fail("0016", "此订单没有候选人");
            User taker = db.users.get(r.need("uid"));
            if (taker == null || !o.waitlisters.contains(taker.id)) throw new Fail("0015", "不存在此等待接单人");
            assign(db, o, taker);
            return null;
        });
        s.on("requestCancel", r -> {
            Order o = find(db, r.need("orderNo"));
            if (!r.user().id.equals(o.takerId) || o.status != 1) throw new Fail("0022", "当前用户并非此订单接单人");
            if (o.quitRequested) throw new Fail("0023", "取消接单请求已经提交");
            o.quitRequested = true;
            db.notify(o.publisherId, obj("category", "orderQuiterNotification", "orderId", o.id, "friendRequesterNameImg", ""));
            return null;
        });
        s.on("dismissOrderTaker", r -> {
            Order o = mine(db, r, "orderNo");
            if (o.takerId == null || o.status != 1) throw new Fail("0020", "此订单还未指定接单人");
            o.takerId = null;
            o.quitRequested = false;
            o.status = o.waitlisters.isEmpty() ? 0 : 3;
            return null;
        });
        s.on("cancelOrder", r -> {
            Order o = mine(db, r, "orderNo");
            if (o.status == 4) throw new Fail("0024", "此订单已经被发单人取消");
            if (o.status == 2) throw new Fail("0017", "此订单已经被完成了");
            o.status = 4;
            r.user.balance = cents(r.user.balance + o.paid);
            o.paid = 0;
            return null;
        });
        s.on("completeOrder", r -> {
            Order o = mine(db, r, "orderNo");
            if (o.status == 2) throw new Fail("0017", "此订单已经被完成了");
            if (o.status == 4) throw new Fail("0024", "此订单已经被发单人取消");
            if (o.takerId == null) throw new Fail("0020", "此订单还未指定接单人");
            User taker = db.users.get(o.takerId);
            o.status = 2;
            taker.balance = cents(taker.balance + o.money);
            taker.totalJie++;
            return null;
        });
        s.on("rateOrdertaker", r -> {
            Order o = mine(db, r, "orderNo");
            if (o.status != 2) throw new Fail("0020", "订单还未完成");
            int rating = (int) r.num("rating");
            if (rating < 1 || rating > 5) throw new Fail("0002", "评分应为1到5");
            if (!o.rated) db.users.get(o.takerId).ratings.add(rating);
            o.rated = true;
            return null;
        });
        s.on("insertComment", r -> {
            User u = r.user();
            Order o = find(db, r.need("orderId"));
            Comment c = new Comment();
            c.fromId = u.id;
            c.msg = r.need("commentMsg");
            String to = r.str("toId");
            c.toId = to == null || to.isEmpty() || to.equals(o.publisherId) || !db.users.containsKey(to) ? null : to;
            o.comments.add(c);
            String target = c.toId != null ? c.toId : o.publisherId;
            if (!target.equals(u.id)) {
                db.notify(target, obj("category", "orderCommentNotification", "orderId", o.id, "orderCommentName", db.nick(u.id),
                        "orderCommenterNameImg", u.nameImg, "friendRequesterNameImg", ""));
            }
            return null;
        });
        s.on("reportAnOrder", r -> {
            db.reports.add("order " + find(db, r.need("orderId")).id + " by " + r.user().id);
            return null;
        });
        s.on("viewMyPublishedOrders", r -> {
            List<Order> mine = new ArrayList<>();
            for (Order o : db.orders.values()) if (o.publisherId.equals(r.user().id)) mine.add(0, o);
            return render(db, mine, r.user);
        });
        s.on("viewMyTakenOrders", r -> {
            String me = r.user().id;
            List<Order> mine = new ArrayList<>();
            for (Order o : db.orders.values()) if (me.equals(o.takerId) || o.waitlisters.contains(me)) mine.add(0, o);
            return render(db, mine, r.user);
        });
    }

    static Order find(Store db, String id) {
        Order o = db.orders.get(id);
        if (o == null) throw new Fail("0005", "订单不存在");
        return o;
    }

    /** The order named under key, which the session user must have published. */
    private static Order mine(Store db, Req r, String key) {
        Order o = find(db, r.need(key));
        if (!o.publisherId.equals(r.user().id)) throw new Fail("0018", "此订单只能由发单本人操作");
        return o;
    }

    private static void open(Order o) {
        if (o.status == 1) throw new Fail("0006", "该订单已被抢单");
        if (o.status == 2) throw new Fail("0017", "此订单已经被完成了");
        if (o.status == 4) throw new Fail("0024", "此订单已经被发单人取消");
    }

    private static void assign(Store db, Order o, User taker) {
        o.takerId = taker.id;
        o.waitlisters.remove(taker.id);
        o.status = 1;
        db.notify(taker.id, obj("category", "orderAppointmentNotification", "orderId", o.id,
                "orderPublisher", db.nick(o.publisherId), "friendRequesterNameImg", ""));
    }

    private static JsonObject list(Store db, Req r, boolean ownSchool, boolean available) {
        String school = ownSchool ? r.user().schoolId : null;
        List<Order> all = new ArrayList<>();
        for (Order o : db.orders.values()) {
            if (school != null && !school.equals(db.users.get(o.publisherId).schoolId)) continue;
            if (available && o.status != 0 && o.status != 3) continue;
            all.add(0, o);
        }
        return render(db, Store.page(all, r.page()), r.user);
    }

    private static JsonObject render(Store db, List<Order> list, User viewer) {
        JsonArray a = new JsonArray();
        for (Order o : list) a.add(db.order(o, viewer));
        return Store.list(a);
    }
}
