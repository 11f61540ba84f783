// Stand-in for the app's backend API server, which cannot be had. The my/* routes.
package com.obbero.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** my/*: profiles and a user's posts. */
public final class MyRoutes {
    private MyRoutes() {}

    public static void register(ApiServer s) {
        s.route("my/get_name", MyRoutes::getName);
        s.route("my/my_send", MyRoutes::mySend);
    }

    /**
     * uid, token (may be empty), did: {"user_list":[{id, username, phone, role, avatar, level,
     * hx_account, hospital, class, is_friend, is_relate, is_attention}]}; the three flags ("1"/"0")
     * say whether the caller is did's friend, is related to did, follows did.
     */
    static Reply getName(Request req) {
        User me = req.user();
        User u = req.store.user(req.need("did", "用户不存在"));
        if (u == null) throw new Fail("用户不存在");
        String my = me == null ? "" : me.uid;
        Map<String, Object> row = Json.obj("id", u.uid, "username", u.username, "phone", u.phone,
                "role", u.role, "avatar", u.avatar, "level", level(req.store, u.uid),
                "hx_account", u.hx_account, "hospital", u.hospital, "class", u.clazz,
                "is_friend", flag(req.store.friends.has(my, u.uid)),
                "is_relate", flag(req.store.relates.has(my, u.uid)),
                "is_attention", flag(me != null && FriendRoutes.follows(req.store, my, u.uid)));
        List<Object> list = new ArrayList<Object>();
        list.add(row);
        return Reply.ok().put("user_list", list);
    }

    private static String flag(boolean b) {
        return b ? "1" : "0";
    }

    /** The level shown on a profile: 1, plus one for every 10 posts the user made, at most 10. */
    static String level(Store store, String uid) {
        return String.valueOf(Math.min(10, 1 + posts(store, uid, true).size() / 10));
    }

    /** uid's posts (RingRoutes' store), newest first; anonymous ones only when withAnonymous. */
    static List<RingRoutes.Post> posts(Store store, String uid, boolean withAnonymous) {
        List<RingRoutes.Post> all = RingRoutes.data(store).posts;
        List<RingRoutes.Post> out = new ArrayList<RingRoutes.Post>();
        for (int i = all.size() - 1; i >= 0; i--) {
            RingRoutes.Post p = all.get(i);
            if (p.uid.equals(uid) && (withAnonymous || !p.anonymous())) out.add(p);
        }
        return out;
    }

    /** uid, token, did, num, page: {"my_send":[{id, rid, name, content, create_time, img:[urls]}]}. */
    static Reply mySend(Request req) {
        User me = req.user();
        String did = req.need("did", "用户不存在");
        if (req.store.user(did) == null) throw new Fail("用户不存在");
        int num = Math.max(1, parseInt(req.get("num"), 10));
        int page = Math.max(1, parseInt(req.get("page"), 1));
        List<Object> rows = new ArrayList<Object>();
        for (RingRoutes.Post p : posts(req.store, did, me != null && me.uid.equals(did))) {
            rows.add(Json.obj("id", p.id, "rid", p.rid, "name", p.name, "content", p.content,
                    "create_time", p.create_time, "img", p.img));
        }
        return Reply.ok().put("my_send", RingRoutes.slice(rows, page, num));
    }

    private static int parseInt(String s, int dflt) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return dflt;
        }
    }
}
