// Stands in for the FaceHelp server's friend services and its notification feed (getUserNoticifiction).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import stubserver.FaceHelpServer.Fail;
import stubserver.Store.Friendship;
import stubserver.Store.Notice;
import stubserver.Store.User;

import java.util.ArrayList;

import static stubserver.Store.obj;

class Social {

    static void register(FaceHelpServer s) {
        Store db = s.db;
        s.on("addAsFriend", r -> {
            User me = r.user(), other = db.users.get(r.need("friendId"));
            if (other == null) throw new Fail("0025", "此用户不存在");
            for (Friendship f : db.friendships.values()) {
                if (!"no".equals(f.state) && (f.fromId.equals(me.id) && f.toId.equals(other.id) || f.fromId.equals(other.id) && f.toId.equals(me.id))) {
                    throw new Fail("0027", "已提交过好友请求");
                }
            }
            Friendship f = new Friendship();
            f.id = db.nextId("F");
            f.fromId = me.id;
            f.toId = other.id;
            f.requestNotice = obj("category", "friendRequestNotification", "approved", "pending", "friendShipID", f.id,
                    "friendRequesterNickname", db.nick(me.id), "friendRequesterNameImg", me.nameImg);
            db.friendships.put(f.id, f);
            db.notify(other.id, f.requestNotice);
            return null;
        });
        s.on("approveFriendRequest", r -> answer(db, r.user(), r.need("friendRequestId"), "yes"));
        s.on("rejectFriendRequest", r -> answer(db, r.user(), r.need("friendRequestId"), "no"));
        s.on("deleteAFriend", r -> {
            String me = r.user().id, other = r.need("friendUid");
            for (Friendship f : new ArrayList<>(db.friendships.values())) {
                if ("yes".equals(f.state) && (f.fromId.equals(me) && f.toId.equals(other) || f.fromId.equals(other) && f.toId.equals(me))) {
                    db.friendships.remove(f.id);
                    return null;
                }
            }
            throw new Fail("0030", "不存在此好友");
        });
        s.on("getMyFriendsList", r -> {
            String me = r.user().id;
            JsonArray a = new JsonArray();
            for (Friendship f : db.friendships.values()) {
                if (!"yes".equals(f.state) || !f.fromId.equals(me) && !f.toId.equals(me)) continue;
                User o = db.users.get(f.fromId.equals(me) ? f.toId : f.fromId);
                a.add(obj("friendUserId", o.id, "userNickname", db.nick(o.id), "userSchool", o.school, "friendNameImg", o.nameImg));
            }
            return Store.list(a);
        });
        s.on("getUserNoticifiction", r -> {
            JsonArray a = new JsonArray();
            for (Notice n : db.notices.getOrDefault(r.user().id, new ArrayList<>())) {
                JsonObject o = n.data.deepCopy();
                o.addProperty("oldNotification", String.valueOf(n.old));
                a.add(o);
                n.old = true;
            }
            return Store.list(a);
        });
    }

    /** The addressee of a pending request approves ("yes") or rejects ("no") it; the requester is told. */
    private static JsonObject answer(Store db, User me, String id, String state) {
        Friendship f = db.friendships.get(id);
        if (f == null || !f.toId.equals(me.id) || !"pending".equals(f.state)) throw new Fail("0029", "此添加好友请求已经失效");
        f.state = state;
        f.requestNotice.addProperty("approved", state);
        db.notify(f.fromId, obj("category", "friendRequestApprovalNotification", "approved", state, "friendShipID", f.id,
                "friendRequesterNickname", db.nick(me.id), "friendRequesterNameImg", me.nameImg));
        return null;
    }
}
