// Stand-in for the app's backend API server, which cannot be had. The comment/* routes.
package com.obbero.server;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * comment/*: comments on posts (floors with their replies), praise, collect and report. Comments and
 * praises tell the post's author through a category "2" notification.
 */
public final class CommentRoutes {
    private CommentRoutes() {}

    /** Notification types of category "2". */
    public static final String INFORM_COMMENT = "1", INFORM_PRAISE = "2";

    public static final class Comment {
        public String id, postId, uid, pid, at, aname, content, create_time;
        public final List<String> img = new ArrayList<String>();
        public final Set<String> reports = new LinkedHashSet<String>();
    }

    /** Every comment, oldest first, kept in Store.data("comments"). */
    public static List<Comment> comments(Store store) {
        return store.data("comments", ArrayList::new);
    }

    /** How many comments (floors and replies) a post has. */
    public static int count(Store store, String postId) {
        int n = 0;
        for (Comment c : comments(store)) if (c.postId.equals(postId)) n++;
        return n;
    }

    public static void register(ApiServer s) {
        s.route("comment/comment_list", CommentRoutes::commentList);
        s.route("comment/comment_send", CommentRoutes::commentSend);
        s.route("comment/post_praise", CommentRoutes::praise);
        s.route("comment/post_collect", CommentRoutes::collect);
        s.route("comment/post_report", CommentRoutes::report);
    }

    private static RingRoutes.Post post(Request req, String key) {
        RingRoutes.Post p = RingRoutes.post(req.store, req.get(key));
        if (p == null) throw new Fail("帖子不存在");
        return p;
    }

    /**
     * token, uid, iid, type, rid, one, page, num: the floors of post iid, oldest first, each with all
     * its replies under "child". one = a floor id gives only that floor.
     */
    static Reply commentList(Request req) {
        RingRoutes.Post p = post(req, "iid");
        String one = req.get("one");
        List<Object> floors = new ArrayList<Object>();
        for (Comment c : comments(req.store)) {
            if (!c.postId.equals(p.id) || !"0".equals(c.pid)) continue;
            if (!one.isEmpty() && !one.equals(c.id)) continue;
            floors.add(floor(req.store, c));
        }
        return Reply.ok().put("comment_list", RingRoutes.slice(floors, RingRoutes.page(req), RingRoutes.num(req)));
    }

    private static Map<String, Object> row(Store store, Comment c) {
        User u = store.user(c.uid);
        return Json.obj("id", c.id, "type", "1", "type_id", c.postId, "uid", c.uid, "pid", c.pid, "at", c.at,
                "role", u.role, "uname", u.username, "aname", c.aname, "content", c.content,
                "create_time", c.create_time, "avatar", u.avatar, "img", c.img);
    }

    private static Map<String, Object> floor(Store store, Comment f) {
        Map<String, Object> row = row(store, f);
        List<Object> child = new ArrayList<Object>();
        for (Comment c : comments(store)) if (c.pid.equals(f.id)) child.add(row(store, c));
        row.put("child", child);
        return row;
    }

    private static Comment find(Store store, String id) {
        for (Comment c : comments(store)) if (c.id.equals(id)) return c;
        return null;
    }

    /**
     * POST uid, token, type, type_id (post), pid ("0" = a new floor, else the floor replied to),
     * content, uname, img (one upload path or ""), at (user replied to, "0" none), aname, rid, host.
     * Answers {"list": the new floor}, or for a reply the whole floor it went to.
     */
    static Reply commentSend(Request req) {
        User me = req.needUser();
        RingRoutes.Post p = post(req, "type_id");
        String pid = req.get("pid").isEmpty() ? "0" : req.get("pid");
        Comment parent = null;
        if (!"0".equals(pid)) {
            parent = find(req.store, pid);
            if (parent == null || !parent.postId.equals(p.id) || !"0".equals(parent.pid)) throw new Fail("该楼层不存在");
        }
        if (req.get("content").isEmpty() && req.get("img").isEmpty()) throw new Fail("内容不能为空");
        Comment c = new Comment();
        c.id = req.store.newId("comment");
        c.postId = p.id;
        c.uid = me.uid;
        c.pid = pid;
        c.at = req.get("at").isEmpty() ? "0" : req.get("at");
        c.aname = "0".equals(c.at) ? "" : req.get("aname");
        c.content = req.get("content");
        c.create_time = RingRoutes.now();
        for (String path : req.get("img").split(",")) if (!path.trim().isEmpty()) c.img.add(path.trim());
        comments(req.store).add(c);
        if (!p.uid.equals(me.uid)) {
            req.store.inform(p.uid, "2", INFORM_COMMENT, me, p.id, "评论了你的帖子：" + c.content);
        }
        return Reply.ok("评论成功").put("list", floor(req.store, parent == null ? c : parent));
    }

    /** uid, token, type, type_id, host: praises the post, or takes the praise back. */
    static Reply praise(Request req) {
        User me = req.needUser();
        RingRoutes.Post p = post(req, "type_id");
        if (p.praises.remove(me.uid)) return Reply.ok("已取消");
        p.praises.add(me.uid);
        if (!p.uid.equals(me.uid)) req.store.inform(p.uid, "2", INFORM_PRAISE, me, p.id, "赞了你的帖子");
        return Reply.ok("已赞");
    }

    /** uid, token, type, type_id: collects the post, or drops it from the collection. */
    static Reply collect(Request req) {
        User me = req.needUser();
        RingRoutes.Post p = post(req, "type_id");
        if (p.collects.remove(me.uid)) return Reply.ok("取消成功");
        p.collects.add(me.uid);
        return Reply.ok("收藏成功");
    }

    /** uid, token, type ("1" post, "5" comment), type_id: one report per user and thing. */
    static Reply report(Request req) {
        User me = req.needUser();
        Set<String> reports;
        if ("5".equals(req.get("type"))) {
            Comment c = find(req.store, req.get("type_id"));
            if (c == null) throw new Fail("评论不存在");
            reports = c.reports;
        } else {
            reports = post(req, "type_id").reports;
        }
        if (!reports.add(me.uid)) throw new Fail("你已经举报过了");
        return Reply.ok("举报成功");
    }
}
