// Stand-in for the app's backend API server, which cannot be had. The friend/* routes.
package com.obbero.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** friend/*: the caller's friend and relation lists (the links live in Store.friends / Store.relates). */
public final class FriendRoutes {
    private FriendRoutes() {}

    public static void register(ApiServer s) {
        s.route("friend/my_friend_list", FriendRoutes::myFriendList);
        s.route("friend/my_relate_list", FriendRoutes::myRelateList);
        // profile: requests, relations and follows
        s.route("friend/add_friend", FriendRoutes::addFriend);
        s.route("friend/add_relate", FriendRoutes::addRelate);
        s.route("friend/add_attention", FriendRoutes::addAttention);
        // the 联系 tab: follows and fans, search, notifications, nearby people, group logos
        s.route("friend/my_attention_list", FriendRoutes::myAttentionList);
        s.route("friend/search_name", FriendRoutes::searchName);
        s.route("friend/inform", FriendRoutes::inform);
        s.route("friend/post_check", FriendRoutes::postCheck);
        s.route("friend/nearby", FriendRoutes::nearby);
        s.route("friend/my_group", FriendRoutes::myGroup);
    }

    /** uid, token, type: {"friend_list":[row...]} (rows: User.row()). */
    static Reply myFriendList(Request req) {
        User me = req.needUser();
        return Reply.ok().put("friend_list", req.store.rows(req.store.friends.of(me.uid)));
    }

    /** uid, token: {"role":my role, "relate_list":[row...]}. */
    static Reply myRelateList(Request req) {
        User me = req.needUser();
        return Reply.ok().put("role", me.role).put("relate_list", req.store.rows(req.store.relates.of(me.uid)));
    }

    // ---- profile: friend and relation requests, follows

    /**
     * Pending requests, {@code store.data("requests", ArrayList::new)}: a List of rows
     * {sid: the id of the inform row the addressee got, type: "1" friend / "2" relation,
     * from: uid, to: uid}. friend/post_check(sid) accepts or refuses one and removes it.
     */
    public static List<Map<String, String>> requests(Store store) {
        return store.data("requests", ArrayList::new);
    }

    /**
     * Follows, {@code store.data("follows", LinkedHashSet::new)}: a Set of "follower>followed"
     * uid pairs, oldest first. Use follows()/followKey() to read them.
     */
    public static Set<String> follows(Store store) {
        return store.data("follows", LinkedHashSet::new);
    }

    public static String followKey(String follower, String followed) {
        return follower + ">" + followed;
    }

    public static boolean follows(Store store, String follower, String followed) {
        return follows(store).contains(followKey(follower, followed));
    }

    private static User target(Request req, User me, String key) {
        User u = req.store.user(req.need(key, "用户不存在"));
        if (u == null) throw new Fail("用户不存在");
        if (u.uid.equals(me.uid)) throw new Fail("不能对自己操作");
        return u;
    }

    /** A request of type from me to u, unless one is already waiting; the addressee gets an inform row. */
    private static void request(Request req, User me, User u, String type, String content) {
        for (Map<String, String> r : requests(req.store)) {
            if (r.get("type").equals(type) && r.get("from").equals(me.uid) && r.get("to").equals(u.uid)) return;
        }
        Map<String, String> inform = req.store.inform(u.uid, "1", type, me, "", content);
        Map<String, String> row = new java.util.LinkedHashMap<String, String>();
        row.put("sid", inform.get("id"));
        row.put("type", type);
        row.put("from", me.uid);
        row.put("to", u.uid);
        requests(req.store).add(row);
    }

    /** uid, token, fid: friends → delete the friendship at once; else send a friend request. */
    static Reply addFriend(Request req) {
        User me = req.needUser();
        User u = target(req, me, "fid");
        if (req.store.friends.remove(me.uid, u.uid)) return Reply.ok("删除成功");
        request(req, me, u, "1", me.username + "请求加你为好友");
        return Reply.ok("已发送");
    }

    /** uid, token, rid (a user): related → end the relation at once; else send a relation request. */
    static Reply addRelate(Request req) {
        User me = req.needUser();
        User u = target(req, me, "rid");
        if (req.store.relates.remove(me.uid, u.uid)) return Reply.ok("取消成功");
        boolean sick = User.PATIENT.equals(me.role) || User.FAMILY.equals(me.role);
        boolean otherSick = User.PATIENT.equals(u.role) || User.FAMILY.equals(u.role);
        if (!(me.isDoctor() && otherSick) && !(sick && u.isDoctor())) throw new Fail("医生与患者、家属之间才能关联");
        request(req, me, u, "2", me.username + "请求与你关联");
        return Reply.ok("已发送");
    }

    /** uid, token, aid: follow at once (the followed user gets an inform row, type 3), or unfollow. */
    static Reply addAttention(Request req) {
        User me = req.needUser();
        User u = target(req, me, "aid");
        if (follows(req.store).remove(followKey(me.uid, u.uid))) return Reply.ok("取消关注");
        follows(req.store).add(followKey(me.uid, u.uid));
        req.store.inform(u.uid, "1", "3", me, "", me.username + "关注了你");
        return Reply.ok("关注成功");
    }

    // ---- the 联系 tab

    /** The caller, or null for a guest (no token: lists answer empty or for everyone); a wrong token is refused. */
    private static User caller(Request req) {
        return req.get("token").isEmpty() ? null : req.needUser();
    }

    /**
     * uid, token, type (1 people I follow, 2 my fans): {"attention_list":[{id, phone, username,
     * avatar, role, is_mutual}]}; is_mutual "1" when the follow goes both ways.
     */
    static Reply myAttentionList(Request req) {
        User me = caller(req);
        boolean fans = "2".equals(req.get("type"));
        List<String> uids = new ArrayList<String>();
        if (me != null) {
            for (String key : follows(req.store)) {
                String[] pair = key.split(">");
                if (pair[fans ? 1 : 0].equals(me.uid)) uids.add(pair[fans ? 0 : 1]);
            }
        }
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (String uid : uids) {
            User u = req.store.user(uid);
            if (u == null) continue;
            boolean mutual = fans ? follows(req.store, me.uid, uid) : follows(req.store, uid, me.uid);
            rows.add(Json.obj("id", u.uid, "phone", u.phone, "username", u.username, "avatar", u.avatar,
                    "role", u.role, "is_mutual", mutual ? "1" : "0"));
        }
        return Reply.ok().put("attention_list", rows);
    }

    /**
     * uid, token, name (part of the username or phone; "" any), role ("" any, "1" patient or
     * family, "3" doctor, "4" public), cid (age band: "1" 1-8, "0" 9-18, "" any), gender ("1" male,
     * "0" female, "" any): {"user_list":[{id, username, avatar, phone, role, is_friend, is_relate}]}.
     */
    static Reply searchName(Request req) {
        User me = caller(req);
        String name = req.get("name"), role = req.get("role"), cid = req.get("cid"), gender = req.get("gender");
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (User u : req.store.users()) {
            if (me != null && me.uid.equals(u.uid)) continue;
            if (!name.isEmpty() && !u.username.contains(name) && !u.phone.contains(name)) continue;
            if (!role.isEmpty() && !role.equals(u.role) && !(User.PATIENT.equals(role) && User.FAMILY.equals(u.role))) continue;
            if (!gender.isEmpty() && !("0".equals(gender) ? "2" : gender).equals(u.gender)) continue;
            if (!cid.isEmpty() && !inAgeBand(u.age, cid)) continue;
            boolean friend = me != null && req.store.friends.has(me.uid, u.uid);
            boolean relate = me != null && req.store.relates.has(me.uid, u.uid);
            rows.add(Json.obj("id", u.uid, "username", u.username, "avatar", u.avatar, "phone", u.phone,
                    "role", u.role, "is_friend", friend ? "1" : "0", "is_relate", relate ? "1" : "0"));
        }
        return Reply.ok().put("user_list", rows);
    }

    private static boolean inAgeBand(String age, String cid) {
        int years;
        try {
            years = Integer.parseInt(age);
        } catch (NumberFormatException e) {
            return false;
        }
        return "1".equals(cid) ? years >= 1 && years <= 8 : "0".equals(cid) && years >= 9 && years <= 18;
    }

    /**
     * uid, token, type (the category: 1 contact requests and news, 2 activity on my posts, 3 system):
     * {"inform_list":[{id, type, username, uid, avatar, type_id, content, role}]}, newest first.
     */
    static Reply inform(Request req) {
        User me = caller(req);
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        if (me != null) {
            for (int i = req.store.informs.size() - 1; i >= 0; i--) {
                Map<String, String> r = req.store.informs.get(i);
                if (!me.uid.equals(r.get("to")) || !req.get("type").equals(r.get("category"))) continue;
                rows.add(Json.obj("id", r.get("id"), "type", r.get("type"), "username", r.get("username"),
                        "uid", r.get("uid"), "avatar", r.get("avatar"), "type_id", r.get("type_id"),
                        "content", r.get("content"), "role", r.get("role")));
            }
        }
        return Reply.ok().put("inform_list", rows);
    }

    /**
     * uid, token, sid (the inform id of a friend or relation request sent to me), type, check (1
     * accept, 0 refuse). Either way the request and its inform row go; accepting links the two and
     * tells the requester (row type 4 friend, 5 relation).
     */
    static Reply postCheck(Request req) {
        User me = req.needUser();
        Map<String, String> row = null;
        for (Map<String, String> r : req.store.informs) {
            if (r.get("id").equals(req.get("sid")) && me.uid.equals(r.get("to")) && "1".equals(r.get("category"))) row = r;
        }
        if (row == null) throw new Fail("该请求已处理");
        boolean friend = "1".equals(row.get("type"));
        if (!friend && !"2".equals(row.get("type"))) throw new Fail("该通知不需要审核");
        req.store.informs.remove(row);
        User from = req.store.user(row.get("uid"));
        if (from == null) throw new Fail("该用户不存在");
        for (java.util.Iterator<Map<String, String>> it = requests(req.store).iterator(); it.hasNext(); ) {
            if (row.get("id").equals(it.next().get("sid"))) it.remove();
        }
        if (!"1".equals(req.get("check"))) return Reply.ok("已拒绝");
        (friend ? req.store.friends : req.store.relates).add(me.uid, from.uid);
        req.store.inform(from.uid, "1", friend ? "4" : "5", me, "", "");
        return Reply.ok("已同意");
    }

    /**
     * uid, token, gender (0 all, 1 male, 2 female), coord_x, coord_y (as dologin stores them: x the
     * longitude, y the latitude): {"user_list":{"100":[...],"200":[...],...,"1000":[...]}}, the users
     * with a stored position within 1000 m, each in the band of the next 100 m above its distance.
     */
    static Reply nearby(Request req) {
        User me = caller(req);
        double x, y;
        try {
            x = Double.parseDouble(req.get("coord_x"));
            y = Double.parseDouble(req.get("coord_y"));
        } catch (NumberFormatException e) {
            throw new Fail("无法获取位置");
        }
        String gender = req.get("gender");
        Map<String, List<Map<String, Object>>> bands = new LinkedHashMap<String, List<Map<String, Object>>>();
        for (int b = 100; b <= 1000; b += 100) bands.put(String.valueOf(b), new ArrayList<Map<String, Object>>());
        for (User u : req.store.users()) {
            if (me != null && me.uid.equals(u.uid)) continue;
            if (("1".equals(gender) || "2".equals(gender)) && !gender.equals(u.gender)) continue;
            double m;
            try {
                m = metres(x, y, Double.parseDouble(u.coord_x), Double.parseDouble(u.coord_y));
            } catch (NumberFormatException e) {
                continue; // no stored position
            }
            if (m > 1000) continue;
            int band = Math.max(100, (int) Math.ceil(m / 100) * 100);
            bands.get(String.valueOf(band)).add(Json.obj("id", u.uid, "phone", u.phone, "username", u.username,
                    "avatar", u.avatar));
        }
        return Reply.ok().put("user_list", bands);
    }

    /** Metres between two positions in degrees (x longitude, y latitude), flat-earth near each other. */
    static double metres(double x1, double y1, double x2, double y2) {
        double dx = (x2 - x1) * 111320 * Math.cos(Math.toRadians((y1 + y2) / 2));
        double dy = (y2 - y1) * 110574;
        return Math.sqrt(dx * dx + dy * dy);
    }

    /**
     * uid, token, group (Easemob group ids joined by ","): {"group_list":[{id, logo, hx_uuid, name,
     * create_time}]} for the groups the server knows (Store.data "groups", keyed by hx_uuid).
     */
    static Reply myGroup(Request req) {
        caller(req);
        Map<String, Map<String, Object>> groups = req.store.data("groups", LinkedHashMap::new);
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (String id : req.get("group").split(",")) {
            Map<String, Object> g = groups.get(id.trim());
            if (g != null) rows.add(g);
        }
        return Reply.ok().put("group_list", rows);
    }
}
