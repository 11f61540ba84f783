// Stand-in for the app's backend API server, which cannot be had. All data, in memory.
package com.obbero.server;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.function.Supplier;

/**
 * The server's data, shared by every route group. Routes run one at a time while holding this
 * object's lock (ApiServer dispatch), so route code needs no locking of its own; the methods are
 * synchronized as well so tests may call them from their own thread.
 */
public final class Store {
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Integer> counters = new HashMap<String, Integer>();
    private final Map<String, User> users = new LinkedHashMap<String, User>();
    private final Map<String, String> tokens = new HashMap<String, String>();   // token -> uid
    private final Map<String, String> codes = new HashMap<String, String>();    // phone#type -> code
    private final Map<String, String> lastCodes = new HashMap<String, String>(); // phone -> code
    private final Map<String, Upload> uploads = new HashMap<String, Upload>();
    private final Map<String, Object> data = new HashMap<String, Object>();

    /** Accepted friendships (friend/my_friend_list; add_friend/post_check fill it). */
    public final Links friends = new Links();
    /** Accepted relations doctor <-> patient/family (friend/my_relate_list; add_relate/post_check). */
    public final Links relates = new Links();

    /**
     * Notifications (friend/inform), newest last. Each row: id, to (uid), category ("1" contact
     * requests and news, "2" activity on my posts, "3" system), type (the row type the list shows),
     * uid/username/avatar/role of the user it is from, type_id (e.g. the post id), content.
     */
    public final List<Map<String, String>> informs = new ArrayList<Map<String, String>>();

    /** The administrator (uid "1", the app's Constant.GLY_ID), present from the start. */
    public final User admin;

    public Store() {
        admin = addUser("", UUID.randomUUID().toString(), "4");
        admin.username = "相似病友帮";
    }

    /** Adds a notification for user to from user from (null: the system). */
    public synchronized Map<String, String> inform(String to, String category, String type, User from,
                                                   String typeId, String content) {
        Map<String, String> row = new LinkedHashMap<String, String>();
        row.put("id", newId("inform"));
        row.put("to", to);
        row.put("category", category);
        row.put("type", type);
        row.put("uid", from == null ? "" : from.uid);
        row.put("username", from == null ? admin.username : from.username);
        row.put("avatar", from == null ? "" : from.avatar);
        row.put("role", from == null ? "" : from.role);
        row.put("type_id", typeId);
        row.put("content", content);
        informs.add(row);
        return row;
    }

    /** Next id of a kind as a string: "1", "2", ... per kind ("user", "upload", "post", ...). */
    public synchronized String newId(String kind) {
        Integer n = counters.get(kind);
        n = n == null ? 1 : n + 1;
        counters.put(kind, n);
        return String.valueOf(n);
    }

    /**
     * Room for later route groups: the object kept under name, made by init the first time.
     * E.g. {@code List<Map<String,Object>> posts = store.data("posts", ArrayList::new);}
     */
    @SuppressWarnings("unchecked")
    public synchronized <T> T data(String name, Supplier<T> init) {
        Object v = data.get(name);
        if (v == null) {
            v = init.get();
            data.put(name, v);
        }
        return (T) v;
    }

    // ---- users and tokens

    /** Creates a user with the next uid "1", "2", ... and hx_account "hx" + uid. */
    public synchronized User addUser(String phone, String password, String role) {
        User u = new User(newId("user"));
        u.phone = phone;
        u.password = password;
        u.username = phone;
        u.role = role;
        u.hx_account = "hx" + u.uid;
        users.put(u.uid, u);
        return u;
    }

    public synchronized User user(String uid) {
        return uid == null ? null : users.get(uid);
    }

    public synchronized List<User> users() {
        return new ArrayList<User>(users.values());
    }

    public synchronized User userByPhone(String phone) {
        for (User u : users.values()) if (u.phone.equals(phone)) return u;
        return null;
    }

    /** The contact rows (User.row()) of these uids, unknown ones left out. */
    public synchronized List<Map<String, Object>> rows(Iterable<String> uids) {
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        for (String uid : uids) {
            User u = users.get(uid);
            if (u != null) out.add(u.row());
        }
        return out;
    }

    /** The user a login name belongs to: the phone, else the username. */
    public synchronized User userByAccount(String account) {
        User u = userByPhone(account);
        if (u != null) return u;
        for (User v : users.values()) if (v.username.equals(account)) return v;
        return null;
    }

    /** The user holding this token (any token a login gave out), or null. */
    public synchronized User userByToken(String token) {
        if (token == null || token.isEmpty()) return null;
        return user(tokens.get(token));
    }

    /** Gives u a new token (older ones stay valid: several devices) and returns it. */
    public synchronized String newToken(User u) {
        String t = UUID.randomUUID().toString().replace("-", "");
        tokens.put(t, u.uid);
        u.token = t;
        return t;
    }

    // ---- verification codes (type "1" register, "2" reset password)

    /** Makes, keeps and returns a new 6-digit code for phone and type. */
    public synchronized String newCode(String phone, String type) {
        String code = String.valueOf(100000 + random.nextInt(900000));
        codes.put(phone + "#" + type, code);
        lastCodes.put(phone, code);
        return code;
    }

    /** The last code sent to phone (any type), or null. Tests read the "SMS" here. */
    public synchronized String codeFor(String phone) {
        return lastCodes.get(phone);
    }

    public synchronized boolean codeMatches(String phone, String type, String code) {
        return !code.isEmpty() && code.equals(codes.get(phone + "#" + type));
    }

    /** Uses the code up. */
    public synchronized void dropCode(String phone, String type) {
        String code = codes.remove(phone + "#" + type);
        if (code != null && code.equals(lastCodes.get(phone))) lastCodes.remove(phone);
    }

    // ---- uploads

    /** Keeps a file; its name is a fresh id plus an extension, its type sniffed from the bytes. */
    public synchronized Upload addUpload(byte[] bytes, String filename, String partType) {
        String type = imageType(bytes, filename, partType);
        String ext = type.substring(type.indexOf('/') + 1).replace("jpeg", "jpg");
        Upload up = new Upload(newId("upload") + "." + ext, type, bytes);
        uploads.put(up.name, up);
        return up;
    }

    public synchronized Upload upload(String name) {
        return uploads.get(name);
    }

    private static String imageType(byte[] b, String filename, String partType) {
        if (starts(b, 0x89, 'P', 'N', 'G')) return "image/png";
        if (starts(b, 0xFF, 0xD8, 0xFF)) return "image/jpeg";
        if (starts(b, 'G', 'I', 'F', '8')) return "image/gif";
        if (starts(b, 'B', 'M')) return "image/bmp";
        if (b.length >= 12 && starts(b, 'R', 'I', 'F', 'F') && b[8] == 'W' && b[9] == 'E' && b[10] == 'B' && b[11] == 'P') {
            return "image/webp";
        }
        String name = filename == null ? "" : filename.toLowerCase(Locale.ROOT);
        if (name.endsWith(".png")) return "image/png";
        if (name.endsWith(".gif")) return "image/gif";
        if (name.endsWith(".webp")) return "image/webp";
        if (name.endsWith(".bmp")) return "image/bmp";
        if (partType != null && partType.matches("image/[a-z]+")) return partType;
        return "image/jpeg";
    }

    private static boolean starts(byte[] b, int... head) {
        if (b.length < head.length) return false;
        for (int i = 0; i < head.length; i++) if ((b[i] & 0xFF) != head[i]) return false;
        return true;
    }
}
