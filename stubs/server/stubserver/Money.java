// Stands in for the FaceHelp server's balance, payment, withdrawal and red-packet services and its Alipay notify URL.
package stubserver;

import stubserver.FaceHelpServer.Fail;
import stubserver.FaceHelpServer.Req;
import stubserver.Store.Laf;
import stubserver.Store.Order;
import stubserver.Store.User;

import java.util.Map;

import static stubserver.Store.cents;
import static stubserver.Store.obj;
import static stubserver.Store.one;

class Money {

    static void register(FaceHelpServer s) {
        Store db = s.db;
        s.on("getUserBalance", r -> one(obj("userBalance", cents(r.user().balance))));
        s.on("payByBalance", r -> {
            Order o = Orders.find(db, r.need("orderId"));
            double amt = debit(r, "payAmt");
            if (o.paid < o.money - 0.001) {
                o.paid += amt;
            } else {
                o.money = cents(o.money + amt);
                o.paid += amt;
            }
            return null;
        });
        s.on("balanceToPointsConversion", r -> {
            double amt = debit(r, "balanceToConvert");
            r.user.points += (int) Math.round(amt * 100);
            return one(obj("userBalance", cents(r.user.balance), "userPoints", r.user.points));
        });
        s.on("submitWithdrawRequest", r -> {
            User u = r.user();
            double amt = r.num("withdrawAmt");
            if (amt <= 0 || amt > u.balance + 0.001) throw new Fail("0026", "余额不足");
            Accounts.validated(db, u.cellno);
            u.balance = cents(u.balance - amt);
            db.withdrawals.add(u.id + " " + cents(amt) + " " + r.need("aliAccount") + " " + r.need("aliID"));
            return null;
        });
        FaceHelpServer.Endpoint fundLaf = r -> {
            Laf l = LostAndFound.find(db, r.need("orderId"));
            l.funded += debit(r, "payAmt");
            return null;
        };
        s.on("payByBalanceForLAF", fundLaf);
        s.on("payByBalanceAfterAlipayForLAF", fundLaf);
        FaceHelpServer.Endpoint reward = r -> {
            User founder = db.users.get(r.need("founderID"));
            if (founder == null) throw new Fail("0025", "此用户不存在");
            founder.balance = cents(founder.balance + debit(r, "payAmt"));
            return null;
        };
        s.on("ownerRewardFounderUsingBalance", reward);
        s.on("ownerRewardFounderUsingBalanceAfterAlipay", reward);
        s.on("creditBackBalance", r -> {
            User u = r.user();
            double amt = r.num("payAmt");
            if (amt <= 0) throw new Fail("0002", "金额不正确");
            u.balance = cents(u.balance + amt);
            return one(obj("userBalance", u.balance));
        });
        s.on("fetchARedPacket", r -> {
            User u = r.user();
            Laf l = LostAndFound.find(db, r.need("orderNo"));
            if (l.status == 2) throw new Fail("0017", "已经完成");
            if (!db.users.get(l.publisherId).schoolId.equals(u.schoolId)) throw new Fail("0032", "不允许跨校抢红包");
            if (l.grabbers.contains(u.id)) throw new Fail("0033", "已经领取过红包");
            if (!l.hasLucky || l.luckyLeftCount <= 0) throw new Fail("0031", "红包已经被抢完");
            double amt;
            if (l.luckyLeftCount == 1) {
                amt = cents(l.luckyLeft);
            } else {
                double max = l.luckyLeft - 0.01 * (l.luckyLeftCount - 1);
                amt = cents(0.01 + db.random.nextDouble() * (Math.min(max, 2 * l.luckyLeft / l.luckyLeftCount) - 0.01));
            }
            l.luckyLeft = cents(l.luckyLeft - amt);
            l.luckyLeftCount--;
            l.grabbers.add(u.id);
            u.balance = cents(u.balance + amt);
            return obj("luckyMoneyAmt", amt);
        });
    }

    /** Takes the amount under key from the session user's balance. */
    static double debit(Req r, String key) {
        User u = r.user();
        double amt = r.num(key);
        if (amt < 0) throw new Fail("0002", "金额不正确");
        if (amt > u.balance + 0.001) throw new Fail("0026", "余额不足");
        u.balance = cents(u.balance - amt);
        return amt;
    }

    /** Alipay's asynchronous notice: a paid trade funds the order or notice it names. */
    static String aliNotify(FaceHelpServer s, Map<String, String> p) {
        String no = p.get("out_trade_no"), status = p.get("trade_status");
        String fee = p.containsKey("total_fee") ? p.get("total_fee") : p.get("total_amount");
        if (no == null || fee == null || !("TRADE_SUCCESS".equals(status) || "TRADE_FINISHED".equals(status))) return "fail";
        double amt = Double.parseDouble(fee);
        if (s.db.orders.containsKey(no)) {
            s.db.orders.get(no).paid += amt;
        } else if (s.db.lafs.containsKey(no)) {
            s.db.lafs.get(no).funded += amt;
        } else {
            return "fail";
        }
        return "success";
    }
}
