// Stands in for the FaceHelp server's moments ("square") services: feeds, detail, likes, comments, publishing, deleting.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import stubserver.FaceHelpServer.Fail;
import stubserver.FaceHelpServer.Req;
import stubserver.Store.Comment;
import stubserver.Store.Moment;
import stubserver.Store.User;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import static stubserver.Store.obj;
import static stubserver.Store.one;

class Moments {

    static void register(FaceHelpServer s) {
        Store db = s.db;
        s.on("getAllMoments", r -> list(db, r, null));
        s.on("getAllMomentsForOwnSchool", r -> list(db, r, r.user().schoolId));
        s.on("getAllMomentsWithoutLogin", r -> list(db, r, null));
        s.on("viewAMomentByID", r -> {
            Moment m = find(db, r);
            if (r.user != null) m.viewers.add(r.user.id);
            return one(db.moment(m, r.user));
        });
        s.on("yeahMoment", r -> {
            if (!find(db, r).likers.add(r.user().id)) throw new Fail("0014", "已经点过赞");
            return null;
        });
        s.on("unyeahMoment", r -> {
            find(db, r).likers.remove(r.user().id);
            return null;
        });
        s.on("publishCommentForAMoment", r -> {
            User u = r.user();
            Moment m = find(db, r);
            Comment c = new Comment();
            c.fromId = u.id;
            c.msg = r.need("momentCommentTxt");
            String to = r.str("commentToId");
            c.toId = to == null || to.isEmpty() || !db.users.containsKey(to) ? null : to;
            m.comments.add(c);
            Set<String> targets = new LinkedHashSet<>(Arrays.asList(m.publisherId, c.toId));
            targets.remove(null);
            targets.remove(u.id);
            for (String target : targets) {
                db.notify(target, obj("category", "momentReplyNotification", "momentId", m.id, "momentRepierNickname", db.nick(u.id),
                        "momentReplierNameImg", u.nameImg, "friendRequesterNameImg", ""));
            }
            return null;
        });
        s.on("deteleAMoment", r -> {
            Moment m = find(db, r);
            if (!m.publisherId.equals(r.user().id)) throw new Fail("0028", "当前用户并非此帖子发单人");
            db.moments.remove(m.id);
            return null;
        });
        s.on("publishMoment", r -> {
            Moment m = new Moment();
            m.id = db.nextId("M");
            m.publisherId = r.user().id;
            m.txt = r.need("momentTxt");
            m.postTime = System.currentTimeMillis();
            for (int i = 1; i <= 3; i++) {
                String img = r.str("imgStr" + i);
                if (img != null && !img.isEmpty()) m.pics.add(db.saveImage("momentImages", img, r.str("imgExt" + i)));
            }
            db.moments.put(m.id, m);
            return obj("createdMomentId", m.id);
        });
    }

    private static Moment find(Store db, Req r) {
        Moment m = db.moments.get(r.need("momentId"));
        if (m == null) throw new Fail("0013", "广场帖子不存在");
        return m;
    }

    private static JsonObject list(Store db, Req r, String school) {
        List<Moment> all = new ArrayList<>();
        for (Moment m : db.moments.values()) {
            if (school == null || school.equals(db.users.get(m.publisherId).schoolId)) all.add(0, m);
        }
        JsonArray a = new JsonArray();
        for (Moment m : Store.page(all, r.page())) a.add(db.moment(m, r.user));
        return Store.list(a);
    }
}
