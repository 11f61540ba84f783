// Stand-in for the app's backend API server, which cannot be had. The friend/* routes.
package com.obbero.server;

/** friend/*: the caller's friend and relation lists (the links live in Store.friends / Store.relates). */
public final class FriendRoutes {
    private FriendRoutes() {}

    public static void register(ApiServer s) {
        s.route("friend/my_friend_list", FriendRoutes::myFriendList);
        s.route("friend/my_relate_list", FriendRoutes::myRelateList);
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
}
