// Stand-in for the app's backend API server, which cannot be had. The ring/* routes.
package com.obbero.server;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * ring/*: circles and their posts (the 看看 tab), plus the HTML pages of a post (login/fsishare,
 * ring/shareModel) and the article page (ring/article).
 *
 * Circles 1 广场, 2-5 the knowledge columns, 6 爱心堂 exist from the start; 2-6 are the recommended
 * ones, and the banner shows the knowledge columns, each opening its newest post. Posts, members,
 * praises, collects and comments come only from what users do.
 */
public final class RingRoutes {
    private RingRoutes() {}

    /** Circles anyone may post in without joining. */
    static final Set<String> OPEN = new LinkedHashSet<String>(java.util.Arrays.asList("1", "6"));

    public static final class Ring {
        public final String id, name, describe;
        /** The logo picture, served at ApiServer.url(logo). */
        public Upload logo;
        public final boolean recommend;
        public final String create_time = now();
        /** Member uids in the order they joined. */
        public final Set<String> members = new LinkedHashSet<String>();

        Ring(String id, String name, String describe, boolean recommend) {
            this.id = id;
            this.name = name;
            this.describe = describe;
            this.recommend = recommend;
        }
    }

    public static final class Post {
        public String id, rid, uid, name, content, voice, frequency, anonymity, create_time;
        public List<String> img = new ArrayList<String>();
        public String is_digest = "0", is_top = "0", is_hot = "0";
        public final Set<String> praises = new LinkedHashSet<String>();
        public final Set<String> collects = new LinkedHashSet<String>();
        public final Set<String> reports = new LinkedHashSet<String>();
        public int share;

        public boolean anonymous() {
            return "1".equals(anonymity);
        }
    }

    /** All the circle data, kept in Store.data("ring"). */
    public static final class Data {
        public final Map<String, Ring> rings = new LinkedHashMap<String, Ring>();
        /** Oldest first. */
        public final List<Post> posts = new ArrayList<Post>();
    }

    public static Data data(Store store) {
        return store.data("ring", Data::new);
    }

    public static Post post(Store store, String id) {
        for (Post p : data(store).posts) if (p.id.equals(id)) return p;
        return null;
    }

    public static void register(ApiServer s) {
        Data d = data(s.store());
        add(s, d, new Ring("1", "广场", "大家畅所欲言的地方", false), 0xFF7A1E);
        add(s, d, new Ring("2", "信息资讯", "抗癌最新资讯", true), 0x3F7FD0);
        add(s, d, new Ring("3", "癌症科普", "通俗易懂的癌症知识", true), 0x2EA86B);
        add(s, d, new Ring("4", "抗癌人物", "抗癌路上的榜样", true), 0xA050C0);
        add(s, d, new Ring("5", "抗癌饮食", "吃得对，才有力气抗癌", true), 0xD0A020);
        add(s, d, new Ring("6", "爱心堂", "互帮互助，传递爱心", true), 0xD04060);
        s.route("ring/ring_my", RingRoutes::ringMy);
        s.route("ring/ring_info", RingRoutes::ringInfo);
        s.route("ring/ring_join_quit", RingRoutes::ringJoinQuit);
        s.route("ring/ring_user", RingRoutes::ringUser);
        s.route("ring/ring_invitation_list", RingRoutes::invitationList);
        s.route("ring/ring_invitation_send_before", RingRoutes::sendBefore);
        s.route("ring/ring_invitation_send", RingRoutes::send);
        s.route("ring/ring_square_send", RingRoutes::send);
        s.route("ring/invitation_info", RingRoutes::invitationInfo);
        s.route("ring/shareModel", req -> page(req, req.get("iid")));
        s.route("login/fsishare", req -> page(req, req.get("id")));
        s.route("ring/article", RingRoutes::article);
    }

    private static void add(ApiServer s, Data d, Ring r, int rgb) {
        r.logo = s.store().addUpload(png(rgb), "logo.png", "image/png");
        d.rings.put(r.id, r);
    }

    // ---- circles

    /** token, id (uid), page, num, type (1 my circles, else all): {"my_ring_list":{img, recommend, my_list}}. */
    static Reply ringMy(Request req) {
        Data d = data(req.store);
        User me = req.store.userByToken(req.get("token"));
        if (me != null && !req.get("id").isEmpty() && !req.get("id").equals(me.uid)) me = null;
        String uid = me == null ? "" : me.uid;
        if ("1".equals(req.get("type")) && me == null) throw new Fail("请先登录");
        List<Object> mine = new ArrayList<Object>();
        for (Ring r : d.rings.values()) {
            if ("1".equals(r.id)) continue;
            if ("1".equals(req.get("type")) && !r.members.contains(uid)) continue;
            mine.add(ringRow(req, r));
        }
        Map<String, Object> lists = new LinkedHashMap<String, Object>();
        int page = page(req);
        if (page == 1) {
            List<Object> banner = new ArrayList<Object>();
            List<Object> recommend = new ArrayList<Object>();
            for (Ring r : d.rings.values()) {
                if (!r.recommend) continue;
                Map<String, Object> row = ringRow(req, r);
                row.put("is_join", r.members.contains(uid) ? "1" : "0");
                recommend.add(row);
                if ("6".equals(r.id)) continue;
                Post newest = null;
                for (Post p : d.posts) if (p.rid.equals(r.id)) newest = p;
                Map<String, Object> b = Json.obj("id", r.id, "name", r.name, "img", req.server.url(r.logo));
                if (newest != null) b.put("result", Json.obj("id", newest.id));
                banner.add(b);
            }
            lists.put("img", banner);
            lists.put("recommend", recommend);
        }
        lists.put("my_list", slice(mine, page, num(req)));
        return Reply.ok().put("my_ring_list", lists);
    }

    static Map<String, Object> ringRow(Request req, Ring r) {
        int posts = 0;
        Data d = data(req.store);
        for (Post p : d.posts) if (p.rid.equals(r.id)) posts++;
        return Json.obj("id", r.id, "name", r.name, "describe", r.describe, "logo", req.server.url(r.logo), "uid", "1",
                "notice", "", "create_time", r.create_time, "join", String.valueOf(r.members.size()),
                "invitation", String.valueOf(posts));
    }

    static Ring ring(Request req, String key) {
        Ring r = data(req.store).rings.get(req.get(key));
        if (r == null) throw new Fail("圈子不存在");
        return r;
    }

    /** token, uid, rid: {"is_join", "ring":{...}, "ring_user":[{id,username,phone,avatar}]}. */
    static Reply ringInfo(Request req) {
        Ring r = ring(req, "rid");
        User me = req.user();
        return Reply.ok().put("is_join", me != null && r.members.contains(me.uid) ? "1" : "0")
                .put("ring", ringRow(req, r)).put("ring_user", members(req, r, ""));
    }

    /** token, uid, rid: joins the circle, or leaves it when already a member. */
    static Reply ringJoinQuit(Request req) {
        User me = req.needUser();
        Ring r = ring(req, "rid");
        if (r.members.remove(me.uid)) return Reply.ok("已退出圈子");
        r.members.add(me.uid);
        return Reply.ok("已加入圈子");
    }

    /** token, uid, rid, search: {"ring_user":[{id,username,phone,avatar,role}]}, by name or phone. */
    static Reply ringUser(Request req) {
        return Reply.ok().put("ring_user", members(req, ring(req, "rid"), req.get("search")));
    }

    private static List<Object> members(Request req, Ring r, String search) {
        List<Object> out = new ArrayList<Object>();
        for (String uid : r.members) {
            User u = req.store.user(uid);
            if (u == null || !(u.username.contains(search) || u.phone.contains(search))) continue;
            out.add(Json.obj("id", u.uid, "username", u.username, "phone", u.phone, "avatar", u.avatar, "role", u.role));
        }
        return out;
    }

    // ---- posts

    /** token, uid, rid, page, num, digest (1: 精品 only), name (keyword in title or text): {"invitation":[...]}. */
    static Reply invitationList(Request req) {
        Data d = data(req.store);
        String rid = req.get("rid"), name = req.get("name");
        boolean digest = "1".equals(req.get("digest"));
        List<Object> rows = new ArrayList<Object>();
        for (int top = 1; top >= 0; top--) {
            for (int i = d.posts.size() - 1; i >= 0; i--) {
                Post p = d.posts.get(i);
                if (!p.rid.equals(rid) || "1".equals(p.is_top) != (top == 1)) continue;
                if (digest && !"1".equals(p.is_digest)) continue;
                if (!name.isEmpty() && !p.name.contains(name) && !p.content.contains(name)) continue;
                rows.add(listRow(req.store, p));
            }
        }
        return Reply.ok().put("invitation", slice(rows, page(req), num(req)));
    }

    static Map<String, Object> listRow(Store store, Post p) {
        User u = store.user(p.uid);
        boolean anon = p.anonymous();
        return Json.obj("id", p.id, "uid", anon ? "" : p.uid, "uname", anon ? "匿名" : u.username, "rid", p.rid,
                "name", p.name, "create_time", p.create_time, "anonymity", p.anonymity, "content", p.content,
                "praise", String.valueOf(p.praises.size()), "comment", String.valueOf(CommentRoutes.count(store, p.id)),
                "count", String.valueOf(p.collects.size()), "avater", anon ? "" : u.avatar, "role", anon ? "" : u.role,
                "is_digest", p.is_digest, "is_top", p.is_top, "img", p.img);
    }

    /** uid, token, rid: may the caller post here? Open circles yes, others for members only. */
    static Reply sendBefore(Request req) {
        User me = req.needUser();
        mayPost(me, ring(req, "rid"));
        return Reply.ok();
    }

    private static void mayPost(User me, Ring r) {
        if (!OPEN.contains(r.id) && !r.members.contains(me.uid)) throw new Fail("请先加入该圈子");
    }

    /**
     * POST rid, uid, token, name, content, uname, img (paths joined by ","), voice, frequency, anonymity.
     * ring_square_send takes the same without rid and posts to 广场.
     */
    static Reply send(Request req) {
        User me = req.needUser();
        Ring r = "ring/ring_square_send".equals(req.route) ? data(req.store).rings.get("1") : ring(req, "rid");
        mayPost(me, r);
        Post p = new Post();
        p.content = req.need("content", "请输入贴子内容");
        p.id = req.store.newId("post");
        p.rid = r.id;
        p.uid = me.uid;
        p.name = req.get("name");
        p.voice = req.get("voice");
        p.frequency = req.get("frequency");
        p.anonymity = "1".equals(req.get("anonymity")) ? "1" : "0";
        p.create_time = now();
        for (String path : req.get("img").split(",")) if (!path.trim().isEmpty()) p.img.add(path.trim());
        data(req.store).posts.add(p);
        return Reply.ok("发布成功");
    }

    /** token, uid, iid, type: {"invitation":{... is_praise, is_collect}}. */
    static Reply invitationInfo(Request req) {
        Post p = post(req.store, req.get("iid"));
        if (p == null) throw new Fail("帖子不存在");
        User me = req.user();
        String uid = me == null ? "" : me.uid;
        Map<String, Object> row = listRow(req.store, p);
        row.put("url", req.server.base() + "/index.php?r=default/login/fsishare&id=" + p.id);
        row.put("voice", p.voice);
        row.put("frequency", p.frequency);
        row.put("collect", String.valueOf(p.collects.size()));
        row.put("share", String.valueOf(p.share));
        row.put("report", String.valueOf(p.reports.size()));
        row.put("is_hot", p.is_hot);
        row.put("is_collect", p.collects.contains(uid) ? "1" : "0");
        row.put("is_praise", p.praises.contains(uid) ? "1" : "0");
        return Reply.ok().put("invitation", row);
    }

    // ---- pages

    /** A post as a web page (shared links, the administrator's posts). */
    static Reply page(Request req, String id) {
        Post p = post(req.store, id);
        if (p == null) return Reply.html("帖子不存在", "<p>帖子不存在或已删除</p>");
        StringBuilder b = new StringBuilder("<h2>").append(Reply.esc(p.name)).append("</h2><p>")
                .append(Reply.esc(p.anonymous() ? "匿名" : req.store.user(p.uid).username)).append(" · ")
                .append(Reply.esc(p.create_time)).append("</p><p>").append(Reply.esc(p.content)).append("</p>");
        for (String img : p.img) b.append("<img style=\"max-width:100%\" src=\"").append(Reply.esc(img)).append("\">");
        return Reply.html(p.name.isEmpty() ? p.content : p.name, b.toString());
    }

    /** The knowledge columns' newest posts as one article page. */
    static Reply article(Request req) {
        Data d = data(req.store);
        StringBuilder b = new StringBuilder("<h2>资讯</h2>");
        for (Ring r : d.rings.values()) {
            if (r.id.compareTo("2") < 0 || r.id.compareTo("5") > 0) continue;
            b.append("<h3>").append(Reply.esc(r.name)).append("</h3>");
            int n = 0;
            for (int i = d.posts.size() - 1; i >= 0 && n < 5; i--) {
                Post p = d.posts.get(i);
                if (!p.rid.equals(r.id)) continue;
                n++;
                b.append("<p><b>").append(Reply.esc(p.name)).append("</b> ").append(Reply.esc(p.content)).append("</p>");
            }
            if (n == 0) b.append("<p>暂无文章</p>");
        }
        return Reply.html("资讯", b.toString());
    }

    // ---- helpers

    static int page(Request req) {
        try {
            return Math.max(1, Integer.parseInt(req.get("page")));
        } catch (NumberFormatException e) {
            return 1;
        }
    }

    static int num(Request req) {
        try {
            return Math.max(1, Integer.parseInt(req.get("num")));
        } catch (NumberFormatException e) {
            return 10;
        }
    }

    static List<Object> slice(List<Object> rows, int page, int num) {
        int from = Math.min(rows.size(), (page - 1) * num);
        return new ArrayList<Object>(rows.subList(from, Math.min(rows.size(), from + num)));
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date());
    }

    /** A 64x64 PNG of one colour, for the circles' logos. */
    static byte[] png(int rgb) {
        int w = 64, h = 64;
        byte[] raw = new byte[h * (1 + w * 3)];
        for (int y = 0, i = 0; y < h; y++) {
            raw[i++] = 0;
            for (int x = 0; x < w; x++) {
                raw[i++] = (byte) (rgb >> 16);
                raw[i++] = (byte) (rgb >> 8);
                raw[i++] = (byte) rgb;
            }
        }
        Deflater z = new Deflater();
        z.setInput(raw);
        z.finish();
        ByteArrayOutputStream idat = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        while (!z.finished()) idat.write(buf, 0, z.deflate(buf));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'}, 0, 8);
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put((byte) 8).put((byte) 2)
                .put((byte) 0).put((byte) 0).put((byte) 0).array());
        chunk(out, "IDAT", idat.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] t = type.getBytes(java.nio.charset.StandardCharsets.ISO_8859_1);
        out.write(ByteBuffer.allocate(4).putInt(data.length).array(), 0, 4);
        out.write(t, 0, 4);
        out.write(data, 0, data.length);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array(), 0, 4);
    }
}
