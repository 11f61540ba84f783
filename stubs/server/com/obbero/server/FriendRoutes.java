// Stand-in for the app's backend API server, which cannot be had. The friend/* routes.
package com.obbero.server;

import java.util.ArrayList;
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
}
