// Stand-in for the app's backend API server, which cannot be had. One incoming call.
package com.obbero.server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One API call: its route ("login/dologin"), its values (query, then form or multipart fields,
 * all trimmed) and its uploaded files.
 */
public final class Request {
    private static final Pattern INDEXED = Pattern.compile("(.*)\\[(\\d+)\\]");

    public final ApiServer server;
    public final Store store;
    public final String method;
    public final String route;
    private final Map<String, String> values;
    private final List<Multipart.Part> files;

    Request(ApiServer server, String method, String route, Map<String, String> values, List<Multipart.Part> files) {
        this.server = server;
        this.store = server.store();
        this.method = method;
        this.route = route;
        this.values = values;
        this.files = files;
    }

    /** The trimmed value, or "" when absent. */
    public String get(String name) {
        String v = values.get(name);
        return v == null ? "" : v;
    }

    public boolean has(String name) {
        return values.containsKey(name);
    }

    /** The value; a missing or empty one refuses the call with message. */
    public String need(String name, String message) {
        String v = get(name);
        if (v.isEmpty()) throw new Fail(message);
        return v;
    }

    public Map<String, String> values() {
        return Collections.unmodifiableMap(values);
    }

    /** The uploaded file of that field, or null. */
    public Multipart.Part file(String name) {
        for (Multipart.Part p : files) if (p.name.equals(name)) return p;
        return null;
    }

    /** The files of field base: "pic" itself and "pic[0]", "pic[1]", ... in index order. */
    public List<Multipart.Part> files(String base) {
        TreeMap<Integer, Multipart.Part> byIndex = new TreeMap<Integer, Multipart.Part>();
        List<Multipart.Part> out = new ArrayList<Multipart.Part>();
        for (Multipart.Part p : files) {
            Matcher m = INDEXED.matcher(p.name);
            if (m.matches() && m.group(1).equals(base)) byIndex.put(Integer.valueOf(m.group(2)), p);
            else if (p.name.equals(base)) out.add(p);
        }
        out.addAll(byIndex.values());
        return out;
    }

    /** The logged-in caller: the user of "token" (and of "uid" when one is sent), or null. */
    public User user() {
        User u = store.userByToken(get("token"));
        if (u == null) return null;
        String uid = get("uid");
        return uid.isEmpty() || uid.equals(u.uid) ? u : null;
    }

    /** The logged-in caller; without a valid token the call is refused with 请先登录. */
    public User needUser() {
        User u = user();
        if (u == null) throw new Fail("请先登录");
        return u;
    }
}
